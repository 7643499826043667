/*
 * Sends the search field's trimmed text to the server when the keyboard's search action fires, and
 * fills the list with the results. Tapping a result opens its detail screen with both its sid and
 * the object itself, so that screen can draw before its own request returns. The empty view shows
 * when the adapter has no rows after a search, and after a failed request, which also resets the
 * adapter with null.
 */
package com.branoro.serviceno;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drarezo.http.result.Result;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.activity.BaseActivity;
import com.branoro.serviceno.adapter.ServiceSearchAdapter;
import com.branoro.serviceno.bean.ServiceBean;
import com.branoro.serviceno.info.ServiceInfo;
import com.branoro.serviceno.rest.SNRestObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Searches the server's service numbers by keyword (on the keyboard's search action); a found one
 * opens its detail screen.
 */
public class ServiceSearchActivity extends BaseActivity {

    private EditText searchEt;
    private View emptyLayout;
    private ServiceSearchAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_search);
        getCustomActionBar().setTitle(getString(R.string.service_add));
        searchEt = (EditText) findViewById(R.id.search_et);
        emptyLayout = findViewById(R.id.empty_layout);
        ListView listView = (ListView) findViewById(R.id.search_list);
        adapter = new ServiceSearchAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ServiceDetailActivity reads exactly these two extras, sid and serviceNo.
                ServiceInfo info = adapter.getItem(position);
                Intent intent = new Intent(ServiceSearchActivity.this, ServiceDetailActivity.class);
                intent.putExtra("sid", info.getSid().intValue());
                // The cast is needed because putExtra accepts the object only as a Serializable.
                intent.putExtra("serviceNo", (java.io.Serializable) info);
                startActivity(intent);
            }
        });
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; other editor actions return false and get
                // their default handling. Empty text is still sent as a search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(searchEt.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
    }

    private void search(String keywords) {
        ServiceBean.getInstance().getSnRestClient().getServiceForName(keywords)
                .subscribeOn(Schedulers.io())
                .compose(this.<Result<List<ServiceInfo>>>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SNRestObserver<Result<List<ServiceInfo>>>() {
                    @Override
                    public void onSuccess(Result<List<ServiceInfo>> result) throws Exception {
                        // Data is passed as returned, null included; the empty view then follows
                        // the adapter's own count.
                        adapter.setData(result.getData());
                        adapter.notifyDataSetChanged();
                        emptyLayout.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                        // On failure the old results are dropped and the empty view is shown, so
                        // stale results never stay under a new query.
                        adapter.setData(null);
                        adapter.notifyDataSetChanged();
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                });
    }
}
