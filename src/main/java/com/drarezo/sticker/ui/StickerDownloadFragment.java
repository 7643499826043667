/*
 * Shows one undownloaded sticker package as its name, icon and a download button. A tap disables
 * the button and fetches the package's stickers through StickerCore's client. On an io thread the
 * stickers are stamped with the package id and inserted through StickerDao. On the main thread
 * they are then attached to the package and the finish listener is told. A failure enables the
 * button again and shows a toast.
 */
package com.drarezo.sticker.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.drarezo.http.result.Result;
import com.drarezo.sticker.R;
import com.drarezo.sticker.core.StickerCore;
import com.drarezo.sticker.database.StickerDaoFactory;
import com.drarezo.sticker.model.Sticker;
import com.drarezo.sticker.model.StickerPackage;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * The page of a package not downloaded yet: its icon, name and a download button. Downloading
 * fetches the package's stickers from the sticker server, stores them and hands them to the
 * package; the listener then rebuilds the panel.
 */
public class StickerDownloadFragment extends Fragment {

    /**
     * Told on the main thread once the stickers are stored and attached to the package.
     */
    public interface OnDownloadFinishListener {
        void onFinished();
    }

    /**
     * The package and listener are set only by newInstance, not kept in arguments, so a fragment
     * the system recreates has neither.
     */
    private StickerPackage mPackage;
    private OnDownloadFinishListener mListener;

    public static StickerDownloadFragment newInstance(StickerPackage stickerPackage, OnDownloadFinishListener listener) {
        StickerDownloadFragment fragment = new StickerDownloadFragment();
        fragment.mPackage = stickerPackage;
        fragment.mListener = listener;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sticker_download, container, false);
        // Without a package, the layout is returned with no data and no click handler.
        if (mPackage == null) {
            return view;
        }
        ((TextView) view.findViewById(R.id.sticker_package_name)).setText(mPackage.getName());
        Glide.with(this).load(mPackage.getSmallPicUrl()).into((ImageView) view.findViewById(R.id.sticker_package_icon));
        final Button download = (Button) view.findViewById(R.id.sticker_download);
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button first keeps repeated taps from starting parallel downloads;
                // only the error path enables it again.
                download.setEnabled(false);
                download();
            }
        });
        return view;
    }

    private void download() {
        // The package is captured once so that both callbacks work on the same object.
        final StickerPackage stickerPackage = mPackage;
        StickerCore.getInstance(getContext()).getStickerClient(getContext()).showEmoticonList(stickerPackage.getId())
                .map(new Function<Result<List<Sticker>>, List<Sticker>>() {
                    @Override
                    public List<Sticker> apply(Result<List<Sticker>> result) throws Exception {
                        // A failed result or missing data becomes an exception carrying the server
                        // message, which goes to the error consumer.
                        if (!result.isSuccess() || result.getData() == null) {
                            throw new IllegalStateException(result.getMsg());
                        }
                        for (Sticker sticker : result.getData()) {
                            // Stamping the package id lets queryForPackageId find these stickers
                            // later.
                            sticker.setPackageId(stickerPackage.getId());
                        }
                        // The insert runs on the io scheduler because of the subscribeOn below,
                        // off the main thread.
                        StickerDaoFactory.getStickerDao(getContext()).insert(result.getData());
                        return result.getData();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Sticker>>() {
                    @Override
                    public void accept(List<Sticker> stickers) {
                        // Attaching the list changes the page count: for example, 20 stickers give
                        // (20 + 7) / 8 = 3 pages instead of the single download page.
                        stickerPackage.setStickerList(stickers);
                        if (mListener != null) {
                            mListener.onFinished();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // The view may be gone by the time the error arrives; the button and toast
                        // are touched only while it exists.
                        if (getView() != null) {
                            getView().findViewById(R.id.sticker_download).setEnabled(true);
                            Toast.makeText(getContext(), R.string.sticker_download_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
