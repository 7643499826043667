/*
 * Shows an organization tree as a horizontal breadcrumb of departments above a list of the current
 * department's children, either for browsing contacts or for picking users or departments.
 * navigateTo starts the view: it resolves a user, falling back to the logged-in one, loads that
 * user's department path into the breadcrumb and loads the children of the last department into
 * the list. spreadDept then moves to another department after a list tap, a breadcrumb tap or
 * goBack, first saving the list's scroll state in stateMap. Both loads run through RxJava, show
 * progress while pending, hide it when the stream ends and are disposed when the view is
 * destroyed.
 */
package com.branoro.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.drarezo.decorate.WaterMarkHelperKt;
import com.branoro.ConnectApplication;
import com.branoro.activity.SearchActivity;
import com.branoro.activity.VCardActivity;
import com.branoro.adapter.NewOrganizationAdapter;
import com.branoro.bean.DifferentBean;
import com.branoro.choose.adapter.OrganizationTitleAdapter;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.model.ObjString;
import com.branoro.core.impl.Organization;
import com.branoro.events.ContactChangeEvent;
import com.branoro.im.sdk.model.UserIdentifierInfo;
import com.branoro.map.sdk.MapSDK;
import com.branoro.model.OrganizationDepart;
import com.branoro.model.OrganizationNode;
import com.branoro.model.OrganizationUser;
import com.branoro.rest.OrgRequestHeaderBuilder;
import com.branoro.rest.result.OrgObserver;
import com.branoro.widget.watermark.WaterMarkDrawable;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.aspectj.lang.annotation.Pointcut;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewOrganizationFragment extends McBaseChooserFragment {

    @BindView(com.branoro.connect.R.id.list_container)
    public FrameLayout listContainer;

    @BindView(com.branoro.connect.R.id.progressBar)
    MaterialProgressBar progressBar;
    /**
     * Not bound by ButterKnife; it is taken from refreshLayout in onViewCreated, so it is null
     * before then.
     */
    RecyclerView mRecyclerView;
    @BindView(com.branoro.R.id.search)
    public FrameLayout search;

    /**
     * Only the selecting newInstance changes this; otherwise the fragment browses.
     */
    public int mMode = MODE_NORMAL;
    /**
     * The order of these values matters: both loading paths treat every mode below
     * MODE_SELECT_DEPT as listing users and departments, and MODE_SELECT_DEPT as listing
     * departments only.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_SELECT_SINGLE_USER = 1;
    public static final int MODE_SELECT_USER = 2;
    public static final int MODE_SELECT_DEPT = 3;
    private NewOrganizationAdapter mAdapter;

    @BindView(com.branoro.connect.R.id.node_title)
    public RecyclerView nodeTitle;
    private OrganizationTitleAdapter mTitleAdapter;

    /**
     * Handed to the list adapter, which reports selection changes through it.
     */
    private NewOrganizationAdapter.OnCheckChangeListener mListener;

    @BindView(com.branoro.wrap.R.id.refresh_layout)
    PullToRefreshRecyclerView refreshLayout;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Starting point for navigateTo in browsing mode; the selecting factory leaves it null.
     */
    private OrganizationUser currentUser;
    private OrgRequestHeaderBuilder mBuilder;
    /**
     * Department whose children the list shows; spreadDept sets it before its load finishes, and
     * navigateTo sets it on the io thread.
     */
    private OrganizationNode currentNode;
    /**
     * Preselected departments and users, handed unchanged to the list adapter.
     */
    private Set<OrganizationNode> mDeptSet;
    private Set<UserIdentifierInfo> mUserSet;
    /**
     * Saved LinearLayoutManager states keyed by string, so that returning to a department can
     * restore its scroll position; 8 is only the starting capacity.
     */
    public ArrayMap<String, Parcelable> stateMap = new ArrayMap<>(8);

    /**
     * Browsing mode. A null user, or one without a uid or department number, makes navigateTo
     * fall back to the logged-in user.
     */
    public static NewOrganizationFragment newInstance(OrganizationUser user) {
        NewOrganizationFragment fragment = new NewOrganizationFragment();
        fragment.currentUser = user;
        return fragment;
    }

    /**
     * Selecting mode; currentUser stays null, so navigateTo starts from the logged-in user.
     */
    public static NewOrganizationFragment newInstance(int selectMode, Set<OrganizationNode> deptSet, Set<UserIdentifierInfo> userSet, NewOrganizationAdapter.OnCheckChangeListener changeListener) {
        NewOrganizationFragment fragment = new NewOrganizationFragment();
        fragment.mMode = selectMode;
        fragment.mListener = changeListener;
        fragment.mDeptSet = deptSet;
        fragment.mUserSet = userSet;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(com.branoro.connect.R.layout.fragment_new_organization, container, false);
        // Fills the @BindView fields through NewOrganizationFragment_ViewBinding; onViewCreated
        // uses them at once, so this must run first.
        ButterKnife.bind(this, contentView);
        return contentView;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Search shows in browsing mode, or in department mode only when showSearchLayout returns
        // true, which as shown it does not.
        search.setVisibility((mMode == MODE_NORMAL || (mMode == MODE_SELECT_DEPT && showSearchLayout())) ? View.VISIBLE : View.GONE);
        mRecyclerView = refreshLayout.getRefreshableView();
        // Pull-to-refresh is switched off; the widget only hosts the RecyclerView.
        refreshLayout.setMode(PullToRefreshBase.Mode.DISABLED);
        mTitleAdapter = new OrganizationTitleAdapter();
        mTitleAdapter.setOnItemClickListener(new OrganizationTitleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int adapterPosition, OrganizationNode node) {

                // A breadcrumb tap passes the tapped position to remove, the same call goBack
                // makes, but not when only one crumb exists; the tapped department is then loaded.
                if (mTitleAdapter.getItemCount() > 1) {
                    mTitleAdapter.remove(adapterPosition);
                }
                // The cast assumes every crumb is a department.
                spreadDept((OrganizationDepart) node, new Action() {
                    @Override
                    public void run() throws Exception {
                        hideLoading();
                    }
                });
            }
        });
        nodeTitle.setAdapter(mTitleAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        nodeTitle.setLayoutManager(linearLayoutManager);
        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mAdapter = new NewOrganizationAdapter(mMode, mDeptSet, mUserSet);
        mAdapter.setShowDepartmentCount(showDepartmentCount());
        mAdapter.setOnCheckChangeListener(mListener);
        mAdapter.setOnItemClickListener(new NewOrganizationAdapter.OnItemClickListener() {

            @Override
            public void onClick(NewOrganizationAdapter.ViewHolder holder, OrganizationNode node) {
                // Tapping a department drills into it; its crumb is added only when the load ends,
                // on success or error, and the scroll target is the item count, one past the last
                // index, to reveal the new end.
                if (node instanceof OrganizationDepart) {
                    spreadDept((OrganizationDepart) node, new Action() {
                        @Override
                        public void run() throws Exception {
                            hideLoading();
                            mTitleAdapter.add((OrganizationDepart) node);
                            nodeTitle.smoothScrollToPosition(mTitleAdapter.getItemCount());
                        }
                    });
                } else {
                    // Any other node opens its card by id; appkey and department number are added
                    // only for an OrganizationUser.
                    Intent intent = new Intent(mContext, VCardActivity.class);
                    intent.putExtra("uid", node.getId());
                    if (node instanceof OrganizationUser) {
                        intent.putExtra("appkey", ((OrganizationUser) node).getAppkey());
                        intent.putExtra("departmentNumber", ((OrganizationUser) node).getDepartmentnumber());
                    }
                    intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                    startActivity(intent);
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        closeAnim(nodeTitle);
        closeAnim(mRecyclerView);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request codes 10002 and 10003 keep results of single-user and department
                // searches apart; browsing mode starts search without expecting a result.
                if (mMode == MODE_SELECT_SINGLE_USER) {
                    SearchActivity.startForResult(getActivity(), 10002, null, SearchActivity.FLAG_SINGLE | SearchActivity.FLAG_CONTACTS, null);
                } else if (mMode == MODE_SELECT_DEPT) {
                    SearchActivity.startForResult(getActivity(), 10003, null, 1048577, null);
                } else {
                    SearchActivity.start(getActivity(), null, SearchActivity.FLAG_SINGLE | SearchActivity.FLAG_CONTACTS, null);
                }
            }
        });
        // Both loading paths pass mBuilder, so it must exist before navigateTo runs.
        mBuilder = OrgRequestHeaderBuilder.max();

        // In department mode the user's own department is dropped from the breadcrumb path, as
        // traced in navigateTo.
        navigateTo(currentUser, mMode == MODE_SELECT_DEPT);
        if(DifferentBean.getInstance().showOrgWaterMark()) {
            WaterMarkDrawable waterMark = new WaterMarkDrawable(WaterMarkHelperKt.getWaterMarkOrg());
            listContainer.setForeground(waterMark);
        }

    }

    /**
     * The old node's scroll state is saved before currentNode changes, so currentNode must still
     * name the department being left. Modes below MODE_SELECT_DEPT fetch children with mBuilder;
     * department mode fetches subdepartments only. showLoading runs on subscribe, and the caller's
     * action runs on the main thread once the stream completes or fails. On success the new cursor
     * replaces the adapter's; on failure the error is only logged and the list keeps its old
     * cursor even though currentNode has moved.
     */
    private void spreadDept(final OrganizationDepart dept, final Action action) {

        if (currentNode != null) {
            stateMap.put(currentNode.getId(), mLinearLayoutManager.onSaveInstanceState());
        }
        currentNode = dept;
        Observable<Cursor> observable;
        if (mMode < MODE_SELECT_DEPT) {
            observable = Organization.getInstance(getContext()).getChildrenCursor(mBuilder, dept);
        } else {
            observable = Organization.getInstance(getContext()).getChildrenDeptCursor(dept);
        }
        observable.doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                showLoading();
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(action)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(NewOrganizationFragment.this.<Cursor>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new OrgObserver<Cursor>(getContext()) {
                    @Override
                    public void onSuccess(Cursor cursor) throws Exception {
                        spreadBoeDept(cursor, dept, mAdapter, mLinearLayoutManager);

                    }

                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                    }
                });
    }

    /**
     * Swaps in the new cursor, then restores the scroll state stored under the department's
     * number; with no entry, get returns null, which LinearLayoutManager ignores.
     */
    @Pointcut
    private void spreadBoeDept(Cursor cursor, OrganizationDepart dept, NewOrganizationAdapter mAdapter, LinearLayoutManager mLinearLayoutManager) {
        mAdapter.changeCursor(cursor);
        mLinearLayoutManager.onRestoreInstanceState(stateMap.get(dept.getDepartmentNumber()));
    }

    /**
     * Wraps a department number in an otherwise empty user; an empty number, having no uid beside
     * it, makes navigateTo fall back to the logged-in user.
     */
    public void navigateTo(String departmentNumber, final boolean skipCurrentDept) {
        OrganizationUser user = new OrganizationUser();
        user.setDepartmentnumber(departmentNumber);
        navigateTo(user, skipCurrentDept);
    }

    public void navigateTo(final OrganizationUser user, final boolean skipCurrentDept) {
        // The first step emits whether to fall back: true for a null user or one with neither uid
        // nor department number, in which case the logged-in user is fetched by MapSDK uid and
        // base app key.
        Observable
                .just(user == null || (TextUtils.isEmpty(user.getUid()) && TextUtils.isEmpty(user.getDepartmentnumber())))
                .subscribeOn(Schedulers.io())
                .concatMap(new Function<Boolean, ObservableSource<OrganizationUser>>() {
                    @Override
                    public ObservableSource<OrganizationUser> apply(@NonNull Boolean aBoolean) throws Exception {
                        return aBoolean ?
                                Organization.getInstance(getContext()).getUser(mBuilder, MapSDK.getUid(), MapSDK.getBaseAppKey()) :
                                Observable.just(user);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(final Disposable disposable) throws Exception {
                        showLoading();
                    }
                })
                .flatMap(new Function<OrganizationUser, ObservableSource<List<OrganizationDepart>>>() {
                    @Override
                    public ObservableSource<List<OrganizationDepart>> apply(@NonNull OrganizationUser user) throws Exception {
                         // If the contact-access privilege, compared as a string with the stored
                         // config and with null matching null, has changed, accessFilter runs
                         // before the department path is loaded.
                         ObjString contactAccessObj=ConnectApplication.getInstance().getPrivilegesInfo().getContact_access();
                        String contactAccess = contactAccessObj == null ? null : contactAccessObj.toString();
                        String old = Organization.getInstance(getContext()).getConfigContactAccess();
                        if (!TextUtils.equals(contactAccess, old)) {
                            Organization.getInstance(getContext()).accessFilter();
                        }
                        return Organization.getInstance(getContext()).deptsAndEmpsInit(mBuilder, user);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<List<OrganizationDepart>, OrganizationDepart>() {
                    @Override
                    public OrganizationDepart apply(@NonNull List<OrganizationDepart> data) throws Exception {
                        // Builds the breadcrumb on the main thread. With the hooks as shown it is
                        // root followed by the filtered path, for example root, A, B.
                        List<OrganizationNode> orgs = new ArrayList<>();
                        if (!removeRoot()) {
                            orgs.add(Organization.getInstance(getContext()).getRoot());

                            if (!onlyRoot()) {
                                orgs.addAll(filterVisible(getContext(), data));//过滤可见性设置
                            }
                        } else {
                            orgs.addAll(data);
                        }

                        // With skipCurrentDept, root, A, B becomes root, A, and A's children are
                        // listed; the size check keeps at least one crumb.
                        if (skipCurrentDept && orgs.size()>1) {
                            orgs.remove(orgs.size() - 1);
                        }
                        mTitleAdapter.setData(orgs);
                        mTitleAdapter.notifyDataSetChanged();
                        nodeTitle.smoothScrollToPosition(orgs.size());
                        // The last crumb becomes the department to list and must be an
                        // OrganizationDepart.
                        return (OrganizationDepart) orgs.get(orgs.size() - 1);
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Function<OrganizationDepart, ObservableSource<Cursor>>() {
                    @Override
                    public ObservableSource<Cursor> apply(final OrganizationDepart dept) throws Exception {
                        // Unlike spreadDept, nothing is saved to stateMap here, and the new list
                        // opens without a restored scroll position.
                        currentNode = dept;
                        Observable<Cursor> observable;
                        if (mMode < MODE_SELECT_DEPT) {
                            observable = Organization.getInstance(getContext()).getChildrenCursor(mBuilder, dept);
                        } else {
                            observable = Organization.getInstance(getContext()).getChildrenDeptCursor(dept);
                        }
                        return observable;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        hideLoading();
                    }
                })
                .compose(NewOrganizationFragment.this.<Cursor>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OrgObserver<Cursor>(getContext()) {
                    @Override
                    public void onSuccess(Cursor cursor) throws Exception {
                        mAdapter.changeCursor(cursor);
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                    }
                });

    }

    /**
     * Zeroes every item animation duration and disables change animations, so cursor swaps and
     * notifyDataSetChanged redraw rows in place instead of animating.
     */
    private void closeAnim(RecyclerView rv) {
        final RecyclerView.ItemAnimator animator = rv.getItemAnimator();
        // turn off all item animations
        animator.setAddDuration(0);
        animator.setChangeDuration(0);
        animator.setMoveDuration(0);
        animator.setRemoveDuration(0);
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
    }

    @Pointcut
    private boolean removeRoot(){return false;}
    @Pointcut
    private boolean onlyRoot() {return false;}
    /**
     * Passed to the list adapter once, in onViewCreated.
     */
    @Pointcut
    private boolean showDepartmentCount() {
        return false;
    }
    /**
     * Read only in department mode; browsing mode shows search regardless.
     */
    @Pointcut
    public boolean showSearchLayout() {
        return false;
    }
    /**
     * Applied to the user's department path only, never to the root; as shown it returns the list
     * unchanged.
     */
    @Pointcut
    public List<OrganizationDepart> filterVisible(Context context, List<OrganizationDepart> orgs) {
        return orgs;
    }

    @Override
    public void refresh() {
        // Rebinds all rows against the current cursor without reloading it.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Pops one level: with three crumbs, remove gets index 1, the same call a tap on that crumb
     * makes, and the crumb that is last afterwards is loaded. Returns false with one crumb, or
     * before onViewCreated has created the title adapter, leaving back handling to the caller.
     */
    public boolean goBack() {
        if (mTitleAdapter != null && mTitleAdapter.getItemCount() > 1) {
            int i = mTitleAdapter.getItemCount() - 2;
            mTitleAdapter.remove(i);
            OrganizationDepart node = (OrganizationDepart) mTitleAdapter.getItem(mTitleAdapter.getItemCount() - 1);
            spreadDept(node, new Action() {
                @Override
                public void run() throws Exception {
                    hideLoading();

                }
            });
            return true;

        }
        return false;
    }


    /**
     * EventBus delivers on the main thread; a contact change only rebinds rows, reusing the
     * current cursor.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ContactChangeEvent.ChangeEvent event) {
        mAdapter.notifyDataSetChanged();
    }
}
