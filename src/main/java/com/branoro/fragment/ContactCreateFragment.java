/*
 * Shows the first screen of a contact chooser: rows for groups, organization, contacts, sessions,
 * search and "my computer". Each row opens another chooser fragment in the host
 * ContactChooserActivity, or picks the current user directly. onCreateView binds the views, then
 * onViewCreated runs afterViews, which sets the my-computer row's visibility and reads the action
 * type, and only then attaches the click listeners. The selection lives in the activity: clicks
 * add or remove uids there, and refresh rebuilds the my-computer checkbox from that list on resume
 * and on each RefreshMultiForwardEvent. Each click handler does nothing when the host is not a
 * ContactChooserActivity.
 */
package com.branoro.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarezo.aop.CustomAspect;
import com.branoro.activity.ContactChooserActivity;
import com.branoro.adapter.NewOrganizationAdapter;
import com.branoro.bean.UserAppAccessBean;
import com.branoro.connect.R;
import com.branoro.event.RefreshMultiForwardEvent;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.model.UserIdentifierInfo;
import com.branoro.map.sdk.MapSDK;
import com.branoro.model.OrganizationNode;
import com.branoro.model.OrganizationUser;
import com.branoro.type.OrganizationActionType;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactCreateFragment extends McBaseChooserFragment {

    /**
     * Built once in the static initializer and passed to Factory.makeJP on every afterViews call,
     * so the aspect gets a join point for that method.
     */
    private static JoinPoint.StaticPart afterViewsJoinPoint = null;

    private OrganizationActionType mActionType;

    @BindView(R.id.contact_common_ll)
    View contact_common_ll;

    /**
     * Holds the arrow and checkbox children that afterViews, clickMyComputer and refresh switch
     * between.
     */
    @BindView(R.id.contact_computer_ll)
    public View contact_computer_ll;

    @BindView(R.id.contact_group_ll)
    View contact_group_ll;

    @BindView(R.id.contact_group_ll_line)
    View contact_group_ll_line;

    static {
        // Runs before any instance exists, so afterViewsJoinPoint is set before afterViews first
        // builds its join point.
        initJoinPoints();
    }

    // 为 afterViews 准备切面连接点
    private static void initJoinPoints() {
        Factory factory = new Factory("ContactCreateFragment.java", ContactCreateFragment.class);
        afterViewsJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("0", "afterViews", "com.branoro.fragment.ContactCreateFragment", "", "", "", "void"),
                120);
    }

    /**
     * The bundle becomes the arguments that afterViews reads under the "actionType" key.
     */
    public static ContactCreateFragment newInstance(Bundle bundle) {
        ContactCreateFragment fragment = new ContactCreateFragment();

        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_create, container, false);
        // Fills the @BindView fields before onViewCreated calls afterViews, which uses
        // contact_computer_ll.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Runs before the listeners are attached, so the row's visibility is settled before any
        // click can arrive.
        afterViews();

        view.findViewById(R.id.contact_group_ll).setOnClickListener(v -> clickContactGroup());
        view.findViewById(R.id.contact_organization_ll).setOnClickListener(v -> clickContactOrganization());
        view.findViewById(R.id.contact_common_ll).setOnClickListener(v -> clickContactCreate());
        view.findViewById(R.id.contact_session_ll).setOnClickListener(v -> clickContactSession());
        // The search field and its icon both open the same ContactSearchChooseFragment.
        view.findViewById(com.branoro.R.id.search).setOnClickListener(v -> clickSearch());
        view.findViewById(com.branoro.R.id.search_iv).setOnClickListener(v -> clickSearchAudio());
        //我的电脑联系人入口
        view.findViewById(R.id.contact_computer_ll).setOnClickListener(v -> clickMyComputer());

    }

    void afterViews() {
        // The join point is made before the body runs and given to the aspect in finally, so
        // weaveToCcfAfterViews runs even if the body throws.
        JoinPoint point = Factory.makeJP(afterViewsJoinPoint, this, this);
        try {
            //过滤我的电脑
            if (getActivity() instanceof ContactChooserActivity) {
                // The row shows only when the chooser is forwarding or supports multi-forward and
                // showMyPc is true. For example, forwarding with showMyPc false hides it, and a
                // plain chooser hides it either way.
                if (((ContactChooserActivity) getActivity()).isForwarding() || ((ContactChooserActivity) getActivity()).supportMultiForward()) {
                    if (UserAppAccessBean.getInstance().showMyPc()) {
                        contact_computer_ll.setVisibility(View.VISIBLE);
                    } else {
                        contact_computer_ll.setVisibility(View.GONE);
                    }
                } else {
                    contact_computer_ll.setVisibility(View.GONE);
                }
                // In multi-forward mode the row turns into a checkbox row: the arrow is hidden and
                // the checkbox shown, and clickMyComputer and refresh cast and toggle that
                // checkbox.
                if (((ContactChooserActivity) getActivity()).supportMultiForward()) {
                    contact_computer_ll.findViewById(R.id.arrow).setVisibility(View.GONE);
                    contact_computer_ll.findViewById(com.branoro.R.id.checkbox).setVisibility(View.VISIBLE);
                }
            }


            // getArguments() must be non-null here. The value under this key is cast to
            // OrganizationActionType.
            mActionType = (OrganizationActionType) getArguments().get("actionType");
        } finally {
            CustomAspect.aspectOf().weaveToCcfAfterViews(point);
        }
    }

    void clickContactGroup() {
        if (getActivity() instanceof ContactChooserActivity) {
            ((ContactChooserActivity) getActivity()).changeFragment(GroupChooseFragment.newInstance());
        }
    }

    void clickContactOrganization() {
        if (getActivity() instanceof ContactChooserActivity) {
            ContactChooserActivity activity = ((ContactChooserActivity) getActivity());
            // Single-select hosts get MODE_SELECT_SINGLE_USER and all others MODE_SELECT_USER. An
            // empty HashSet and the activity's current uid list are passed with a listener that
            // can veto each check and then applies it.
            NewOrganizationFragment fragment = NewOrganizationFragment.newInstance(
                    ((ContactChooserActivity) getActivity()).getIsSingle() ? NewOrganizationFragment.MODE_SELECT_SINGLE_USER : NewOrganizationFragment.MODE_SELECT_USER,
                    new HashSet<>(),
                    activity.getUidList(),
                    new NewOrganizationAdapter.OnCheckChangeListener() {
                        // Returning false blocks the check. That happens for the current user when
                        // the host does not allow choosing oneself, and for any user already in
                        // the original uid list; every other user is allowed.
                        @Override
                        public boolean beforeCheckChange(NewOrganizationAdapter.ViewHolder holder, OrganizationNode node) {
                            OrganizationUser user = (OrganizationUser) node;
                            UserIdentifierInfo userIdentifierInfo = UserIdentifierInfo.ConstantPool.obtain(user.getUid(), user.getAppkey(), user.getName());
                            userIdentifierInfo.setMode(UserIdentifierInfo.IGNORE_NAME);
                            if (TextUtils.equals(node.getId(), MapSDK.getUid()) &&
                                    !((ContactChooserActivity) getActivity()).isCanChooseOwn()) {
                                // 选中自己，并且不能选自己，那么就不能选
                                return false;
                            }
                            if (getOriginalUidList().contains(userIdentifierInfo)) {
                                // 原始数据不能被选中
                                return false;
                            } else {
                                return true;
                            }
                        }

                        @Override
                        public void onCheckChange(NewOrganizationAdapter.ViewHolder holder,
                                                  Set<OrganizationNode> departmentList,
                                                  Set<UserIdentifierInfo> users,
                                                  @NonNull OrganizationNode node,
                                                  boolean check) {
                            // In choose mode a check adds the uid to the activity and an uncheck
                            // removes it, then refreshSelected updates the selection. Otherwise
                            // one tap returns the node's id as the result at once.
                            if (((ContactChooserActivity) getActivity()).getIsChoonse()) {
                                //设置选中和取消选中
                                OrganizationUser item = (OrganizationUser) node;
                                if (check) {
                                    //选中
                                    ((ContactChooserActivity) getActivity()).addUid(item.getId(), item.getAppkey(), item.getName());
                                } else {
                                    //取消选中
                                    ((ContactChooserActivity) getActivity()).removeUid(item.getId(), item.getAppkey(), 1);
                                }
                                ((ContactChooserActivity) getActivity()).refreshSelected();
                            } else {
                                // Stays null for nodes that are not OrganizationUser, so setResult
                                // then gets only the id.
                                String useAppKey = null;
                                if (node instanceof OrganizationUser) {
                                    useAppKey = ((OrganizationUser) node).getAppkey();
                                }
                                ((ContactChooserActivity) getActivity()).setResult(node.getId(), useAppKey, false);
                            }
                        }
                    });
            ((ContactChooserActivity) getActivity()).changeFragment(fragment);
        }
    }

    void clickContactCreate() {
        if (getActivity() instanceof ContactChooserActivity) {
            ((ContactChooserActivity) getActivity()).changeFragment(RosterChooseFragment.newInstance());
        }
    }

    void clickContactSession() {
        if (getActivity() instanceof ContactChooserActivity) {
            ((ContactChooserActivity) getActivity()).changeFragment(SessionChooseFragment.newInstance());
        }
    }

    void clickSearch() {
        if (getActivity() instanceof ContactChooserActivity) {
            ((ContactChooserActivity) getActivity()).changeFragment(new ContactSearchChooseFragment());
        }
    }

    void clickSearchAudio() {
        if (getActivity() instanceof ContactChooserActivity) {
            ((ContactChooserActivity) getActivity()).changeFragment(new ContactSearchChooseFragment());
        }
    }

    void clickMyComputer() {
        if (getActivity() instanceof ContactChooserActivity) {
            if (((ContactChooserActivity) getActivity()).supportMultiForward()) {
                // In multi-forward mode, tapping flips the checkbox and mirrors it in the
                // activity: checked removes the current user (uid plus base app key), unchecked
                // adds it. Without multi-forward, the current user is returned as the result at
                // once, using MIMClient's app key.
                CheckBox cb = (CheckBox) contact_computer_ll.findViewById(com.branoro.R.id.checkbox);
                if (cb.isChecked()) {
                    cb.setChecked(false);
                    ((ContactChooserActivity) getActivity()).removeUid(MapSDK.getUid(), MapSDK.getBaseAppKey(), 1);
                } else {
                    cb.setChecked(true);
                    ((ContactChooserActivity) getActivity()).addUid(MapSDK.getUid(), MapSDK.getBaseAppKey(), null, false);
                }
                ((ContactChooserActivity) getActivity()).refreshSelected();

            } else {
                ((ContactChooserActivity) getActivity()).setResult(MapSDK.getUid(), MIMClient.getAppKey(), false);
            }
        }
    }

    /**
     * Outside a ContactChooserActivity this falls back to an empty set, so the original-list veto
     * in beforeCheckChange blocks no one.
     */
    private Set<UserIdentifierInfo> getOriginalUidList() {
        if (getActivity() instanceof ContactChooserActivity) {
            return ((ContactChooserActivity) getActivity()).getOriginalUidList();
        } else {
            return new LinkedHashSet<>();
        }
    }

    @Override
    public void refresh() {
        // An event or resume can reach refresh while the fragment has no activity. Returning early
        // keeps it from touching the host then.
        if (getActivity() == null) {
            return;
        }
        if (getActivity() instanceof ContactChooserActivity) {
            if (((ContactChooserActivity) getActivity()).supportMultiForward()) {
                CheckBox cb = (CheckBox) contact_computer_ll.findViewById(com.branoro.R.id.checkbox);
                // The checked state is rebuilt from the activity's uid list, not kept here, so a
                // selection changed in another chooser fragment shows up. It is checked when the
                // list holds the key obtained for the current uid and base app key.
                UserIdentifierInfo userIdentifierInfo = UserIdentifierInfo.ConstantPool.obtain(MapSDK.getUid(), MapSDK.getBaseAppKey());
                cb.setChecked(((ContactChooserActivity) getActivity()).getUidList().contains(userIdentifierInfo));
            }
        }

    }

    @Override
    public void onResume() {
        // Runs on every resume, so the checkbox catches up with any selection made while another
        // fragment was shown.
        refresh();
        super.onResume();
    }

    /**
     * Delivered on the main thread, so refresh can change the checkbox directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshMultiForwardEvent event) {
        refresh();
    }
}
