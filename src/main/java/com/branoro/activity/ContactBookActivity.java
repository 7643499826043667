/*
 * Loads the device's phone-number rows off the main thread, turns each name into upper-case pinyin
 * for sorting, and shows them in a sticky-header list whose sidebar jumps to the first row of a
 * letter. afterViews wires every listener and then calls loadContacts, whose result reaches
 * refreshView on the main thread. refreshView replaces mAddressBooks, which the search button
 * hands to the search screen. The dial pad edits phone_num only through input and delete, which
 * move the cursor along with the text. Both a tapped contact and a valid dialled number end in
 * beginCallWay, which offers two ways to place the call.
 */
package com.branoro.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.branoro.adapter.ContactBookAdapter;
import com.branoro.bean.CallBean;
import com.branoro.bean.ToastBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.util.StringUtil;
import com.branoro.connect.R;
import com.branoro.model.ContactSortModel;
import com.branoro.model.PinyinComparator;
import com.branoro.model.SortModel;
import com.branoro.utils.AppUtil;
import com.branoro.widget.ActionSheet;
import com.branoro.widget.Sidebar;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The phone's contacts sorted by pinyin under letter headers, with an A-Z sidebar, a search entry
 * and a dial pad that slides in from the floating button.
 */
public class ContactBookActivity extends McBaseActivity {

    StickyListHeadersListView lv_contacts;
    Sidebar sidebar;
    TextView dialog_tv;
    View empty_layout;
    EditText phone_num;
    View dialer_keyboard;
    ImageView floating_button;
    LinearLayout access_layout;
    FrameLayout call_frame;
    LinearLayout dialNum0;
    LinearLayout dialNum1;
    LinearLayout dialNum2;
    LinearLayout dialNum3;
    LinearLayout dialNum4;
    LinearLayout dialNum5;
    LinearLayout dialNum6;
    LinearLayout dialNum7;
    LinearLayout dialNum8;
    LinearLayout dialNum9;
    LinearLayout dialx;
    LinearLayout dialj;
    FrameLayout search;
    ImageView ivHideDialer;
    ImageView ivCallBegin;
    ImageView ivDelete;

    private ContactBookAdapter mAdapter;
    /**
     * Starts empty, so the search button does nothing until refreshView has stored a non-empty
     * list; refreshView replaces it with a copy rather than sharing the adapter's list.
     */
    private ArrayList<ContactSortModel> mAddressBooks = new ArrayList<>();

    public static void start(Context context) {
        context.startActivity(new Intent(context, ContactBookActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_book);
        // The views must be bound before afterViews runs, because afterViews dereferences every
        // one of them.
        ButterKnife.bind(this);
        afterViews();
    }

    void afterViews() {
        getCustomActionBar().setTitle(getString(R.string.contact_book_title));
        mAdapter = new ContactBookAdapter();
        lv_contacts.setAdapter(mAdapter);
        lv_contacts.setVerticalScrollBarEnabled(false);
        sidebar.setDialog(dialog_tv);
        sidebar.setOnTouchingChangedListener(new Sidebar.OnTouchingChangedListener() {
            @Override
            public void onTouchingChanged(String s) {
                // The adapter returns -1 when no row starts with the touched letter; the list is
                // then left where it is.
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
                    // The contact's display name goes with the number so the first call option can
                    // label the call.
                    beginCallWay(model.getNumber(), model.getSortModel().getName());
                }
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search screen needs a non-empty list.
                if (!mAddressBooks.isEmpty()) {
                    ContactBookSearchActivity.start(ContactBookActivity.this, mAddressBooks);
                }
            }
        });
        // Input comes only from the dial pad's keys.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // setShowSoftInputOnFocus exists only from API 21, so older devices rely on the window
        // flag above alone.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            phone_num.setShowSoftInputOnFocus(false);
        }
        floating_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialer(true);
            }
        });
        ivHideDialer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialer(false);
            }
        });
        bindKey(dialNum0, "0");
        bindKey(dialNum1, "1");
        bindKey(dialNum2, "2");
        bindKey(dialNum3, "3");
        bindKey(dialNum4, "4");
        bindKey(dialNum5, "5");
        bindKey(dialNum6, "6");
        bindKey(dialNum7, "7");
        bindKey(dialNum8, "8");
        bindKey(dialNum9, "9");
        bindKey(dialx, "*");
        bindKey(dialj, "#");
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete();
            }
        });
        ivDelete.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the click listener's single-character
                // delete does not also run.
                phone_num.setText("");
                return true;
            }
        });
        ivCallBegin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBegin();
            }
        });
        // Runs before loading so the screen opens with the list visible and the floating button
        // shown; showDialer always keeps those two views in opposite states.
        showDialer(false);
        loadContacts();
    }

    void showDialer(boolean show) {
        dialer_keyboard.setVisibility(show ? View.VISIBLE : View.GONE);
        floating_button.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    private void bindKey(View key, final String str) {
        key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                input(str);
            }
        });
    }

    void loadContacts() {
        // The resolver is handed to an io thread for the query and sort; the result is observed on
        // the main thread because refreshView touches views. The subscription is registered
        // through addDisposable.
        addDisposable(Flowable.just(getContentResolver())
                .subscribeOn(Schedulers.io())
                .map(new Function<android.content.ContentResolver, List<ContactSortModel>>() {
                    @Override
                    public List<ContactSortModel> apply(android.content.ContentResolver resolver) throws Exception {
                        return readContacts(resolver);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<ContactSortModel>>() {
                    @Override
                    public void accept(List<ContactSortModel> contacts) throws Exception {
                        refreshView(contacts);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.e(throwable);
                        // On any failure the error is logged and an empty list is shown, which
                        // switches to the empty layout and clears the sidebar.
                        refreshView(new ArrayList<ContactSortModel>());
                    }
                }));
    }

    /**
     * Static and free of view access, so it can run on the io scheduler. A null cursor yields an
     * empty list; the cursor is closed in finally even if reading throws.
     */
    public static List<ContactSortModel> readContacts(android.content.ContentResolver resolver) {
        List<ContactSortModel> contacts = new ArrayList<>();
        Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    // Indexes 0 and 1 follow the order of the projection array above: display
                    // name, then number.
                    String name = cursor.getString(0);
                    String number = cursor.getString(1);
                    // Rows without a number cannot be dialled and are skipped; a row with a number
                    // but no name is listed under the number itself.
                    if (TextUtils.isEmpty(number)) {
                        continue;
                    }
                    SortModel sortModel = new SortModel();
                    sortModel.setName(TextUtils.isEmpty(name) ? number : name);
                    String pinyin = toPinyin(sortModel.getName());
                    sortModel.setPinyin(pinyin);
                    // The letter header is derived from the pinyin, so a name such as "李明" (pinyin
                    // "LIMING") groups under the letter taken from "LIMING".
                    sortModel.setLetters(StringUtil.getLetter(pinyin));
                    contacts.add(new ContactSortModel(number, sortModel));
                }
            } finally {
                cursor.close();
            }
        }
        final PinyinComparator comparator = new PinyinComparator();
        // Sorts by the SortModel alone, so the list order and the letter headers come from the
        // same pinyin data.
        Collections.sort(contacts, new Comparator<ContactSortModel>() {
            @Override
            public int compare(ContactSortModel lhs, ContactSortModel rhs) {
                return comparator.compare(lhs.getSortModel(), rhs.getSortModel());
            }
        });
        return contacts;
    }

    /** Chinese characters become their toneless pinyin, other characters stay; all upper case. */
    static String toPinyin(String name) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        for (char c : name.toCharArray()) {
            String[] pinyins = null;
            try {
                // Multi-reading characters return several spellings; only the first is kept.
                // Non-Chinese characters return null, and any exception is logged, so both fall
                // through to the upper-cased character: "李a" becomes "LIA".
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (Exception e) {
                MLog.e(e);
            }
            if (pinyins != null && pinyins.length > 0) {
                sb.append(pinyins[0]);
            } else {
                sb.append(Character.toUpperCase(c));
            }
        }
        return sb.toString();
    }

    void refreshView(List<ContactSortModel> contacts) {
        mAddressBooks = new ArrayList<>(contacts);
        mAdapter.setData(contacts);
        mAdapter.notifyDataSetChanged();
        // The count is checked after setData so the empty layout and the list are never both
        // visible.
        if (mAdapter.getCount() <= 0) {
            empty_layout.setVisibility(View.VISIBLE);
            lv_contacts.setVisibility(View.GONE);
        } else {
            empty_layout.setVisibility(View.GONE);
            lv_contacts.setVisibility(View.VISIBLE);
        }
        List<String> letters = new ArrayList<>();
        // Contacts arrive sorted, so letters collects each header letter once, in the order of
        // first appearance; contains skips repeats, e.g. A, A, B gives [A, B].
        for (ContactSortModel item : contacts) {
            String letter = StringUtil.getLetter(item.getSortModel().getLetters());
            if (!letters.contains(letter)) {
                letters.add(letter);
            }
        }
        sidebar.setLetter(letters.toArray(new String[0]));
    }

    /**
     * Inserts str at the cursor and moves the cursor one place right: "138" with the cursor at 3
     * and "0" gives "1380" with the cursor at 4.
     */
    private void input(String str) {
        int c = phone_num.getSelectionStart();
        String p = phone_num.getText().toString();
        // The length is checked before the insert, so input is accepted up to a length of 12 and
        // the text can reach 13 characters.
        if (p.length() <= 12) {
            phone_num.setText(p.substring(0, c) + str + p.substring(phone_num.getSelectionStart(), p.length()));
            phone_num.setSelection(c + 1, c + 1);
        }
    }

    /**
     * Removes the character just before the cursor: "1234" with the cursor at 2 becomes "134" with
     * the cursor at 1. At position 0 there is nothing before the cursor and nothing changes.
     */
    void delete() {
        int c = phone_num.getSelectionStart();
        if (c > 0) {
            String p = phone_num.getText().toString();
            phone_num.setText(p.substring(0, c - 1) + p.substring(phone_num.getSelectionStart(), p.length()));
            phone_num.setSelection(c - 1, c - 1);
        }
    }

    void callBegin() {
        String telStr = phone_num.getText().toString();
        // Empty input and a number rejected by DialerActivity.isMobileNO each show their own
        // toast; only a valid number reaches beginCallWay, with an empty name because no contact
        // is attached.
        if (telStr.length() > 0) {
            if (DialerActivity.isMobileNO(telStr)) {
                beginCallWay(telStr, "");
            } else {
                ToastBean.getInstance().showToast("号码不正确");
            }
        } else {
            ToastBean.getInstance().showToast("号码不能为空");
        }
    }

    void beginCallWay(final String tel, final String name) {
        List<String> list = new ArrayList<String>();
        // Index 0 of the sheet's buttons is the first title added here (special_line), index 1 the
        // second (normal_line); onOtherButtonClick relies on this order.
        list.add(getString(R.string.special_line));
        list.add(getString(R.string.normal_line));
        ActionSheet.ActionSheetListener listener = new ActionSheet.ActionSheetListener() {
            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
            }

            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index, ActionSheet.ActionItem item) {
                if (index == 0) {
                    // The first option goes through CallBean; the loading indicator is hidden
                    // after a fixed 2000 ms, not when the call request completes.
                    showLoading(false);
                    CallBean.getInstance().telCall(tel, name);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                        }
                    }, 2000);
                } else {
                    // Any other index hands the number to AppUtil.doCallAction.
                    AppUtil.doCallAction(tel, context);
                }
            }
        };
        ActionSheet.createBuilder(context, getSupportFragmentManager()).setCancelButtonTitle(com.branoro.course.R.string.cancel)
                .setOtherButtonTitles(list.toArray(new String[0]))
                .setCancelableOnTouchOutside(true).setListener(listener).build().show();
    }
}
