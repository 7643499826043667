/*
 * Searches a contact list supplied by the caller and lets the user call a match. start puts the
 * list into the intent, and afterViews reads it back, wires the sidebar, list and cancel button,
 * and turns edits of the search field into a stream debounced by one second. Each settled keyword
 * goes through handleDelay. Empty text clears the list; otherwise search filters the contacts on
 * the io scheduler, and refreshView shows the matches, the empty view and a sidebar sized to the
 * matches' initial letters. Tapping a contact opens an action sheet whose two options lead to
 * CallBean.telCall or AppUtil.doCallAction.
 */
package com.branoro.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.adapter.ContactBookAdapter;
import com.branoro.bean.CallBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.util.ScreenUtil;
import com.branoro.commonui.util.StringUtil;
import com.branoro.model.ContactSortModel;
import com.branoro.utils.AppUtil;
import com.branoro.widget.ActionSheet;
import com.branoro.widget.Sidebar;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Cancellable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ContactBookSearchActivity extends McBaseActivity {

    /**
     * Intent key under which start stores the ArrayList and afterViews reads it back as a
     * Serializable extra.
     */
    public static final String M_ADDRESS_BOOKS_EXTRA = "extra_address_books";


    @BindView(com.branoro.R.id.listview_layout)
    FrameLayout listViewLayout;
    @BindView(com.branoro.connect.R.id.lv_contacts)
    StickyListHeadersListView lv_contacts;
    @BindView(com.branoro.R.id.search)
    EditText searchView;
    @BindView(com.branoro.wrap.R.id.sidebar)
    Sidebar sidebar;
    @BindView(com.branoro.wrap.R.id.dialog_tv)
    TextView dialog_tv;
    @BindView(com.branoro.R.id.empty_layout)
    View empty_layout;
    @BindView(com.branoro.wrap.R.id.btn_cancel)
    View cancel;

    private ContactBookAdapter mAdapter;

    /**
     * The full set being searched; the filter in search reads it on the io thread.
     */
    private ArrayList<ContactSortModel> mAddressBooks;

    /**
     * The list travels as a Serializable extra, so its ContactSortModel elements must be
     * serializable too.
     */
    public static void start(Context context, ArrayList<ContactSortModel> addressBooks) {
        Intent intent = new Intent(context, ContactBookSearchActivity.class);
        intent.putExtra(M_ADDRESS_BOOKS_EXTRA, addressBooks);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.branoro.connect.R.layout.activity_address_book_search);
        ButterKnife.bind(this);
        afterViews();
    }

    @SuppressWarnings("unchecked")
    void afterViews() {
        mAddressBooks = (ArrayList<ContactSortModel>) getIntent().getSerializableExtra(M_ADDRESS_BOOKS_EXTRA);
        ContactSortModel model1 = mAddressBooks.get(0);
        searchView.requestFocus();
        mAdapter = new ContactBookAdapter();
        lv_contacts.setAdapter(mAdapter);
        lv_contacts.setVerticalScrollBarEnabled(false);

        sidebar.setOnTouchingChangedListener(new Sidebar.OnTouchingChangedListener() {
            @Override
            public void onTouchingChanged(String s) {
                // A result of -1 is treated as no matching section, and the list does not move.
                int position = mAdapter.getPositionForSection(s);
                if (position != -1) {
                    lv_contacts.setSelection(position);
                }
            }
        });

        mAdapter.setOnMemberClickListener(new ContactBookAdapter.GroupMemberClick() {
            @Override
            public void onMemberClick(View view, int position, ContactSortModel model) {
                if (model != null) {
                    selectCallWay(model);
                }
            }
        });

        sidebar.setDialog(dialog_tv);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The watcher emits the whole text after each edit, and setCancellable removes it when the
        // subscription is disposed, so disposal stops updates. Debouncing by 1000 ms means typing
        // "ab" quickly emits only "ab", one second after the last keystroke. Errors are logged
        // with MLog.e.
        addDisposable(Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> e) throws Exception {
                final TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Drops the text once the subscriber is gone.
                        if (!e.isDisposed()) {
                            e.onNext(s.toString());
                        }
                    }
                };
                e.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() throws Exception {
                        searchView.removeTextChangedListener(watcher);
                    }
                });
                searchView.addTextChangedListener(watcher);
            }
        }).debounce(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                               @Override
                               public void accept(String s) throws Exception {
                                   handleDelay(s);
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   MLog.e(throwable);
                               }
                           }
                ));
    }

    /**
     * Clearing the field empties the adapter, but the visibility of empty_layout and the list
     * stays as the last refreshView left it.
     */
    void handleDelay(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            mAdapter.clearData();
            mAdapter.notifyDataSetChanged();
        } else {
            search(keyword);
        }
    }

    void search(String s) {
        if (TextUtils.isEmpty(s)) {
            empty_layout.setVisibility(View.VISIBLE);
            lv_contacts.setVisibility(View.GONE);
        } else {
            // Each keyword adds a new disposable. Filtering runs on io and the result goes to
            // refreshView on the main thread.
            addDisposable(Flowable.just(s)
                    .subscribeOn(Schedulers.io())
                    .map(new Function<String, Collection<ContactSortModel>>() {
                        @Override
                        public Collection<ContactSortModel> apply(String s) throws Exception {
                            List<ContactSortModel> temp = new ArrayList<>();
                            if (mAddressBooks != null && !mAddressBooks.isEmpty()) {
                                for (ContactSortModel item : mAddressBooks) {
                                    // A match is a case-sensitive substring test on the name, or
                                    // on the number with spaces removed. For example, "138 0012
                                    // 3456" becomes "13800123456", so "0012" matches it. The
                                    // keyword itself is not stripped, so "8 0" can never match a
                                    // number.
                                    String nickNameStr = item.getSortModel().getName();
                                    String number = item.getNumber().replace(" ", "");
                                    if (nickNameStr.contains(s) || number.contains(s)) {
                                        temp.add(item);
                                    }
                                }
                            }
                            return temp;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Collection<ContactSortModel>>() {
                        @Override
                        public void accept(Collection<ContactSortModel> contactSortModels) throws Exception {
                            refreshView(contactSortModels);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            MLog.e(throwable);
                        }
                    })
            );
        }
    }

    void refreshView(Collection<ContactSortModel> lists) {
        mAdapter.setData(lists);
        mAdapter.notifyDataSetChanged();
        // No rows means the empty view replaces the list.
        if (mAdapter.getCount() <= 0) {
            empty_layout.setVisibility(View.VISIBLE);
            lv_contacts.setVisibility(View.GONE);
        } else {
            empty_layout.setVisibility(View.GONE);
            lv_contacts.setVisibility(View.VISIBLE);
        }

        // Collects distinct initial letters in order of first appearance; matches whose letters
        // map to A, B, A give ["A", "B"].
        List<String> letters = new ArrayList<>();
        for (ContactSortModel item : lists) {
            String letter = StringUtil.getLetter(item.getSortModel().getLetters());
            if (!letters.contains(letter)) {
                letters.add(letter);
            }
        }
        // Width is 30dp and height is 20dp per distinct letter, so two letters give a 40dp sidebar
        // pinned to the end edge and centred vertically, and no matches give height 0.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ScreenUtil.dip2px(getBaseContext(), 30),
                ScreenUtil.dip2px(getBaseContext(), 20) * letters.size());

        lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        sidebar.setLayoutParams(lp);

        sidebar.setLetter(letters.toArray(new String[0]));
    }

    void selectCallWay(final ContactSortModel item) {
        final String tel = item.getNumber();
        final String nickName = item.getSortModel().getName();
        // Button order sets the listener's index: 0 is the special-line title and goes to
        // CallBean.telCall with number and name, and any other index goes to AppUtil.doCallAction
        // with the number.
        List<String> list = new ArrayList<>();
        list.add(getString(com.branoro.connect.R.string.special_line));
        list.add(tel);
        ArrayList<Integer> drawables = new ArrayList<>();
        drawables.add(com.branoro.connect.R.drawable.network_phone);
        drawables.add(com.branoro.connect.R.drawable.cell_phone);

        final ActionSheet.ActionSheetListener listener = new ActionSheet.ActionSheetListener() {
            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index, ActionSheet.ActionItem actionItem) {
                if (index == 0) {
                    CallBean.getInstance().telCall(tel, nickName);
                } else {
                    AppUtil.doCallAction(tel, context);
                }
            }

            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

            }
        };

        // Touching outside or pressing cancel only closes the sheet, since onDismiss does nothing.
        ActionSheet sheet = ActionSheet.createBuilder(context, getSupportFragmentManager())
                .setCancelButtonTitle(com.branoro.course.R.string.cancel)
                .setOtherButtonTitles(list.toArray(new String[0]))
                .setCancelableOnTouchOutside(true)
                .setListener(listener)
                .build();
        sheet.show();
    }


}
