/*
 * Lets the user change a contact's remarks text and save it. save sends uid and memo on an IO
 * thread. It updates the local user table only when the server reports success, and then, on the
 * main thread, posts the change, returns the text as the result and closes. A loading indicator
 * covers the whole request, and the subscription ends when the activity is destroyed.
 */
package com.branoro.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.branoro.common.sdk.util.SystemUtil;
import com.branoro.connect.R;
import com.branoro.core.impl.Organization;
import com.branoro.database.factory.OrgDaoFactory;
import com.branoro.events.ContactChangeEvent;
import com.branoro.model.OrganizationUser;
import com.drarezo.http.result.Result;
import com.drarezo.http.rx.McObserver;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.trello.rxlifecycle2.android.ActivityEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Edits the remarks the user keeps on a starred contact (the card's remarks row). The remarks go
 * to the org server (contacts/updateMemo), then to the org store; an EditRemarksEvent tells the
 * card and the contacts tab.
 */
public class RemarksEditActivity extends McBaseActivity {

    public static final String EXTRA_REMARKS = "remarks";
    public static final String EXTRA_UID = "uid";

    /**
     * Holds the text being edited; it starts with the remarks passed in the intent.
     */
    EditText input;
    /**
     * Uid of the contact being edited, read once in onCreate. Both the server request and the
     * local update are keyed on it.
     */
    String uid;

    public static void start(Activity activity, String remarks, String uid) {
        Intent intent = new Intent(activity, RemarksEditActivity.class);
        intent.putExtra(EXTRA_REMARKS, remarks);
        intent.putExtra(EXTRA_UID, uid);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remarks_edit);
        input = (EditText) findViewById(R.id.remarks_input);
        uid = getIntent().getStringExtra(EXTRA_UID);
        getCustomActionBar().setTitle(getString(R.string.vcard_remarks));
        String remarks = getIntent().getStringExtra(EXTRA_REMARKS);
        input.setText(remarks);
        // Puts the cursor after the existing remarks so typing continues from the end.
        input.setSelection(input.getText().length());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.send, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the send item saves, and every item still goes on to the default handling.
        if (item.getItemId() == com.branoro.wrap.R.id.action_send) {
            save(input.getText().toString());
        }
        return super.onOptionsItemSelected(item);
    }

    void save(final String remarks) {
        SystemUtil.hideSoftInput(this);
        Map<String, Object> keyValue = new HashMap<>();
        keyValue.put("uid", uid);
        keyValue.put("memo", remarks);
        Organization.getInstance(this).getRestClient().updateRemarks(keyValue)
                .subscribeOn(Schedulers.io())
                .doOnNext(result -> {
                    if (result.isSuccess()) {
                        UpdateBuilder<OrganizationUser, String> update = OrgDaoFactory.getUserDao(this).getDao().updateBuilder();
                        // SelectArg binds the remarks as a query argument instead of splicing them
                        // into the SQL, so quotes in the text are stored as typed.
                        update.updateColumnValue("remarks", new SelectArg(remarks));
                        // Every user row with this uid gets the new remarks. A uid with no local
                        // row updates nothing and raises no error.
                        update.where().eq("uid", uid);
                        update.update();
                        OrgDaoFactory.getUserDao(this).clearCache();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> showLoading())
                .doOnTerminate(this::hideLoading)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new McObserver<Result>(getApplicationContext()) {
                    @Override
                    public void onSuccess(Result result) throws Exception {
                        // The event carries the uid and the new text so other screens can update
                        // without reloading.
                        EventBus.getDefault().post(new ContactChangeEvent.EditRemarksEvent(uid, remarks));
                        Intent data = new Intent();
                        data.putExtra(EXTRA_REMARKS, remarks);
                        // The caller also receives the saved text under EXTRA_REMARKS.
                        setResult(RESULT_OK, data);
                        finish();
                    }

                    @Override
                    public void report(Context context, Throwable e) {
                    }

                    @Override
                    public boolean showToast(Throwable e) {
                        return true;
                    }

                    @Override
                    public void onFailed(Throwable e) {
                    }
                });
    }
}
