/*
 * Searches several sources for one keyword and shows all hits in a single list. Each text change
 * calls search, which runs find on an IO thread with a copy of the keyword and the flag. find asks
 * the org directory, the local team and message tables and the service-number server in turn, and
 * puts a Category row before each block that has hits. A result is applied on the main thread only
 * if the keyword has not changed since. ResultAdapter draws Category rows as headers and every
 * other row as a hit whose tap goes to open.
 */
package com.branoro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.branoro.adapter.holder.ChatRecordSearchHolder;
import com.branoro.adapter.holder.SearchResultHolder;
import com.branoro.bean.SessionBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.util.StringUtil;
import com.branoro.core.impl.Organization;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.database.IMSQLiteOpenHelper;
import com.branoro.im.sdk.events.GroupDismissEvent;
import com.branoro.im.sdk.events.TeamQuitEvent;
import com.branoro.im.sdk.manager.SessionManager;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.model.IMSession;
import com.branoro.im.sdk.model.TeamInfo;
import com.branoro.model.OrganizationUser;
import com.branoro.rest.OrgRequestHeaderBuilder;
import com.branoro.serviceno.ServiceDetailActivity;
import com.branoro.serviceno.bean.ServiceBean;
import com.branoro.serviceno.info.ServiceInfo;
import com.branoro.widget.GroupDividerItemDecoration;
import com.branoro.widget.OrgSearchCategoryHeaderView;
import com.j256.ormlite.stmt.SelectArg;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Global search. The flag is a bit set of hex digits: digit 0 set means one category only (no
 * category strip), digits 1..5 turn on people, groups, chat records, service numbers and
 * departments, in the order of OrgSearchCategoryHeaderView.Category (69904 = 0x11110 people,
 * groups, records and service numbers; 17 = 0x11 people only). Found words are coloured; a person
 * opens the card (or is the result when started for one), a group or a record opens its chat, a
 * service number (found by the service-number server) its detail screen.
 */
public class SearchActivity extends McBaseActivity {

    /**
     * Each category is one hex digit: category ordinal i uses bit 4*(i+1). Ordinal 0 is 0x10 and
     * ordinal 3 is 0x10000, matching the constants below.
     */
    public static final int FLAG_SINGLE = 0x1;
    public static final int FLAG_CONTACTS = 0x10;
    public static final int FLAG_GROUP = 0x100;
    public static final int FLAG_CHAT_RECORD = 0x1000;
    public static final int FLAG_SUBSCRIPTIONS = 0x10000;

    /** Posted to close the search and the screens waiting on it (a chooser that opened it). */
    public static class FinishActivityEvent {
    }

    /**
     * The current search mode. Picking a category from the strip overwrites it with FLAG_SINGLE
     * plus that one category bit.
     */
    private int flag;
    /**
     * Non-zero only when startForResult opened the screen. In that case tapping a person returns
     * that person instead of opening the card.
     */
    private int requestCode;
    EditText search;
    View empty_layout;
    OrgSearchCategoryHeaderView categoryView;
    RecyclerView results;
    private final ResultAdapter adapter = new ResultAdapter();
    /**
     * Trimmed text of the latest search. Replies for older text are dropped by comparing against
     * it, and the adapter colours matching words with it.
     */
    private String keyword;

    public static void start(Activity activity, String keyword, int flag, String from) {
        activity.startActivity(intent(activity, keyword, flag, from));
    }

    public static void startForResult(Activity activity, int requestCode, String keyword, int flag, String from) {
        // The request code also goes into the intent, so the screen knows it was started for a
        // result.
        activity.startActivityForResult(intent(activity, keyword, flag, from).putExtra("requestCode", requestCode), requestCode);
    }

    private static Intent intent(Activity activity, String keyword, int flag, String from) {
        return new Intent(activity, SearchActivity.class).putExtra("keyword", keyword)
                .putExtra("flag", flag).putExtra("from", from);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.branoro.connect.R.layout.activity_global_search);
        // With no flag given, only people are searched. FLAG_SINGLE is not set, so the strip still
        // shows, holding just that one category.
        flag = getIntent().getIntExtra("flag", FLAG_CONTACTS);
        requestCode = getIntent().getIntExtra("requestCode", 0);
        search = (EditText) findViewById(com.branoro.R.id.search);
        empty_layout = findViewById(com.branoro.R.id.empty_layout);
        categoryView = (OrgSearchCategoryHeaderView) findViewById(com.branoro.connect.R.id.search_category);
        results = (RecyclerView) findViewById(com.branoro.connect.R.id.search_results);
        results.setLayoutManager(new LinearLayoutManager(this));
        results.addItemDecoration(new GroupDividerItemDecoration(0xFFDDDDDD));
        results.setAdapter(adapter);
        findViewById(com.branoro.wrap.R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if ((flag & FLAG_SINGLE) == 0) {
            List<OrgSearchCategoryHeaderView.Category> categories = new ArrayList<>();
            OrgSearchCategoryHeaderView.Category[] all = OrgSearchCategoryHeaderView.Category.values();
            // Example: flag 0x11110 tests 0x10, 0x100, 0x1000, 0x10000 and 0x100000 for i from 0
            // to 4. It keeps the first four categories; the fifth bit is clear.
            for (int i = 0; i < 5; i++) {
                if ((flag & (1 << (4 * (i + 1)))) != 0) {
                    categories.add(all[i]);
                }
            }
            categoryView.setCategory(categories.toArray(new OrgSearchCategoryHeaderView.Category[0]));
            categoryView.setOnItemClickListener(new OrgSearchCategoryHeaderView.OnItemClickListener() {
                @Override
                public void onItemClick(OrgSearchCategoryHeaderView.Category category) {
                    // one category: the strip goes and only that category is searched
                    flag = FLAG_SINGLE | (1 << (4 * (category.ordinal() + 1)));
                    // Once narrowed, the strip never comes back, because FLAG_SINGLE is now set
                    // and search only shows the strip when that bit is clear.
                    categoryView.setVisibility(View.GONE);
                    search.setHint(getString(category.getName()));
                    // Re-runs the current text under the narrowed flag, so the list switches to
                    // that one category at once.
                    search(search.getText().toString());
                }
            });
        } else {
            categoryView.setVisibility(View.GONE);
        }
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString());
            }
        });
        String given = getIntent().getStringExtra("keyword");
        if (!TextUtils.isEmpty(given)) {
            // setText triggers afterTextChanged, so the given keyword is searched right away. This
            // works only because the watcher was added first.
            search.setText(given);
        }
    }

    void search(final String word) {
        // Trimming makes "  ab " and "ab" the same search, and text made only of spaces counts as
        // empty.
        keyword = word.trim();
        // Empty text clears the list and hides the empty view. The category strip comes back
        // unless the screen is in single mode.
        if (TextUtils.isEmpty(keyword)) {
            adapter.rows.clear();
            adapter.notifyDataSetChanged();
            empty_layout.setVisibility(View.GONE);
            categoryView.setVisibility((flag & FLAG_SINGLE) == 0 ? View.VISIBLE : View.GONE);
            return;
        }
        categoryView.setVisibility(View.GONE);
        // These copies fix the inputs for the background call, so a later keystroke or category
        // pick cannot change what this run searches.
        final String asked = keyword;
        final int searchFlag = flag;
        // Every change of text starts a new run. Older runs are not stopped here; their replies
        // are filtered in the callbacks below.
        addDisposable(Observable.fromCallable(() -> find(asked, searchFlag))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Object>>() {
                    @Override
                    public void accept(List<Object> rows) throws Exception {
                        // Example: the user types "ab" and then "abc". If the answer for "ab"
                        // arrives last, it is dropped here, and the "abc" rows stay on screen.
                        if (!TextUtils.equals(asked, keyword)) {
                            return;
                        }
                        adapter.rows.clear();
                        adapter.rows.addAll(rows);
                        adapter.notifyDataSetChanged();
                        empty_layout.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        MLog.e(throwable);
                        // A failed run for outdated text is logged but leaves the current results
                        // alone.
                        if (!TextUtils.equals(asked, keyword)) {
                            return;
                        }
                        adapter.rows.clear();
                        adapter.notifyDataSetChanged();
                        // A failed current search shows the empty view, just as when nothing is
                        // found.
                        empty_layout.setVisibility(View.VISIBLE);
                    }
                }));
    }

    /** The rows for the keyword: a label row before each category that found something. */
    List<Object> find(String word, int searchFlag) throws Exception {
        List<Object> rows = new ArrayList<>();
        if ((searchFlag & FLAG_CONTACTS) != 0) {
            // The last-uid string from SessionManager is passed on as the priority argument of the
            // directory search.
            String priority = MIMClient.getManager(SessionManager.class).getLastUidString();
            List<OrganizationUser> users = Organization.getInstance(this)
                    .searchUser(OrgRequestHeaderBuilder.max(), word, priority, 20, 0).blockingFirst();
            section(rows, OrgSearchCategoryHeaderView.Category.Contacts, users);
        }
        if ((searchFlag & FLAG_GROUP) != 0) {
            // Matches team names that contain the keyword anywhere. Only teams still marked valid
            // are kept.
            List<TeamInfo> teams = IMSQLiteOpenHelper.getHelper().getDao(TeamInfo.class).queryBuilder()
                    .where().like("name", new SelectArg("%" + word + "%")).and().eq("valid", true).query();
            section(rows, OrgSearchCategoryHeaderView.Category.Group, teams);
        }
        if ((searchFlag & FLAG_CHAT_RECORD) != 0) {
            List<IMMessage> messages = IMSQLiteOpenHelper.getHelper().getMessageDao().queryBuilder()
                    .orderBy("timestamp", false).where().like("body", new SelectArg("%" + word + "%")).query();
            // one row a chat: its newest matching message
            Map<String, IMMessage> bySid = new LinkedHashMap<>();
            for (IMMessage message : messages) {
                // The list is newest first, so the first message kept for a session is its newest
                // match. Messages whose session cannot be found locally are left out.
                if (!bySid.containsKey(message.getSId()) && SessionBean.getInstance().querySession(message.getSId()) != null) {
                    bySid.put(message.getSId(), message);
                }
            }
            // LinkedHashMap keeps chats in the order their newest match was met, so the most
            // recent chat comes first.
            section(rows, OrgSearchCategoryHeaderView.Category.ChatRecord, new ArrayList<>(bySid.values()));
        }
        if ((searchFlag & FLAG_SUBSCRIPTIONS) != 0) {
            section(rows, OrgSearchCategoryHeaderView.Category.Subscriptions,
                    ServiceBean.getInstance().getSnRestClient().getServiceForName(word).blockingFirst().getData());
        }
        return rows;
    }

    private static void section(List<Object> rows, OrgSearchCategoryHeaderView.Category category, List<?> found) {
        // A category with no hits gets no header either, so every header is followed by at least
        // one hit.
        if (found != null && !found.isEmpty()) {
            rows.add(category);
            rows.addAll(found);
        }
    }

    void open(Object row) {
        if (row instanceof OrganizationUser) {
            OrganizationUser user = (OrganizationUser) row;
            if (requestCode != 0) {
                // Only the person's uid and appkey go back to the caller, and the search closes
                // without opening the card.
                setResult(RESULT_OK, new Intent().putExtra("uid", user.getUid()).putExtra("appkey", user.getAppkey()));
                finish();
                return;
            }
            // The card screen is reached through an action string built from the package name, not
            // a class reference.
            Intent intent = new Intent(getPackageName() + ".VCardActivity");
            intent.putExtra("uid", user.getUid());
            intent.putExtra("appkey", user.getAppkey());
            intent.putExtra("departmentNumber", user.getDepartmentnumber());
            startActivity(intent);
        } else if (row instanceof TeamInfo) {
            TeamInfo team = (TeamInfo) row;
            // The team id serves as both uid and sid of the group chat.
            ChatActivity.intent(this).uid(team.getTeam_id()).sid(team.getTeam_id()).name(team.getName()).start();
        } else if (row instanceof ServiceInfo) {
            ServiceInfo info = (ServiceInfo) row;
            Intent intent = new Intent(this, ServiceDetailActivity.class);
            // sid is sent as an int, taken from the service's boxed id.
            intent.putExtra("sid", info.getSid().intValue());
            intent.putExtra("serviceNo", (java.io.Serializable) info);
            startActivity(intent);
        } else if (row instanceof IMMessage) {
            // If the session cannot be read or no longer exists, the resulting exception is logged
            // and the tap does nothing.
            try {
                IMSession session = SessionBean.getInstance().querySession(((IMMessage) row).getSId());
                ChatActivity.intent(this).sid(session.getSid()).uid(session.getUid()).name(session.getName()).start();
            } catch (Exception e) {
                MLog.e(e);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishActivityEvent event) {
        // Any screen can post FinishActivityEvent to close this search, whether or not a result
        // was given.
        finish();
    }

    /** A group the user left or that was dismissed drops out of the results. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TeamQuitEvent event) {
        // Runs the current text again so the team list is re-queried.
        search(search.getText().toString());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GroupDismissEvent event) {
        search(search.getText().toString());
    }

    class ResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final List<Object> rows = new ArrayList<>();

        @Override
        public int getItemViewType(int position) {
            // View type 0 is a category header and type 1 is a hit row; onCreateViewHolder picks
            // the layout from this.
            return rows.get(position) instanceof OrgSearchCategoryHeaderView.Category ? 0 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == 0) {
                return new SearchResultHolder(inflater.inflate(com.branoro.connect.R.layout.view_adapter_search_result_header, parent, false));
            }
            return new ChatRecordSearchHolder(inflater.inflate(com.branoro.connect.R.layout.view_adapter_chat_record_search, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final Object row = rows.get(position);
            if (holder instanceof SearchResultHolder) {
                ((SearchResultHolder) holder).label.setText(((OrgSearchCategoryHeaderView.Category) row).getName());
                return;
            }
            ChatRecordSearchHolder h = (ChatRecordSearchHolder) holder;
            // Example: rows [Contacts, a, b, Group, c] give a and b the BEGIN divider type except
            // b, which precedes a header and gets FULL; c ends the list and gets FULL.
            boolean last = position == rows.size() - 1 || rows.get(position + 1) instanceof OrgSearchCategoryHeaderView.Category;
            h.dividerType = last ? GroupDividerItemDecoration.Type.FULL : GroupDividerItemDecoration.Type.BEGIN;
            String title;
            String content = null;
            // People show their department as the second line, and service numbers show their
            // summary.
            if (row instanceof OrganizationUser) {
                title = ((OrganizationUser) row).getName();
                content = ((OrganizationUser) row).getDepartmentname();
            } else if (row instanceof TeamInfo) {
                title = ((TeamInfo) row).getName();
            } else if (row instanceof ServiceInfo) {
                title = ((ServiceInfo) row).getTitle();
                content = ((ServiceInfo) row).getSummary();
            } else {
                IMMessage message = (IMMessage) row;
                IMSession session = null;
                try {
                    session = SessionBean.getInstance().querySession(message.getSId());
                } catch (Exception e) {
                    MLog.e(e);
                }
                // If the session cannot be read, the raw session id is shown as the title.
                title = session == null ? message.getSId() : session.getName();
                content = message.getBody();
            }
            h.name.setText(StringUtil.setKeywordColor(SearchActivity.this, title, keyword, com.branoro.connect.R.color.search_keyword));
            h.content.setText(StringUtil.setKeywordColor(SearchActivity.this, content, keyword, com.branoro.connect.R.color.search_keyword));
            // A row with no content text, as for groups, hides its second line.
            h.content.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(row);
                }
            });
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
