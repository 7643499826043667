/*
 * Builds the emoji and sticker panel from a pager, a tab bar and a page indicator, all driven by
 * EmojiPagerAdapter. The adapter starts with an empty package list, so the emojis show at once.
 * The app's packages are then loaded off the main thread through StickerCore. When they arrive,
 * the adapter gets the new list and the tabs are set up again. The load is disposed when the view
 * is destroyed.
 */
package com.drarezo.sticker.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drarezo.http.result.Result;
import com.drarezo.sticker.R;
import com.drarezo.sticker.core.StickerCore;
import com.drarezo.sticker.model.StickerPackage;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat input's emoji and sticker panel: the built-in emojis, then the app's sticker packages
 * (argument {@link #APP_KEY}) as the sticker server lists them, one tab each. A tap on an item goes
 * to the listener set with {@link #setOnItemClickListener}.
 */
public class StickerFragment extends Fragment {

    /**
     * The argument key under which newInstance stores the app key that selects the package list.
     */
    public static final String APP_KEY = "appKey";

    private StickerAdapter.OnItemClickListener mOnItemClickListener;
    /**
     * Kept so onDestroyView can stop a load that has not finished yet.
     */
    private Disposable mLoading;

    public static StickerFragment newInstance(String appKey) {
        StickerFragment fragment = new StickerFragment();
        Bundle args = new Bundle();
        args.putString(APP_KEY, appKey);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnItemClickListener(StickerAdapter.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sticker_fragment, container, false);
        final ViewPager pager = (ViewPager) view.findViewById(R.id.sticker_pager);
        final TabLayout tabs = (TabLayout) view.findViewById(R.id.sticker_tabs);
        final CirclePageIndicator indicator = (CirclePageIndicator) view.findViewById(R.id.sticker_indicator);
        final EmojiPagerAdapter adapter = new EmojiPagerAdapter(this);
        // The listener is read here, so setOnItemClickListener must be called before the view is
        // created to reach the adapter.
        adapter.setOnItemClickListener(mOnItemClickListener);
        // An empty list makes the first layout show only the built-in emojis.
        adapter.setPackageList(new ArrayList<StickerPackage>());
        pager.setAdapter(adapter);
        // Ties the pager, tabs and indicator together for the current pages.
        adapter.setupTabLayout(pager, tabs, indicator);
        mLoading = StickerCore.getInstance(getContext()).getPackageList(getArguments().getString(APP_KEY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<StickerPackage>>>() {
                    @Override
                    public void accept(Result<List<StickerPackage>> result) {
                        // A new package list changes the pages, so the adapter is notified and the
                        // tabs are set up again to match.
                        adapter.setPackageList(result.getData());
                        adapter.notifyDataSetChanged();
                        adapter.setupTabLayout(pager, tabs, indicator);
                    }
                }, new Consumer<Throwable>() {
                    // On error the panel stays as it is.
                    @Override
                    public void accept(Throwable throwable) {
                        // the panel keeps the emojis; the packages come with the next opening
                    }
                });
        return view;
    }

    @Override
    public void onDestroyView() {
        // Disposing stops the result from reaching views that no longer exist.
        if (mLoading != null) {
            mLoading.dispose();
        }
        super.onDestroyView();
    }
}
