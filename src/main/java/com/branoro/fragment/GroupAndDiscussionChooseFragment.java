/*
 * Shows a group chooser inside this fragment's frame as a child fragment. onCreateView inflates
 * the layout and binds the tabs and frame views, then calls afterViews. afterViews creates the
 * child through initFrag, loads four display strings, and puts the child into my_group_frame
 * through the child fragment manager. refresh does nothing here.
 */
package com.branoro.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.connect.R;
import com.branoro.utils.FragmentUtil;
import com.branoro.widget.NestRadioGroup;

/**
 * @file 作用：群组和讨论组选择器
 **/
public class GroupAndDiscussionChooseFragment extends McBaseChooserFragment {
    @BindView(R.id.tabs)
    NestRadioGroup tabs;
    @BindView(R.id.my_group_frame)
    FrameLayout my_group_frame;

    GroupChooseFragment groupFragment;

    String groupchat;
    String group_title;
    String discussion_add;
    String group_add;


    public static GroupAndDiscussionChooseFragment newInstance() {
        return new GroupAndDiscussionChooseFragment();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_discussion, container, false);
        // Binding has to happen before afterViews so the tabs and frame fields are set when any
        // later code reads them.
        ButterKnife.bind(this, view);
        afterViews();
        return view;
    }

    void afterViews() {
        // This must run before replaceFragment below, which would otherwise receive a null
        // groupFragment.
        initFrag();
        groupchat = getString(R.string.groupchat); //群聊
        group_title = getString(R.string.group_title); //群组
        discussion_add = getString(R.string.discussion_add); //添加讨论组
        group_add = getString(R.string.group_add); //添加群
        FragmentUtil.replaceFragment(getChildFragmentManager(), groupFragment, R.id.my_group_frame);
    }

    /**
     * Subclasses can override this to put a different child into the frame, because afterViews
     * always takes the fragment from here.
     */
    protected void initFrag() {
        groupFragment = new GroupChooseFragment();
    }

    @Override
    public void refresh() {

    }
}
