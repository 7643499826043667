/*
 * Searches the mail list shared through DataStore and shows the matches with the inbox row
 * adapter. Every text change or segment tab change reruns search, which refills mSearcheList in
 * place. That list is the adapter's own, so notifyDataSetChanged shows the result at once. An
 * empty query hides the results behind a blur view, and tapping the blur or cancel closes the
 * screen. Tapping a row marks it read and opens the message view, and EventBus subscribers keep
 * the shown rows in step with deletes and flag changes posted elsewhere.
 */
package com.melletix.k9.midea;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.daimajia.swipe.SwipeLayout;
import com.melletix.k9.R;
import com.melletix.k9.activity.MessageReference;
import com.melletix.k9.activity.MessageViewActivity;
import com.drarezo.mail.controller.MessagingController;
import com.melletix.k9.mail.Flag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MailSearchMailActivity extends AppCompatActivity {

    private MailInboxAdapter mAdapter;
    private ArrayList<Mail> mList;
    /**
     * This list is shared with the adapter: search clears and refills it, and the adapter's delete
     * button removes from it, leaving mList untouched.
     */
    private ArrayList<Mail> mSearcheList = new ArrayList<Mail>();
    private InputMethodManager mImm;

    EditText mEditText;
    View mClearView;
    ListView mListView;
    Segment mSegment;
    View mBlur;
    View mListContainer;
    /**
     * Selects the matched field by segment tab: 0 is sender display name, 1 is receiver, 2 is
     * title, and 3 is any of the three.
     */
    private int mSearchRange = 0;

    private View mNoDatasView;
    private MessagingController mController;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the @Subscribe handlers only run while
        // the activity exists.
        EventBus.getDefault().register(this);
        StatusBarCompat.compat(this, getResources().getColor(R.color.mail_search_status_bar));
        setContentView(R.layout.mail_activity_search_mail);

        mClearView = findViewById(R.id.fl_clear);
        mEditText = (EditText) findViewById(R.id.edit);
        mListView = (ListView) findViewById(R.id.listview);
        mSegment = (Segment) findViewById(R.id.segment);
        mBlur = findViewById(R.id.view_blur);
        mListContainer = findViewById(R.id.fl_list_container);
        mNoDatasView = findViewById(R.id.no_datas);

        findViewById(R.id.text_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCancel();
            }
        });
        findViewById(R.id.view_blur).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickBlur();
            }
        });
        findViewById(R.id.fl_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickClear();
            }
        });

        mController = MessagingController.getInstance(this);
        initEdit();
        initList();
        // This is set after initEdit even though initEdit's delayed runnable uses mImm. That
        // runnable is posted to this thread's looper, so it only runs after onCreate returns.
        mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

    }

    private void initList() {
        // The full list to filter, taken as DataStore holds it; search reads it and never changes
        // it.
        mList = DataStore.getInstance().getList();
        mAdapter = new MailInboxAdapter(this, mSearcheList);
        mListView.setAdapter(mAdapter);
        mAdapter.setFolderType(DataStore.getInstance().getType());
        mAdapter.setFolderName(DataStore.getInstance().getFolderName());

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A tap while any row is swiped open only closes that row and opens nothing.
                if (closeItems()) return;

                Mail item = (Mail) mAdapter.getItem(position);
                // The store is written only for an unread mail. Because the mail is unread, the
                // value sent is true, and the cached Mail then becomes read.
                if (!item.isHaveRead()) {
                    mController.setFlag(item.getAccount(), Collections.singletonList(item.getId()),
                            Flag.SEEN, !item.isHaveRead());
                    item.setHaveRead(!item.isHaveRead());
                }
                mAdapter.notifyDataSetChanged();

                String accountUuid = item.getAccountUuid();
                String folderName = item.getFolderName();
                String messageUid = item.getUid();

                // The message view is addressed by account UUID, folder name and uid, passed under
                // the "messageReference" extra.
                MessageReference ref = new MessageReference(accountUuid, folderName, messageUid, null);
                Intent intent = new Intent(MailSearchMailActivity.this, MessageViewActivity.class);
                intent.putExtra("messageReference", ref);
                intent.putExtra("headerTitle", "收件箱");
                startActivity(intent);
            }
        });
    }

    private boolean closeItems() {
        List<Integer> mOpenedItemIds = mAdapter.getOpenItems();
        // An open-item list holding -1 counts as nothing open. Otherwise every non-null open
        // layout is closed with animation, and returning true tells the caller the tap was used
        // up.
        if (mOpenedItemIds != null && !mOpenedItemIds.isEmpty() && !mOpenedItemIds.contains(-1)) {
            List<SwipeLayout> layouts = mAdapter.getOpenLayouts();
            for (int i = 0; i < layouts.size(); i++) {
                if (layouts.get(i) != null) {
                    layouts.get(i).close(true);
                }
            }
            return true;
        }
        return false;
    }

    private void initEdit() {
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    mClearView.setVisibility(View.VISIBLE);
                } else {
                    mClearView.setVisibility(View.GONE);
                }

                // Each keystroke reruns the whole search over mList.
                search(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Posted with a 100 ms delay, so it runs only after onCreate has finished.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mImm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 100);

        mSegment.setOnTabChangedListener(new Segment.OnTabChangedListener() {
            @Override
            public void onTabChanged(int position) {
                // The tab position becomes the range, and the current text is searched again under
                // it.
                mSearchRange = position;
                search(mEditText.getText().toString());

                mImm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0); //隐藏键盘
            }
        });

    }

    /**
     * Rebuilds mSearcheList from mList for the current range, keeping mList order, then switches
     * between the results, the no-data view and the blur. For example, the query " ab " with range
     * 2 is trimmed to "ab" and keeps each mail whose title contains "ab".
     */
    private void search(String string) {
        mSearcheList.clear();
        if (!TextUtils.isEmpty(string.trim())) {
            Mail item;
            for (int i = 0; i < mList.size(); i++) {
                item = mList.get(i);
                switch (mSearchRange) {
                    case 0:
                        // The query is trimmed before matching, and the emptiness test uses the
                        // trimmed text too. So "  " counts as an empty query and matches nothing.
                        if (item.getSenderDisplayName().contains(string.trim()) && !mSearcheList.contains(item)) {
                            mSearcheList.add(item);
                        }
                        break;
                    case 1:
                        if (item.getReciver().contains(string.trim()) && !mSearcheList.contains(item)) {
                            mSearcheList.add(item);
                        }
                        break;
                    case 2:
                        if (item.getTitle().contains(string.trim()) && !mSearcheList.contains(item)) {
                            mSearcheList.add(item);
                        }
                        break;
                    case 3:
                        // All three tests share the same contains check against mSearcheList, so a
                        // mail matching both sender and title is added only once.
                        if (item.getSenderDisplayName().contains(string.trim()) && !mSearcheList.contains(item)) {
                            mSearcheList.add(item);
                        }
                        if (item.getTitle().contains(string.trim()) && !mSearcheList.contains(item)) {
                            mSearcheList.add(item);
                        }
                        if (item.getReciver().contains(string.trim()) && !mSearcheList.contains(item)) {
                            mSearcheList.add(item);
                        }
                        break;
                }
            }
            mBlur.setVisibility(View.GONE);
            mListContainer.setVisibility(View.VISIBLE);
            // A non-empty query always shows the list container; inside it either the rows or the
            // no-data view is visible.
            if (mSearcheList.size() > 0) {
                mListView.setVisibility(View.VISIBLE);
                mNoDatasView.setVisibility(View.GONE);
            } else {
                mListView.setVisibility(View.GONE);
                mNoDatasView.setVisibility(View.VISIBLE);
            }
        } else {
            // For an empty or blank query, the container hides and the blur shows, and
            // mSearcheList is left empty.
            mListContainer.setVisibility(View.GONE);
            mBlur.setVisibility(View.VISIBLE);
        }
        // This runs in both branches because mSearcheList was cleared at the start either way.
        mAdapter.notifyDataSetChanged();
    }

    void clickCancel() {
        finish();
    }

    void clickBlur() {
        finish();
    }

    void clickClear() {
        // Setting empty text fires onTextChanged, which hides the clear button and, through
        // search, shows the blur.
        mEditText.setText("");
    }

    @Subscribe
    public void onEvent(MideaEvent.MailDelete event) {
        if (event != null) {
            String messageId = event.getmMessageId();
            Mail tempMail = null;
            for (Mail mail : mAdapter.getList()) {
                if (TextUtils.equals(mail.getUid(), messageId)) {
                    tempMail = mail;
                }
            }
            mAdapter.getList().remove(tempMail);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onEvent(MideaEvent.MailFlagToggle event) {
        if (event != null) {
            String messageId = event.getmMessageId();
            // Every row with a matching uid takes the event's flagged value as its red-mail state.
            for (Mail mail : mAdapter.getList()) {
                if (TextUtils.equals(mail.getUid(), messageId)) {
                    mail.setRedMail(event.ismFlagged());
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
