/*
 * Shows a department chooser with two parts: a horizontal breadcrumb row showing the path to the
 * current department, and a list of that department's children, each of which can be drilled into
 * or checked. All navigation and choice state lives in a presenter, which is built with the limit
 * passed in the fragment arguments. The adapter callbacks forward to the presenter, and the
 * presenter calls back through showCurNode, showCurCrumbs, refreshNodes and onUpToLimit.
 * onCreateView must read the limit before onViewCreated builds the presenter. The public preOrgan,
 * clearChoose, cancelChoose and getChooseNodes methods need that presenter to exist, so they work
 * only after onViewCreated.
 */
package com.branoro.choose.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.bean.OrganizationBean;
import com.branoro.bean.ToastBean;
import com.branoro.choose.adapter.ChooseDepartAdapter;
import com.branoro.choose.adapter.OrganizationTitleAdapter;
import com.branoro.choose.presenter.ChooseNodePresenter;
import com.branoro.choose.presenter.impl.ChooseNodePresenterImpl;
import com.branoro.choose.view.ChooseNodeActivityView;
import com.branoro.choose.view.ChooseNodeView;
import com.branoro.connect.R;
import com.branoro.fragment.McBaseFragment;
import com.branoro.glide.GlideUtil;
import com.branoro.model.OrganizationNode;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;

import java.util.List;
import java.util.Set;

public class ChooseDepartFragment extends McBaseFragment implements ChooseNodeView {

    private OrganizationTitleAdapter crumbAdapter;
    private ChooseDepartAdapter curChildrenNodeAdapter;
    @BindView(R.id.recyclerView)
    RecyclerView crumbRecyclerView;
    @BindView(com.branoro.R.id.listView)
    ListView listView;
    @BindView(com.branoro.R.id.empty_layout)
    View empty_layout;

    private ChooseNodePresenter presenter;
    /**
     * Ids taken from OrganizationBean.getParentIds. When the set is non-null, only nodes whose id
     * is in it can be drilled into; null lifts that rule.
     */
    private Set<String> ids;

    /**
     * Maximum number of chosen nodes, read from the arguments under EXTRA_LIMIT and handed to the
     * presenter.
     */
    private int limit;

    public static final String EXTRA_LIMIT = "limit";

    public boolean preOrgan() {
        return presenter.preDepart();
    }

    public void clearChoose() {
        presenter.clearChoose();
    }

    public void cancelChoose(OrganizationNode node) {
        presenter.cancelChoose(node);
    }

    public List<OrganizationNode> getChooseNodes() {
        return presenter.getChooseNodes();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_organization_groups_choose, container,
                false);
        ButterKnife.bind(this, rootView);
        // getArguments() must be non-null here, and a missing EXTRA_LIMIT key yields 0.
        limit = getArguments().getInt(EXTRA_LIMIT);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Created here so it receives the limit just read in onCreateView; afterViews and every
        // callback below rely on it existing.
        presenter = new ChooseNodePresenterImpl(this, limit);
        afterViews();
    }

    void afterViews() {
        curChildrenNodeAdapter = new ChooseDepartAdapter();
        crumbAdapter = new OrganizationTitleAdapter();
        // Fetched once per view creation, so later changes to the parent id set are not seen until
        // the view is rebuilt.
        ids = OrganizationBean.getInstance().getParentIds();
        curChildrenNodeAdapter.setOnCheckOrSelect(new ChooseDepartAdapter.OnCheckOrSelect() {

            @Override
            public void onSelect(OrganizationNode node, View weight) {
                // A row click drills in only when no id filter is set or the node's id is in it;
                // any other click is ignored.
                if (ids == null || ids.contains(node.getId())) {
                    presenter.selectNode(node);
                }
            }

            @Override
            public void onCheck(OrganizationNode node, View weight) {
                // The toggle runs before the limit check, so the check sees the count after this
                // click.
                presenter.totalChoose(node);
                presenter.checkLimit();
            }

            @Override
            public boolean canSelect(OrganizationNode node, int position) {
                return presenter.canSelect(node);
            }

            @Override
            public boolean canCheck(OrganizationNode node, int position) {
                return presenter.canChoose(node);
            }

            @Override
            public boolean isChecked(OrganizationNode node, int position) {
                return presenter.isChoose(node);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // GlideUtil image loading is paused while the list moves and resumed once it
                // settles.
                if (scrollState == SCROLL_STATE_IDLE) {
                    GlideUtil.resume();
                } else {
                    GlideUtil.pause();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int
                    totalItemCount) {
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        crumbRecyclerView.setLayoutManager(manager);
        // The crumb row's size does not depend on its items, which lets the RecyclerView skip
        // relaying itself out when the crumbs change.
        crumbRecyclerView.setHasFixedSize(true);

        listView.setAdapter(curChildrenNodeAdapter);
        crumbRecyclerView.setAdapter(crumbAdapter);

        crumbAdapter.setOnItemClickListener(new OrganizationTitleAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position, OrganizationNode node) {
                // Only the position is forwarded; the node argument is not used.
                presenter.selectCrumbNode(position);
            }
        });

        // Runs only after both adapters are attached and all listeners are set, so the presenter's
        // first callbacks have views to fill.
        presenter.navToCurDepart(true);
    }

    @Override
    public void showCurNode(final List<OrganizationNode> nodes) {
        // The empty Observable is subscribed on the main-thread scheduler and completes there at
        // once, so the doOnTerminate action touches the adapter on the UI thread whichever thread
        // the presenter calls from. The chain is bound to the fragment until DESTROY.
        Observable.empty().subscribeOn(AndroidSchedulers.mainThread()).compose(bindUntilEvent
                (FragmentEvent.DESTROY)).doOnTerminate(new Action() {
            @Override
            public void run() throws Exception {
                curChildrenNodeAdapter.setData(nodes);
                curChildrenNodeAdapter.notifyDataSetChanged();
                // The empty layout is shown only when the new child list has no rows; hideLoading
                // runs in both cases.
                if (curChildrenNodeAdapter.getCount() <= 0) {
                    empty_layout.setVisibility(View.VISIBLE);
                } else {
                    empty_layout.setVisibility(View.GONE);
                }
                hideLoading();
            }
        }).subscribe();
    }

    @Override
    public void showCurCrumbs(final List<OrganizationNode> nodes) {
        // Uses the same main-thread hop as showCurNode.
        Observable.empty().subscribeOn(AndroidSchedulers.mainThread()).compose(bindUntilEvent
                (FragmentEvent.DESTROY)).doOnTerminate(new Action() {
            @Override
            public void run() throws Exception {
                crumbAdapter.setData(nodes);
                crumbAdapter.notifyDataSetChanged();
                // Scrolls toward the end of the crumb row so the deepest department stays in view
                // after the path changes.
                crumbRecyclerView.smoothScrollToPosition(crumbAdapter.getItemCount());
            }
        }).subscribe();
    }

    @Override
    public void refreshNodes() {
        Observable.empty().subscribeOn(AndroidSchedulers.mainThread()).compose(bindUntilEvent
                (FragmentEvent.DESTROY)).doOnTerminate(new Action() {
            @Override
            public void run() throws Exception {
                // Redraws the check states without new data. Then, only if the hosting activity
                // implements ChooseNodeActivityView, it is told to refresh its own view of the
                // choice; other hosts are skipped.
                curChildrenNodeAdapter.notifyDataSetChanged();
                if (getActivity() instanceof ChooseNodeActivityView) {
                    ((ChooseNodeActivityView) getActivity()).refreshChoose();
                }
            }
        }).subscribe();
    }

    @Override
    public void onUpToLimit(int limit) {
        // The limit is formatted into the mc_choose_depart_most string.
        ToastBean.getInstance().showToast(getString(R.string.mc_choose_depart_most, limit));
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Takes the saved limit, or 20 when the bundle lacks the key.
            limit = savedInstanceState.getInt(EXTRA_LIMIT, 20);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored before calling super so the limit survives recreation together with the
        // fragment's own state.
        outState.putInt(EXTRA_LIMIT, limit);
        super.onSaveInstanceState(outState);
    }
}
