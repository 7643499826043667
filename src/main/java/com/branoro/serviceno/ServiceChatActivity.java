/*
 * Runs the chat with one service number, whose id from the intent is sent as a String in every
 * REST call here. Start-up has a fixed order. Cached menus show first. Then the welcome request
 * runs, and both of its outcomes start the history request, so a welcome row, when there is one,
 * sits above the history. The menu request runs alongside and replaces the cached menus. Every row
 * enters through ChatAdapter.add, which appends it and scrolls to it, so rows appear in arrival
 * order. Typed text and keyword menu entries both go through send.
 */
package com.branoro.serviceno;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.drarezo.http.result.Result;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.activity.BaseActivity;
import com.branoro.commonui.util.SystemUtil;
import com.branoro.commonui.util.WebHelper;
import com.branoro.commonui.widget.PullToRefreshRecyclerView2;
import com.branoro.serviceno.adapter.ServiceChatViewHolder;
import com.branoro.serviceno.adapter.ServiceMessageMultAdapter;
import com.branoro.serviceno.bean.ServiceBean;
import com.branoro.serviceno.dao.ServiceMenuDao;
import com.branoro.serviceno.info.ServiceHistoryPage;
import com.branoro.serviceno.info.ServiceInfo;
import com.branoro.serviceno.info.ServiceMenu;
import com.branoro.serviceno.info.ServiceMenuInfo;
import com.branoro.serviceno.info.ServiceMessageInfo;
import com.branoro.serviceno.info.ServicePushInfo;
import com.branoro.serviceno.rest.SNRestObserver;
import com.branoro.serviceno.util.TimeUtil;
import com.branoro.serviceno.widget.LinearListView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The chat with one service number (extra sid:int): its welcome text, the pushed history, its
 * menu, and keywords the user sends answered by the server. Image-text messages open their page in
 * the web container.
 */
public class ServiceChatActivity extends BaseActivity {

    @BindView(R.id.pullToRefreshListView)
    PullToRefreshRecyclerView2 pullToRefreshListView;
    /**
     * chat_keyboard_layout is the keyboard side and chat_text_layout the menu-bar side; showMenus,
     * clickKeyboard and clickText each leave exactly one of the two visible.
     */
    @BindView(R.id.chat_keyboard_layout)
    View chat_keyboard_layout;
    @BindView(R.id.chat_keyboard)
    View chat_keyboard;
    @BindView(R.id.chat_text_layout)
    View chat_text_layout;
    @BindView(R.id.chat_content)
    EditText chat_content;
    @BindView(R.id.chat_send)
    Button chat_send;
    @BindView(R.id.menu1)
    View menu1;
    @BindView(R.id.menu2)
    View menu2;
    @BindView(R.id.menu3)
    View menu3;
    @BindString(R.string.pullrefresh_history_data)
    String pullrefresh_history_data;
    @BindString(R.string.service)
    String serviceDefaultTitle;

    /**
     * Service number id from the sid extra; 0 when the extra is absent.
     */
    private int sid;
    private ServiceMenuDao menuDao;
    /**
     * Menus now on screen, indexed by clickMenu with the position of menu1 to menu3; showMenus
     * replaces the whole list and never stores null, and it starts out empty.
     */
    private List<ServiceMenuInfo> menus = new ArrayList<>();
    /**
     * Built with the activity, so network callbacks and onCreate can add rows to it at any time.
     */
    private final ChatAdapter adapter = new ChatAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_chat);
        // Must follow setContentView, because binding looks views up in the inflated layout; the
        // @BindString fields are also filled here, so serviceDefaultTitle is usable only from this
        // point.
        ButterKnife.bind(this);
        sid = getIntent().getIntExtra("sid", 0);
        menuDao = new ServiceMenuDao(this);
        // Placeholder title, shown until fetchSubscribe reports the service's real title.
        getCustomActionBar().setTitle(serviceDefaultTitle);
        RecyclerView recyclerView = pullToRefreshListView.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Shows the cached menus at once so the bar is not empty while loadMenus waits on the
        // server; a null from the DAO is handled by showMenus as no menus.
        showMenus(menuDao.get(sid));
        // The callback is not assumed to run on the main thread, so the title is set through
        // runOnUiThread, and only when service info came back.
        ServiceBean.getInstance().fetchSubscribe(sid, new ServiceBean.GetServiceInfoCallBack() {
            @Override
            public void callBack(final ServiceInfo serviceInfo, Result result) {
                if (serviceInfo != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The action bar is checked again because the callback can arrive at
                            // any later time.
                            if (getCustomActionBar() != null) {
                                getCustomActionBar().setTitle(serviceInfo.getTitle());
                            }
                        }
                    });
                }
            }
        }, false);
        // loadWelcome goes on to loadHistory by itself, so history is not requested here;
        // loadMenus is independent of both.
        loadWelcome();
        loadMenus();
    }

    /**
     * Fetches the welcome text and then, in both callbacks, the history, so a failed welcome still
     * shows the history.
     */
    private void loadWelcome() {
        // The request runs on the io scheduler, is tied to the activity lifecycle, and delivers on
        // the main thread because the callbacks touch the adapter; the other requests in this
        // class use the same pattern.
        ServiceBean.getInstance().getSnRestClient().welcome(String.valueOf(sid))
                .subscribeOn(Schedulers.io())
                .compose(this.<Result<String>>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SNRestObserver<Result<String>>() {
                    @Override
                    public void onSuccess(Result<String> result) throws Exception {
                        // TextUtils.isEmpty treats null and "" alike, so neither adds a welcome
                        // row.
                        if (!TextUtils.isEmpty(result.getData())) {
                            // The welcome is wrapped as a text push with no push time, so its date
                            // view is bound to an empty string.
                            ServicePushInfo welcome = new ServicePushInfo();
                            welcome.setPushType(ServicePushInfo.TYPE_TEXT);
                            welcome.setContent(result.getData());
                            adapter.add(welcome, false);
                        }
                        loadHistory();
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                        loadHistory();
                    }
                });
    }

    /** The newest page of pushes, shown oldest first; the last one is confirmed as received. */
    private void loadHistory() {
        // Only page 1 is requested.
        ServiceBean.getInstance().getSnRestClient().getHistory(String.valueOf(sid), 1)
                .subscribeOn(Schedulers.io())
                .compose(this.<Result<ServiceHistoryPage>>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SNRestObserver<Result<ServiceHistoryPage>>() {
                    @Override
                    public void onSuccess(Result<ServiceHistoryPage> result) throws Exception {
                        // With no page or no list, nothing is added and nothing is confirmed.
                        if (result.getData() == null || result.getData().getList() == null) {
                            return;
                        }
                        List<ServicePushInfo> pushes = result.getData().getList();
                        // Walking from the end reverses the server's order: for pushes [c, b, a],
                        // rows are added a, b, c, so the entry at index 0 ends at the bottom.
                        for (int i = pushes.size() - 1; i >= 0; i--) {
                            adapter.add(pushes.get(i), false);
                        }
                        // Index 0 is the row added last, so its id is the one confirmed; an empty
                        // list confirms nothing.
                        if (!pushes.isEmpty()) {
                            confirmReceived(pushes.get(0).getPushId());
                        }
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                    }
                });
    }

    /**
     * Reports lastId as received for this service and the user id from application.getLastUid().
     * There is no observeOn because nothing on screen changes; the result is ignored, and a
     * failure is only logged.
     */
    private void confirmReceived(int lastId) {
        ServiceBean.getInstance().getSnRestClient().confirm_has_received(String.valueOf(sid), application.getLastUid(), lastId)
                .subscribeOn(Schedulers.io())
                .compose(this.<Result>bindToLifecycle())
                .subscribe(new SNRestObserver<Result>() {
                    @Override
                    public void onSuccess(Result result) throws Exception {
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                    }
                });
    }

    /**
     * On success, the server's menus are cached first and then shown, so the next start of this
     * screen shows them before its own request returns; null data leaves the cached menus on
     * screen.
     */
    private void loadMenus() {
        ServiceBean.getInstance().getSnRestClient().getMenuById(String.valueOf(sid))
                .subscribeOn(Schedulers.io())
                .compose(this.<Result<ServiceMenu>>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SNRestObserver<Result<ServiceMenu>>() {
                    @Override
                    public void onSuccess(Result<ServiceMenu> result) throws Exception {
                        if (result.getData() != null) {
                            menuDao.cache(sid, result.getData().getMenus());
                            showMenus(result.getData().getMenus());
                        }
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                    }
                });
    }

    /** Up to three menu entries; with none, only the keyboard shows. */
    private void showMenus(List<ServiceMenuInfo> list) {
        // Null becomes an empty list so the size checks below and clickMenu never see null.
        menus = list != null ? list : new ArrayList<ServiceMenuInfo>();
        View[] views = {menu1, menu2, menu3};
        // Example: with two menus, menu1 and menu2 show their names and menu3 is GONE; with four,
        // only the first three are shown.
        for (int i = 0; i < views.length; i++) {
            views[i].setVisibility(i < menus.size() ? View.VISIBLE : View.GONE);
            // The name is set only when the view is a TextView; any other view type is just made
            // visible.
            if (i < menus.size() && views[i] instanceof TextView) {
                ((TextView) views[i]).setText(menus.get(i).getName());
            }
        }
        // With menus, the screen opens on the menu bar, with the keyboard toggle shown and the
        // keyboard side hidden; with none, the toggle and menu bar are GONE.
        chat_keyboard.setVisibility(menus.isEmpty() ? View.GONE : View.VISIBLE);
        chat_text_layout.setVisibility(menus.isEmpty() ? View.GONE : View.VISIBLE);
        chat_keyboard_layout.setVisibility(menus.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** From the menu bar to the keyboard. */
    @OnClick(R.id.chat_keyboard)
    void clickKeyboard() {
        chat_text_layout.setVisibility(View.GONE);
        chat_keyboard_layout.setVisibility(View.VISIBLE);
    }

    /** From the keyboard back to the menu bar. */
    @OnClick(R.id.chat_text)
    void clickText() {
        chat_keyboard_layout.setVisibility(View.GONE);
        chat_text_layout.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.chat_send)
    void clickSend() {
        // Input is trimmed, so text that is only whitespace sends nothing and stays in the field.
        String text = chat_content.getText().toString().trim();
        if (!TextUtils.isEmpty(text)) {
            // The field is cleared only when something is actually sent.
            chat_content.setText("");
            send(text);
        }
    }

    /**
     * The three fixed buttons map to menu indexes 0, 1 and 2.
     */
    @OnClick(R.id.menu1)
    void clickMenu1(View v) {
        clickMenu(0);
    }

    @OnClick(R.id.menu2)
    void clickMenu2(View v) {
        clickMenu(1);
    }

    @OnClick(R.id.menu3)
    void clickMenu3(View v) {
        clickMenu(2);
    }

    private void clickMenu(int index) {
        // An index past the current menu list does nothing, which also covers a tap racing a menu
        // reload that shrank the list.
        if (index >= menus.size()) {
            return;
        }
        ServiceMenuInfo menu = menus.get(index);
        // A URL wins over a key: the entry opens in the web container with its name as the title.
        // An entry with neither does nothing.
        if (!TextUtils.isEmpty(menu.getUrl())) {
            WebHelper.intent(this).url(menu.getUrl()).title(menu.getName()).start();
        } else if (!TextUtils.isEmpty(menu.getKey())) {
            send(menu.getKey());
        }
    }

    /** Shows the keyword as the user's message and the server's reply under it. */
    private void send(String keyword) {
        // The user's row is added before the request, so it shows at once; the server's reply is
        // appended when it arrives. A null reply adds nothing, and a failure is only logged,
        // leaving the user's row with no reply.
        ServicePushInfo mine = new ServicePushInfo();
        mine.setPushType(ServicePushInfo.TYPE_TEXT);
        mine.setContent(keyword);
        adapter.add(mine, true);
        ServiceBean.getInstance().getSnRestClient().matchKeyword(String.valueOf(sid), keyword)
                .subscribeOn(Schedulers.io())
                .compose(this.<Result<ServicePushInfo>>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SNRestObserver<Result<ServicePushInfo>>() {
                    @Override
                    public void onSuccess(Result<ServicePushInfo> result) throws Exception {
                        if (result.getData() != null) {
                            adapter.add(result.getData(), false);
                        }
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                    }
                });
    }

    /**
     * A null message or one with no jump URL is ignored, so a tap on such a row does nothing.
     */
    private void openMessage(ServiceMessageInfo message) {
        if (message != null && !TextUtils.isEmpty(message.getJumpUrl())) {
            WebHelper.intent(this).url(message.getJumpUrl()).title(message.getTitle()).start();
        }
    }

    /** Rows: the service's texts, the user's texts, single and multi image-text messages. */
    private class ChatAdapter extends RecyclerView.Adapter<ServiceChatViewHolder> {
        /**
         * FROM and TO are only view types; NEWS and MULTI are also compared directly against
         * getEPushType in getItemViewType.
         */
        private static final int FROM = 0;
        private static final int TO = 1;
        private static final int NEWS = 2;
        private static final int MULTI = 3;
        /**
         * rows and mine are parallel lists sharing each index; only add appends to them, and it
         * appends to both, so they stay the same length.
         */
        private final List<ServicePushInfo> rows = new ArrayList<>();
        private final List<Boolean> mine = new ArrayList<>();

        void add(ServicePushInfo push, boolean isMine) {
            rows.add(push);
            mine.add(isMine);
            // Only the new position is announced, then the list scrolls to it so the latest row is
            // visible.
            notifyItemInserted(rows.size() - 1);
            pullToRefreshListView.getRefreshableView().scrollToPosition(rows.size() - 1);
        }

        @Override
        public int getItemViewType(int position) {
            // Rows added as the user's own are always TO, whatever their push type.
            if (mine.get(position)) {
                return TO;
            }
            // A push type of 2 or 3 selects the NEWS or MULTI layout; any other value falls back
            // to FROM.
            switch (rows.get(position).getEPushType()) {
                case NEWS:
                    return NEWS;
                case MULTI:
                    return MULTI;
                default:
                    return FROM;
            }
        }

        @Override
        public ServiceChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int layout = viewType == TO ? R.layout.view_service_chat_to
                    : viewType == NEWS ? R.layout.view_service_chat_news
                    : viewType == MULTI ? R.layout.view_service_chat_mult : R.layout.view_service_chat_from;
            return new ServiceChatViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        }

        @Override
        public void onBindViewHolder(ServiceChatViewHolder holder, int position) {
            ServicePushInfo push = rows.get(position);
            // A layout without a date_time view skips the date; a push without a time shows an
            // empty date.
            TextView date = (TextView) holder.itemView.findViewById(R.id.date_time);
            if (date != null) {
                date.setText(push.getPushTime() != null
                        ? TimeUtil.transformMessageTime(ServiceChatActivity.this, push.getPushTime().getTime()) : "");
            }
            switch (getItemViewType(position)) {
                case NEWS: {
                    // A single image-text row shows only the first message of the collection for
                    // the current locale.
                    final ServiceMessageInfo message = push.getCurrentMsgList(SystemUtil.getCurrentLocale(ServiceChatActivity.this)).iterator().next();
                    ((TextView) holder.itemView.findViewById(R.id.news_title_tv)).setText(message.getTitle());
                    ((TextView) holder.itemView.findViewById(R.id.news_intro_tv)).setText(message.getSummary());
                    Glide.with(ServiceChatActivity.this).load(message.getImgurlB())
                            .apply(new RequestOptions().placeholder(R.drawable.ic_picture))
                            .into((android.widget.ImageView) holder.itemView.findViewById(R.id.news_face_iv));
                    holder.showJumpDetail(message, push);
                    // Tapping the card opens that first message through openMessage.
                    holder.itemView.findViewById(R.id.news_layout).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openMessage(message);
                        }
                    });
                    break;
                }
                case MULTI: {
                    // A fresh inner adapter is built on each bind from the current locale's
                    // messages; a tapped item is looked up by position in that adapter and opened.
                    final ServiceMessageMultAdapter multAdapter = new ServiceMessageMultAdapter(ServiceChatActivity.this);
                    Collection<ServiceMessageInfo> messages = push.getCurrentMsgList(SystemUtil.getCurrentLocale(ServiceChatActivity.this));
                    multAdapter.setData(messages);
                    LinearListView list = (LinearListView) holder.itemView.findViewById(R.id.mult_listview);
                    list.setAdapter(multAdapter);
                    list.setOnItemClickListener(new LinearListView.OnItemClickListener() {
                        @Override
                        public void onItemClick(LinearListView parent, View view, int position, long id) {
                            openMessage(multAdapter.getItem(position));
                        }
                    });
                    break;
                }
                // Covers FROM and TO rows, which show the push's content as plain text.
                default:
                    ((TextView) holder.itemView.findViewById(R.id.message_emoji)).setText(push.getContent());
            }
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
