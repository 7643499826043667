/*
 * Hosts a messaging screen with two child fragments, a session list and a call record list, held
 * in sibling containers and switched by toggling their visibility from a radio group. A plus
 * button opens a shortcut popup or dialog and rotates itself by 45 degrees while that is shown.
 * When the DiffBean isMission5 flag is set, tapping the title opens a drop-down filter popup. The
 * chosen filter is stored in SessionBean, and then the session list is refreshed. Group creation
 * arrives as an EventBus event carrying JSON of user identifiers; a group name is resolved off the
 * main thread before the group is created through the IM client. Views are bound in onCreateView
 * and wired in onViewCreated, so all wiring depends on the bindings being in place first.
 */
package com.branoro.fragment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding2.view.RxView;
import com.drarezo.aop.IShowTipsAop;
import com.branoro.bean.DiffBean;
import com.branoro.bean.SessionBean;
import com.branoro.bean.UserAppAccessBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.util.StringUtil;
import com.branoro.commonui.util.ViewUtil;
import com.branoro.connect.R;
import com.branoro.database.dao.OrganizationUserDao;
import com.branoro.event.MessageCreateGroupEvent;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.GroupChatManager;
import com.branoro.im.sdk.model.UserIdentifierInfo;
import com.branoro.im.sdk.type.SessionFilterType;
import com.branoro.map.sdk.MapSDK;
import com.branoro.utils.ArrayUtil;
import com.branoro.utils.FragmentUtil;
import com.branoro.utils.GroupUtil;
import com.branoro.widget.sessionshortcut.SessionShortCutView;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageFragment extends McBaseAccessFragment implements IShowTipsAop {
    public static final int RQC_CREATE_DISCUSS = 1008;
    public static final int RQC_CREATE_GROUP = 1010;
    /**
     * Created in afterViews; clickFilter calls refreshList on it after a filter is chosen.
     */
    protected SessionFragment sessionFragment;
    public View view;
    @BindView(R.id.session_radioGroup) RadioGroup session_radioGroup;
    @BindView(com.branoro.wrap.R.id.session_message) RadioButton session_message;
    @BindView(R.id.session_telephone) RadioButton session_telephone;
    @BindView(R.id.btn_add) public ImageButton btn_add;
    @BindView(R.id.session_loading) ProgressBar session_loading;
    @BindView(R.id.container_session) View container_session;
    @BindView(R.id.container_telephone) View container_telephone;
    @BindView(R.id.tv_msg_only) View tv_msg_only;
    @BindView(R.id.btn_triangle) View btn_triangle;
    @BindView(R.id.session_title_layout) RelativeLayout session_title_layout;
    @BindView(R.id.radioGroup) RelativeLayout radioGroup;
    /**
     * True while the filter popup is meant to be open; only refreshTitle assigns it.
     */
    protected boolean isSessionFilterOpen = false;
    public McBaseFragment callFragment;

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment manager attaches the returned
        // view itself.
        view = getCreateView(inflater, container);
        // Binding must happen before returning, since afterViews in onViewCreated reads every
        // bound field.
        ButterKnife.bind(this, view);
        return view;
    }

    private View getCreateView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_message, container, false);
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        afterViews();
    }

    /**
     * Required by IShowTipsAop; this fragment does nothing when asked to show tips.
     */
    @Override public void showTips(boolean rightNow) {
    }

    private void afterViews() {
        // Both children are added once and stay attached; switching tabs only changes container
        // visibility, so each child keeps its own state.
        sessionFragment = new SessionMessageFragment();
        callFragment = getFragment();
        FragmentUtil.replaceFragment(getChildFragmentManager(), sessionFragment, R.id.container_session);
        FragmentUtil.replaceFragment(getChildFragmentManager(), callFragment, R.id.container_telephone);

        // Maps the two radio ids to the matching container; any other checked id leaves the panes
        // as they are.
        session_radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == com.branoro.wrap.R.id.session_message) {
                    showSessionFragment();
                } else if (checkedId == R.id.session_telephone) {
                    showTelFragment();
                }
            }
        });

        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Keeps the plus icon in step with the shortcut UI: 0 to 45 degrees when it
                // appears, 45 back to 0 when it goes away.
                SessionShortCutView.ViewListener viewListener = new SessionShortCutView.ViewListener() {
                    @Override public void onViewShow() {
                        rotate(btn_add, 0, 45);
                    }

                    @Override public void onViewDismiss() {
                        rotate(btn_add, 45, 0);
                    }
                };
                // The flag picks a popup anchored to btn_add or a free-standing dialog.
                if (DiffBean.getInstance().isMission5()) {
                    SessionShortCutView.showPopupWindow(MessageFragment.this, btn_add, viewListener);
                } else {
                    SessionShortCutView.showShortcutDialog(MessageFragment.this, viewListener);
                }
            }
        });

        // The session pane starts visible whatever the radio group's initial state is.
        showSessionFragment();

        if (DiffBean.getInstance().isMission5()) {
            btn_triangle.setVisibility(View.VISIBLE);
            // Called with false at startup, so the triangle animates from -180 to its resting 0
            // and no popup opens.
            refreshTitle(isSessionFilterOpen);
            ViewUtil.expandViewTouchDelegate(session_title_layout, 0, 0, 20, 20);
            // throttleFirst drops taps arriving within 100 ms of an accepted one; the map flips
            // the current state, so a tap while closed yields true and opens the filter.
            RxView.clicks(session_title_layout)
                    .throttleFirst(100, TimeUnit.MILLISECONDS)
                    .map(new Function<Object, Boolean>() {
                        @Override public Boolean apply(Object o) throws Exception {
                            return !isSessionFilterOpen;
                        }
                    })
                    .subscribe(new Consumer<Boolean>() {
                        @Override public void accept(Boolean status) throws Exception {
                            refreshTitle(status);
                        }
                    });
        }
    }

    private McBaseFragment getFragment() {
        return CallRecordFragment.newInstance();
    }

    private void rotate(View v, float from, float to) {
        // Animates the View rotation property in degrees over 300 ms, easing in and out.
        ObjectAnimator animator = ObjectAnimator.ofFloat(v, "rotation", from, to);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(300).start();
    }

    /**
     * Opening rotates the triangle to -180 and shows the popup; closing only rotates it back and
     * does not dismiss any popup itself.
     */
    private void refreshTitle(boolean filterOpen) {
        isSessionFilterOpen = filterOpen;
        if (isSessionFilterOpen) {
            rotate(btn_triangle, 0, -180);
            showSessionFilterView();
        } else {
            rotate(btn_triangle, -180, 0);
        }
    }

    @SuppressLint("InflateParams") private void showSessionFilterView() {
        View contentview = LayoutInflater.from(mContext)
                .inflate(R.layout.view_session_filter, null);
        // Full width and content height, shown below the tab area.
        PopupWindow window = new PopupWindow(contentview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentview.setFocusable(true);
        contentview.setFocusableInTouchMode(true);
        Button btnAll = (Button) contentview.findViewById(R.id.session_filter_all);
        Button btnUnread = (Button) contentview.findViewById(R.id.session_filter_unread);
        Button btnGroup = (Button) contentview.findViewById(R.id.session_filter_group);
        Button btnServiceNo = (Button) contentview.findViewById(R.id.session_filter_service_no);

        // Each button gets the same handler that differs only in the filter type it stores.
        clickFilter(window, btnAll, SessionFilterType.ALL);
        clickFilter(window, btnUnread, SessionFilterType.UNREAD);
        clickFilter(window, btnGroup, SessionFilterType.GROUP);
        clickFilter(window, btnServiceNo, SessionFilterType.SERVICE_NO);

        // Highlights whichever of the four buttons matches the stored filter, so reopening shows
        // the last choice.
        SessionFilterType value = SessionBean.getInstance().getSessionFilterType();
        btnAll.setSelected(value == SessionFilterType.ALL);
        btnUnread.setSelected(value == SessionFilterType.UNREAD);
        btnGroup.setSelected(value == SessionFilterType.GROUP);
        btnServiceNo.setSelected(value == SessionFilterType.SERVICE_NO);

        // Dims the whole activity to 70% alpha while the popup is up; onDismiss restores 1.0.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = 0.7f;
        mActivity.getWindow().setAttributes(lp);

        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override public void onDismiss() {
                // The popup is open here, so isSessionFilterOpen is true and this passes false:
                // the triangle turns back from -180 to 0 and the flag resets.
                refreshTitle(!isSessionFilterOpen);
                WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
                lp.alpha = 1.0f;
                mActivity.getWindow().setAttributes(lp);
            }
        });

        window.setFocusable(true);
        // A background drawable together with outside-touchable and focusable lets a touch outside
        // the popup, or the back key, dismiss it.
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setOutsideTouchable(true);
        window.showAsDropDown(radioGroup, 0, 0);
    }

    /**
     * Order matters: dismissing first runs onDismiss, which resets the title and window alpha,
     * before the new filter is stored and the list reloads with it.
     */
    private void clickFilter(final PopupWindow window, final View view, final SessionFilterType type) {
        RxView.clicks(view)
                .throttleFirst(100, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override public void accept(Object o) throws Exception {
                        window.dismiss();
                        SessionBean.getInstance().setSessionFilterType(type);
                        sessionFragment.refreshList(false);
                    }
                });
    }

    /**
     * Without MX_PHONE_DDN access only the plain title shows and the tab switch is hidden; with it
     * the tabs show and the title is hidden.
     */
    @Override public void refreshAccess() {
        if (!UserAppAccessBean.getInstance().hasMX_PHONE_DDN()) {
            session_title_layout.setVisibility(View.VISIBLE);
            session_radioGroup.setVisibility(View.GONE);
        } else {
            session_title_layout.setVisibility(View.GONE);
            session_radioGroup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The null check covers calls before binding or after unbind; check() fires the radio
     * listener, which shows the session pane.
     */
    public void showSession() {
        if (session_radioGroup != null){
            session_radioGroup.check(com.branoro.wrap.R.id.session_message);
        }
    }

    private void showSessionFragment() {
        container_session.setVisibility(View.VISIBLE);
        container_telephone.setVisibility(View.GONE);
    }

    private void showTelFragment() {
        container_session.setVisibility(View.GONE);
        container_telephone.setVisibility(View.VISIBLE);
    }

    /**
     * 创建群聊
     * 异步获取群名
     */
    private void createGroupChat(
            final List<UserIdentifierInfo> userIdentifierInfoList, final String groupName) {
        // The uid is read once on the calling thread and captured for the async work and
        // createGroup.
        final String uid = MapSDK.getUid();

        // concat with firstElement means the second source runs only if the first emits nothing. A
        // non-empty groupName wins; null or empty falls through to building a name from member
        // names.
        Observable.concat(Observable.create(new ObservableOnSubscribe<String>() {
            @Override public void subscribe(ObservableEmitter<String> e) throws Exception {
                if (!TextUtils.isEmpty(groupName))
                    e.onNext(groupName);
                e.onComplete();
            }
        }), Observable.create(new ObservableOnSubscribe<String>() {
            @Override public void subscribe(ObservableEmitter<String> e) throws Exception {
                StringBuilder nameSB = new StringBuilder();
                String[] uids = UserIdentifierInfo.list2Uids(userIdentifierInfoList);
                // Adds the current user if absent. For example, uids [a, b] become [a, b, uid], so
                // the caller's name is part of the computed name.
                if (!ArrayUtil.contain(uids, uid)) {
                    String[] tmp = new String[uids.length + 1];
                    System.arraycopy(uids, 0, tmp, 0, uids.length);
                    tmp[uids.length] = uid;
                    uids = tmp;
                }
                String[] names = OrganizationUserDao.getInstance().queryNamesForIds(uids);

                // The 15-character cap is checked before each append, so the string can run past
                // it. With names Alexander, Ben and Chris: 10 chars, then 14, then
                // "Alexander,Ben,Chris" at 19 when the array ends.
                for (int i = 0; i < names.length && nameSB.length() <= 15; i++) {
                    nameSB.append(names[i]);
                    if (i < names.length - 1) {
                        nameSB.append(",");
                    }
                }
                // With no names the source completes empty, firstElement emits nothing, and no
                // group is created.
                if (nameSB.length() > 0)
                    e.onNext(nameSB.toString());
                e.onComplete();
            }
        }))
                .firstElement()
                .subscribeOn(Schedulers.io())
                .compose(this.<String>bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribe(new Consumer<String>() {
                    @Override public void accept(String name) throws Exception {
                        String headInfo = GroupUtil.randomHeadPic();
                        // The resolved name goes through StringUtil.sub with 15 before being used
                        // as the group name.
                        MIMClient.getManager(GroupChatManager.class).createGroup(userIdentifierInfoList, headInfo, uid, StringUtil.sub(name, 15));
                    }
                }, new Consumer<Throwable>() {
                    // Failures from either name source or createGroup are only logged.
                    @Override public void accept(Throwable throwable) throws Exception {
                        MLog.e(throwable);
                    }
                });
    }

    public ProgressBar getSessionLoading() {
        return session_loading;
    }

    /**
     * Delivered on the main thread; a null JSON payload is ignored, while a null group name falls
     * through to the computed name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageCreateGroupEvent event) {
        String json = event.getJson();
        String name = event.getGroupName();
        if (json != null) {
            // The TypeToken keeps the generic element type, so Gson builds UserIdentifierInfo
            // objects rather than generic maps.
            Type type = new TypeToken<ArrayList<UserIdentifierInfo>>() {}.getType();
            List<UserIdentifierInfo> userIdentifierInfoList = new Gson().fromJson(json, type);
            createGroupChat(userIdentifierInfoList, name);
        }
    }
}
