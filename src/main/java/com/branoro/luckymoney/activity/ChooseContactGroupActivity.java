/*
 * Lets the user pick a fixed number of members from group jid, which comes in the intent along
 * with type, quantity and unSelect. Members load from the application on an io thread, or arrive
 * via GetUserListEvent, and fill the grid adapter; allUsers keeps the full list so search text can
 * filter it by uid or cn. Taps toggle entries in adapter.getSelects(), the same list the
 * horizontal SelectAdapter strip draws, and refreshBtnSure enables the button only at exactly
 * quantity picks. The button returns jid and the picked uids to the caller with RESULT_OK.
 */
package com.branoro.luckymoney.activity;

import android.content.Context;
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.activity.BaseActivity;
import com.branoro.commonui.event.GetUserListEvent;
import com.branoro.commonui.model.UserInfo;
import com.branoro.commonui.util.StatusBarUtil;
import com.branoro.luckymoney.R;
import com.branoro.luckymoney.R2;
import com.branoro.luckymoney.adapter.ContactGroupAdapter;
import com.branoro.luckymoney.type.LMType;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChooseContactGroupActivity extends BaseActivity {

    @BindView(R2.id.btn_sure)
    Button btn_sure;

    @BindView(R2.id.search_tv)
    EditText search_tv;
    @BindView(R2.id.gv_members)
    PullToRefreshGridView gv_members;
    @BindView(R2.id.empty_layout)
    View empty_layout;
    @BindView(R2.id.ll_selecteds)
    RecyclerView ll_selecteds;

    @BindString(R2.string.lm_contact_choose)
    String lm_contact_choose;
    @BindString(R2.string.lm_tips_choose_limit)
    String lm_tips_choose_limit;
    @BindString(R2.string.lm_tips_choose_ok)
    String lm_tips_choose_ok;

    ContactGroupAdapter adapter;
    private CommonApplication application;
    /**
     * Full member list from the latest load; searches always filter this, never the list currently
     * shown.
     */
    private ArrayList<UserInfo> allUsers;
    /**
     * Reused buffer for search hits, cleared before each search.
     */
    private ArrayList<UserInfo> searchResult;
    private SelectAdapter selectAdapter;
    private String keyWords;
    /**
     * Only ever decremented or reset to 0 here, so starting from 0 every text change gets past the
     * check in handleDelay.
     */
    private int count;
    LMType type;
    String jid;
    String[] unSelect;
    int quantity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lm_choose_contacts_group);
        ButterKnife.bind(this);

        StatusBarUtil.setColor(this, getResources().getColor(R.color.lm_redee), 0);
        type = (LMType) getIntent().getSerializableExtra("type");
        jid = getIntent().getStringExtra("jid");
        // Defaults to 0 when absent; then every tap hits the limit and the button is enabled with
        // nothing picked.
        quantity = getIntent().getIntExtra("quantity", 0);
        unSelect = getIntent().getStringArrayExtra("unSelect");
        // The application supplies the member list, the current user, avatar loading and pausing
        // of image loading.
        application = (CommonApplication) getApplicationContext();
        afterViews();
    }

    void afterViews() {
        getCustomActionBar().setTitle(lm_contact_choose);
        getCustomActionBar().showBottomLine(true);
        // No group id means nothing to load, so the screen closes at once.
        if (TextUtils.isEmpty(jid)) {
            finish();
        } else {
            adapter = new ContactGroupAdapter(this);
            gv_members.setAdapter(adapter);
            gv_members.setPullToRefreshEnabled(false);
            searchResult = new ArrayList<>();
            gv_members.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    UserInfo item = (UserInfo) parent.getItemAtPosition(position);
                    //如果未被选择则选择，否则取消选择
                    if (!adapter.getSelects().contains(item)) {
                        // For the Direct type the current user can't pick themself; identity is
                        // compared by uid.
                        if (type == LMType.Direct
                                && application.getMcUser().getUid().equals(item.getUid())) {
                            Toast.makeText(ChooseContactGroupActivity.this, getString(R.string.lm_tips_cannot_myself), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Example: with quantity 3 and three already picked, a fourth tap only
                        // shows the limit toast.
                        if (adapter.getSelects().size() >= quantity) {
                            Toast.makeText(ChooseContactGroupActivity.this, String.format(lm_tips_choose_limit, quantity), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        adapter.getSelects().add(item);
                    } else {
                        // Tapping an already picked member removes it, with no limit or self
                        // check.
                        adapter.getSelects().remove(item);
                    }
                    adapter.notifyDataSetChanged();
                    // The strip already holds this same list; setItems just redraws it.
                    selectAdapter.setItems(adapter.getSelects());
                    refreshBtnSure();
                }
            });
            gv_members.setPullToRefreshOverScrollEnabled(false);
            gv_members.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
                @Override
                public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                    handleData();
                }
            });
            gv_members.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Image loading runs while idle or finger-scrolling and pauses in other states
                    // such as a fling.
                    switch (scrollState) {
                        case SCROLL_STATE_IDLE:
                        case SCROLL_STATE_TOUCH_SCROLL:
                            application.glideResume();
                            break;
                        default:
                            application.glidePause();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(linearLayoutManager.HORIZONTAL);
            ll_selecteds.setLayoutManager(linearLayoutManager);
            // Shares the adapter's selection list, so it must be built after adapter and stays in
            // step with taps.
            selectAdapter = new SelectAdapter(this, adapter.getSelects());
            ll_selecteds.setAdapter(selectAdapter);
            // Runs before data arrives so the button reflects zero picks from the start.
            refreshBtnSure();
            handleData();
        }
    }

    private void refreshBtnSure() {
        btn_sure = findViewById(R.id.btn_sure);
        // Example: quantity 3 with 2 picked formats lm_tips_choose_ok with 2 and 3 and disables
        // the button; at 3 picks it shows send and enables it.
        if (quantity == adapter.getSelects().size()) {
            btn_sure.setText(R.string.send);
            btn_sure.setEnabled(true);
        } else {
            btn_sure.setText(String.format(lm_tips_choose_ok, adapter.getSelects().size(), quantity));
            btn_sure.setEnabled(false);
        }
    }

    void handleData() {
        showLoading();
        // getMembersById runs on an io thread and results come back on the main thread; RxJava
        // sends a null return to onError.
        Observable.fromCallable(new Callable<List<UserInfo>>() {
            @Override
            public List<UserInfo> call() throws Exception {
                return application.getMembersById(jid);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<UserInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<UserInfo> value) {
                // A null or empty list leaves the grid as it was but still hides the loading
                // dialog.
                if (value != null && value.size() > 0) {
                    // The cast needs getMembersById to return an ArrayList, otherwise it throws
                    // ClassCastException.
                    allUsers = (ArrayList<UserInfo>) value;
                    refreshView(value);
                }
                hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
                gv_members.onRefreshComplete();
                // On failure the empty view shows only if no members were displayed before.
                empty_layout.setVisibility(adapter.getCount() <= 0 ? View.VISIBLE : View.GONE);

            }

            @Override
            public void onComplete() {

            }
        });

        search_tv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so whitespace-only text counts as empty and restores the full list.
                keyWords = s.toString().trim();
                handleDelay();
            }
        });
    }

    void handleDelay() {
        count--;
        if (count <= 0) {
            if (TextUtils.isEmpty(keyWords)) {
                if (allUsers != null && allUsers.size() > 0) {
                    refreshView(allUsers);
                }
            } else {
                // Cleared first so hits from the previous keyword don't remain.
                searchResult.clear();
                getMatchList();
                count = 0;
            }
        }
    }

    void getMatchList() {
        if (allUsers != null && allUsers.size() > 0) {
            Pattern patternv = Pattern.compile("[0-9]*");
            Pattern patternw = Pattern.compile("[a-zA-Z]");
            Pattern patterne = Pattern.compile("[\u4e00-\u9fa5]");
            for (int i = 0; i < allUsers.size(); i++) {
                // Case-sensitive substring match on uid or, when present, cn; e.g. keyword 102
                // matches uid u1024.
                if (allUsers.get(i).getUid().contains(keyWords) ||
                        (allUsers.get(i).getCn() != null && allUsers.get(i).getCn().contains(keyWords))) {
                    searchResult.add(allUsers.get(i));
                }
            }
        }
        // Called even when allUsers is empty, giving an empty grid and the empty view.
        refreshView(searchResult);
    }

    /**
     * Members delivered by event replace allUsers and the grid on the main thread; a null or empty
     * list is ignored apart from hiding the loading dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GetUserListEvent event) {
        hideLoading();
        if (event.getUsers() != null && event.getUsers().size() > 0) {
            allUsers = (ArrayList<UserInfo>) event.getUsers();
            refreshView(event.getUsers());
        }
    }

    @Override
    public void showLoading(boolean cancel) {
        // The loading dialog only covers an empty grid, so reloads keep existing members visible.
        if (adapter == null || adapter.isEmpty()) {
            super.showLoading(cancel);
        }
    }


    void refreshView(List<UserInfo> lists) {
        adapter.setData(lists);
        adapter.notifyDataSetChanged();
        // Ends any pull-refresh spinner before toggling the empty view by item count.
        gv_members.onRefreshComplete();
        if (adapter.getCount() <= 0) {
            empty_layout.setVisibility(View.VISIBLE);
        } else {
            empty_layout.setVisibility(View.GONE);
        }
    }

    @OnClick(R2.id.btn_sure)
    public void sure() {
        // Uids keep selection order; the result also carries jid.
        List<UserInfo> infos = adapter.getSelects();
        String[] jids = new String[infos.size()];
        for (int i = 0; i < infos.size(); i++) {
            jids[i] = infos.get(i).getUid();
        }
        setResult(RESULT_OK, new Intent().putExtra("jid", jid)
                .putExtra("jids", jids)
        );
        finish();
    }


    /**
     * Draws one avatar per picked member in the horizontal strip, loaded by uid through the
     * application.
     */
    class SelectAdapter extends RecyclerView.Adapter<MyViewHolder> {
        private LayoutInflater mInflater;
        private List<UserInfo> mDatas;

        public SelectAdapter(Context context, List<UserInfo> datats) {
            mInflater = LayoutInflater.from(context);
            // Keeps the list reference, not a copy, so later changes to the selection show after a
            // notify.
            mDatas = datats;
        }

        public void setItems(List<UserInfo> datats) {
            this.mDatas = datats;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = mInflater.inflate(R.layout.view_lm_choosecontacts_item,
                    null);
            MyViewHolder viewHolder = new MyViewHolder(view);

            // mImg is set here, once per holder, so onBindViewHolder can reuse it.
            viewHolder.mImg = (ImageView) view.findViewById(R.id.lm_contacts_griditem_img);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder viewHolder, int i) {
            application.loadHeadImage(viewHolder.mImg, mDatas.get(i).getUid(), "");
        }
    }

    /**
     * Static so it holds no activity reference; its image view is filled in by
     * SelectAdapter.onCreateViewHolder.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;

        public MyViewHolder(View itemView) {
            super(itemView);
        }

    }

    public final static int FLAG_CONTACT = 1003;
}
