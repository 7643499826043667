/*
 * Shows the option rows in a RecyclerView. The adapter starts empty and gets a fresh
 * MeFragmentDefaultOptions.get() list on every onResume, so the rows pick up changes made while
 * another screen was open.
 */
package com.branoro.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branoro.adapter.MeFragmentAdapter;
import com.branoro.connect.R;
import com.branoro.fragment.mefragment.MeFragmentDefaultOptions;

/**
 * The "me" tab: the rows of MeFragmentDefaultOptions (wallet, mail, favourites, feedback,
 * settings, with dividers), those the user may see.
 */
public class MeFragment2 extends McBaseFragment {
    private MeFragmentAdapter adapter;

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_me2, container, false);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.me_option_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // It starts with null data, so nothing shows until the first onResume.
        adapter = new MeFragmentAdapter(null, this);
        list.setAdapter(adapter);
        return view;
    }

    @Override public void onResume() {
        super.onResume();
        // onResume runs after onCreateView, so adapter is already set here.
        adapter.setNewData(MeFragmentDefaultOptions.get());
    }
}
