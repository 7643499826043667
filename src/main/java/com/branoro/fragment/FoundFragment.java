/*
 * Shows the discovery page as a vertical list of menu entries, with a scan button in the title bar
 * that opens CaptureActivity once camera permission is granted. Menu data arrives through update,
 * which sorts it by group and then by sequence and stores it in data. The data reaches the adapter
 * right away if the page is visible, or later from setUserVisibleHint when the page becomes
 * visible. RefreshFoundCountEvent events delivered on the main thread replace the adapter's rows
 * directly.
 */
package com.branoro.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarezo.aop.IShowTipsAop;
import com.branoro.R;
import com.branoro.adapter.FoundAdapter;
import com.branoro.brcode.activity.CaptureActivity;
import com.branoro.common.sdk.util.rxpermissions.RxPermissionsUtils;
import com.branoro.event.RefreshFoundCountEvent;
import com.branoro.map.sdk.rest.result.FindMenuList;
import com.branoro.map.sdk.rest.result.FindSetting;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FoundFragment extends McBaseAccessFragment implements IShowTipsAop {

    @BindView(com.branoro.connect.R.id.mc_common_title)
    TextView mc_common_title;

    @BindView(com.branoro.connect.R.id.mc_common_title_left)
    TextView mc_common_title_left;
    @BindView(com.branoro.connect.R.id.mc_common_title_right_ibtn)
    ImageButton mc_common_title_right_ibtn;

    @BindView(com.branoro.connect.R.id.found_app_list)
    RecyclerView found_app_list;


    @BindView(R.id.empty_layout)
    View empty_layout;

    private FoundAdapter foundAdapter;

    /**
     * Holds the latest sorted menu list. The adapter is handed this same list in init and again on
     * every visibility change.
     */
    private List<FindMenuList> data = new ArrayList<>();
    /**
     * Set to false the first time the page becomes visible after its views exist.
     */
    boolean firstLoad = true;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(com.branoro.connect.R.layout.fragment_found, container, false);
        ButterKnife.bind(this, view);
        init();
        return view;
    }

    private void init() {

        mc_common_title.setText(com.branoro.wrap.R.string.found);
        mc_common_title_left.setVisibility(View.GONE);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        foundAdapter = new FoundAdapter(data);
        found_app_list.setLayoutManager(layoutManager);
        found_app_list.setAdapter(foundAdapter);
        initScan();
    }


    /**
     * Returns the list it is given, unchanged.
     */
    private List<FindMenuList> initFindMenuData(List<FindMenuList> findMenuLists)
    {

        return findMenuLists;
    }


    private void initScan() {
        mc_common_title_right_ibtn.setImageResource(com.branoro.connect.R.drawable.mc_ic_scanning);
        mc_common_title_right_ibtn.setVisibility(View.VISIBLE);
        mc_common_title_right_ibtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission request is tied to the fragment lifecycle, so a result that
                // arrives after DESTROY is ignored.
                RxPermissionsUtils.request(getContext(), Manifest.permission.CAMERA)
                        .compose(FoundFragment.this.<Boolean>bindUntilEvent(FragmentEvent.DESTROY))
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                if (aBoolean) {
                                    Intent intent = new Intent();
                                    intent.setClass(mActivity, CaptureActivity.class);
                                    FoundFragment.this.startActivity(intent);
                                } else {
                                    Toast.makeText(mActivity, com.melletix.k9.R.string.permission_camera_failed, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        });


    }

    /**
     * This can be called before onCreateView, so the adapter null check skips work until the views
     * exist. Data set by update() reaches the adapter here, or at once if the page is visible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && foundAdapter != null) {
            // The null check on foundAdapter also ensures the views are bound, because the adapter
            // is created only in init after ButterKnife.bind.
            firstLoad = false;
            foundAdapter.setData(data);
            if (foundAdapter.getItemCount() == 0) {
                empty_layout.setVisibility(View.VISIBLE);
            } else {
                empty_layout.setVisibility(View.GONE);
            }
            if (data != null && data.size() > 0) {
                refreshCount(data);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (foundAdapter != null && data !=null && data.size()>0) refreshCount(data);
    }

    @Override
    public void refreshAccess() {

    }

    public void update(FindSetting findSetting) {
        if (findSetting.getFindMenuList() != null) {
            // The sort reorders the list held by findSetting itself, and that same list is then
            // stored in data.
            Collections.sort(findSetting.getFindMenuList(), new Comparator<FindMenuList>() {
                @Override
                public int compare(FindMenuList lhs, FindMenuList rhs) {
                    int groupIdC = lhs.getFindMenuGroup().compareTo(rhs.getFindMenuGroup());
                    if (groupIdC == 0) {
                        // Within one group, entries are ordered by seq. For example, seq 2 against
                        // seq 5 gives -3, so the entry with seq 2 comes first.
                        groupIdC = lhs.getSeq() - rhs.getSeq();
                    }
                    return groupIdC;
                }
            });
            // If the fragment is already visible the adapter is refreshed now; otherwise it picks up
            // the new data the next time the fragment becomes visible.
            data = initFindMenuData(findSetting.getFindMenuList());
            if (foundAdapter != null && getUserVisibleHint()) {
                foundAdapter.setData(data);
                foundAdapter.notifyDataSetChanged();
                empty_layout.setVisibility(foundAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }

        }
    }

    private void refreshCount(List<FindMenuList> findMenuLists) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshFoundCountEvent refreshFoundCountEvent) {
        List<FindMenuList> lists = refreshFoundCountEvent.getLists();
        if (lists != null && lists.size() > 0) {
            // The event list goes only to the adapter and does not replace data, so the next
            // visibility change puts data back into the adapter.
            foundAdapter.setData(initFindMenuData(lists));
            foundAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void showTips(boolean show) {

    }
}
