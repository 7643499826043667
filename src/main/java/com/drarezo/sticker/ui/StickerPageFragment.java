/*
 * Shows one page of the panel as a grid with span columns of emojis or stickers, each bound by a
 * StickerAdapter that passes taps to the listener. It registers the Glide loader before the grid
 * builds, so the items' pictures can load.
 */
package com.drarezo.sticker.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarezo.sticker.model.StickerImageRender;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the panel: the items in a grid of span columns.
 */
public class StickerPageFragment extends Fragment {

    private int mSpan = 4;
    private List<StickerImageRender> mItems = new ArrayList<>();
    private StickerAdapter.OnItemClickListener mOnItemClickListener;

    /**
     * The items are copied into a new list, so later changes to the caller's list do not reach the
     * page.
     */
    public static StickerPageFragment newInstance(int span, List<? extends StickerImageRender> items,
                                                  StickerAdapter.OnItemClickListener onItemClickListener) {
        StickerPageFragment fragment = new StickerPageFragment();
        // Like the items and listener, the span lives only in fields and not in arguments, so a
        // recreated page falls back to 4 columns and no items.
        fragment.mSpan = span;
        fragment.mItems = new ArrayList<>(items);
        fragment.mOnItemClickListener = onItemClickListener;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration must come before the adapter starts image loads; repeated calls do nothing
        // for the same Glide.
        StickerGlide.register(getContext());
        RecyclerView grid = new RecyclerView(getContext());
        grid.setLayoutManager(new GridLayoutManager(getContext(), mSpan));
        StickerAdapter<StickerImageRender> adapter = new StickerAdapter<>(mItems);
        adapter.setOnItemClickListener(mOnItemClickListener);
        grid.setAdapter(adapter);
        return grid;
    }
}
