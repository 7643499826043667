/*
 * Lets the user pick up to eight phone contacts and returns them to the caller as JSON. The
 * selection lives in contactList. addUid and removeUid change only that list, and refreshSelected
 * then pushes it into the horizontal chip strip, scrolls to the newest entry, refreshes the
 * current chooser fragment and re-checks the ok button. Tapping a chip removes that contact.
 * Tapping ok serializes the selection off the main thread and finishes with RESULT_OK.
 */
package com.branoro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.branoro.adapter.ContactBookChooseHorizontalAdapter;
import com.branoro.bean.ToastBean;
import com.branoro.commonui.actionbar.CustomActionBar;
import com.branoro.fragment.ContactBookFragment;
import com.branoro.fragment.McBaseChooserFragment;
import com.branoro.model.ContactSortModel;
import com.branoro.utils.FragmentUtil;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactBookChooserActivity extends McBaseActivity {
    @BindView(com.branoro.wrap.R.id.selected)
    RecyclerView selected;
    @BindView(com.exmidea.R.id.ok)
    Button ok;
    private ContactBookChooseHorizontalAdapter mAdapter;
    private List<ContactSortModel> contactList;
    /**
     * The fragment that refreshSelected notifies; afterViews sets it first and changeFragment
     * replaces it.
     */
    private McBaseChooserFragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.branoro.connect.R.layout.activity_contact_book_chooser);
        ButterKnife.bind(this);
        afterViews();
    }

    void afterViews() {
        getCustomActionBar().setTitle("手机通讯录");
        getCustomActionBar().setActionBarListener(new CustomActionBar.ActionBarClickListener() {
            @Override
            public void leftClick() {
                finish();
            }
        });
        // The adapter is handed getUidList(), which is empty here, so setEnabled(0) keeps ok
        // disabled until something is chosen.
        contactList = new ArrayList<>();
        mAdapter = new ContactBookChooseHorizontalAdapter();
        mAdapter.setData(getUidList());
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selected.setLayoutManager(manager);
        selected.setHasFixedSize(true);
        selected.setAdapter(mAdapter);

        setEnabled(mAdapter.getItemCount());

        mAdapter.setOnItemClickListener(new ContactBookChooseHorizontalAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View v, int position) {
                // The tapped item is taken from the adapter's current list by position, removed
                // from the selection, and then the whole UI is refreshed.
                ContactSortModel item = mAdapter.getList().get(position);
                contactList.remove(item);
                refreshSelected();
            }
        });
        // The starting page is put in the container without a back stack entry, unlike pages added
        // through changeFragment.
        currentFragment = ContactBookFragment.newInstance();
        FragmentUtil.replaceFragment(getSupportFragmentManager(), currentFragment, com.branoro.R.id.container);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getUserList();
            }
        });
    }

    void setEnabled(int count) {
        // ok is enabled only for a positive count, so an empty selection cannot be submitted from
        // the button.
        if (count > 0) {
            ok.setEnabled(true);
        } else {
            ok.setEnabled(false);
        }
    }

    /**
     * Records the swap on the back stack. commitAllowingStateLoss lets this run even after the
     * activity state has been saved, but the change can then be lost if that state is restored.
     */
    public void changeFragment(McBaseChooserFragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(com.branoro.R.id.container, fragment);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    /**
     * Creates the list lazily and returns the live list, not a copy, so changes made through the
     * returned list change the selection itself.
     */
    public List<ContactSortModel> getUidList() {
        if (contactList == null) {
            contactList = new ArrayList<>();
        }
        return contactList;
    }

    /**
     * Call this after addUid or removeUid, since they change only the data. With 3 selected, the
     * strip scrolls to position 2.
     */
    public void refreshSelected() {
        mAdapter.setData(getUidList());
        mAdapter.notifyDataSetChanged();
        if (mAdapter.getItemCount() > 0) {
            selected.smoothScrollToPosition(mAdapter.getItemCount() - 1);
        }
        if (currentFragment != null) {
            currentFragment.refresh();
        }
        setEnabled(mAdapter.getItemCount());
    }


    /**
     * Updates no UI; follow it with refreshSelected. Matching relies on ContactSortModel's equals.
     */
    public void removeUid(ContactSortModel uid) {
        if (contactList.contains(uid)) {
            contactList.remove(uid);
        }
    }

    public void addUid(ContactSortModel uid) {
        // A size above 7 means 8 are already chosen, so the toast formats the limit as 8 and
        // nothing is added. At 7 the add goes through and the list reaches 8. Duplicates are
        // ignored below.
        if (getUidList().size() > 7) {
            ToastBean.getInstance().showToast(String.format(getString(com.branoro.connect.R.string.tips_chooser_limit), 8));
            return;
        }

        if (!contactList.contains(uid)) {

            contactList.add(uid);
        }
    }

    void getUserList() {
        // Each selected contact becomes a map with keys "mobile" and "name". The list is built and
        // converted by Gson on the io scheduler, then result runs on the main thread. Two contacts
        // give a JSON array of two objects.
        addDisposable(Flowable.just(new ArrayList<Map>())
                .subscribeOn(Schedulers.io())
                .doOnNext(new Consumer<List<Map>>() {
                    @Override
                    public void accept(List<Map> list) throws Exception {
                        for (ContactSortModel model : contactList) {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("mobile", model.getNumber());
                            map.put("name", model.getSortModel().getName());
                            list.add(map);
                        }
                    }
                })
                .map(new Function<List<Map>, String>() {
                    @Override
                    public String apply(List<Map> list) throws Exception {
                        return new Gson().toJson(list);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String json) throws Exception {
                        result(json);
                    }
                })
        );
    }

    void result(String json) {
        Intent intent = new Intent();
        // The "EXTRA_CHOOSE_USER" extra is set only for non-empty json, but RESULT_OK is returned
        // either way.
        if (!TextUtils.isEmpty(json)) {
            intent.putExtra("EXTRA_CHOOSE_USER", json);
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // The first back key event closes the chooser directly, without popping fragments that
        // changeFragment put on the back stack. Repeated events and all other keys go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
}
