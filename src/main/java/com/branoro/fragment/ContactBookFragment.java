/*
 * Builds the contact list from a sticky-header ListView and a letter sidebar. The phone's contacts
 * are read on an IO thread through ContactBookActivity.readContacts, then put into the adapter,
 * and the sidebar gets the adapter's section letters. The chosen set lives in the host
 * ContactBookChooserActivity: a tap adds or removes the contact there, and refresh copies that set
 * into the adapter and redraws the list. refresh also runs after the first load, so the empty
 * layout and the checks match the loaded data.
 */
package com.branoro.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branoro.activity.ContactBookActivity;
import com.branoro.activity.ContactBookChooserActivity;
import com.branoro.adapter.ContactBookAdapter;
import com.branoro.common.sdk.log.MLog;
import com.branoro.model.ContactSortModel;
import com.branoro.widget.Sidebar;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The phone-book page of ContactBookChooserActivity: the phone's contacts by letter; a tap chooses
 * a contact or, when it is chosen already, lets it go.
 */
public class ContactBookFragment extends McBaseChooserFragment {

    StickyListHeadersListView lv_contacts;
    View empty_layout;
    private ContactBookAdapter mAdapter;

    public static ContactBookFragment newInstance() {
        return new ContactBookFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(com.branoro.connect.R.layout.fragment_contact_book, container, false);
        lv_contacts = (StickyListHeadersListView) view.findViewById(com.branoro.connect.R.id.lv_contacts);
        empty_layout = view.findViewById(com.branoro.R.id.empty_layout);
        final Sidebar sidebar = (Sidebar) view.findViewById(com.branoro.wrap.R.id.sidebar);
        sidebar.setDialog((android.widget.TextView) view.findViewById(com.branoro.wrap.R.id.dialog_tv));
        mAdapter = new ContactBookAdapter();
        lv_contacts.setAdapter(mAdapter);
        sidebar.setOnTouchingChangedListener(new Sidebar.OnTouchingChangedListener() {
            @Override
            public void onTouchingChanged(String s) {
                // getPositionForSection returns -1 for a letter with no contacts, and the list
                // then stays where it is.
                int position = mAdapter.getPositionForSection(s);
                if (position != -1) {
                    lv_contacts.setSelection(position);
                }
            }
        });
        mAdapter.setOnMemberClickListener(new ContactBookAdapter.GroupMemberClick() {
            @Override
            public void onMemberClick(View v, int position, ContactSortModel model) {
                // The host must be ContactBookChooserActivity, or this cast throws.
                ContactBookChooserActivity chooser = (ContactBookChooserActivity) getActivity();
                // The membership test relies on ContactSortModel's equals; a chosen contact is
                // removed, any other is added, and refreshSelected then updates the host.
                if (chooser.getUidList().contains(model)) {
                    chooser.removeUid(model);
                } else {
                    chooser.addUid(model);
                }
                chooser.refreshSelected();
            }
        });
        // The subscription goes to addDisposable. The resolver is fetched on the calling thread,
        // but map queries it on the IO scheduler.
        addDisposable(Flowable.just(mContext.getContentResolver())
                .subscribeOn(Schedulers.io())
                .map(new Function<android.content.ContentResolver, List<ContactSortModel>>() {
                    @Override
                    public List<ContactSortModel> apply(android.content.ContentResolver resolver) throws Exception {
                        return ContactBookActivity.readContacts(resolver);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ContactSortModel>>() {
                    @Override
                    public void accept(List<ContactSortModel> contacts) throws Exception {
                        mAdapter.setData(contacts);
                        List<String> letters = new ArrayList<>();
                        // getSections returns Object[] and each entry is cast to String, so a
                        // section of another type would throw ClassCastException here.
                        for (Object section : mAdapter.getSections()) {
                            letters.add((String) section);
                        }
                        // The sidebar shows only the letters that have contacts, in the adapter's
                        // section order.
                        sidebar.setLetter(letters.toArray(new String[0]));
                        refresh();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.e(throwable);
                    }
                }));
        return view;
    }

    @Override
    public void refresh() {
        // The host may call refresh before onCreateView has built the adapter; in that case
        // nothing happens.
        if (mAdapter == null) {
            return;
        }
        mAdapter.setChosen(((ContactBookChooserActivity) getActivity()).getUidList());
        mAdapter.notifyDataSetChanged();
        // The empty layout shows whenever the adapter has no rows at refresh time.
        empty_layout.setVisibility(mAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
    }
}
