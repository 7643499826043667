/*
 * Pager adapter that shows each BannerItem as an ImageView, caching one view per position until
 * the data changes. attach sets the adapter on a BannerViewOne and triggers its onDataChange.
 * Later data changes clear the cache and call onDataChange again, so the pager's indicators and
 * timer follow the list.
 */
package com.branoro.widget.banner;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.branoro.glide.GlideApp;

import java.util.ArrayList;
import java.util.List;

public class BannerViewOneAdapter extends PagerAdapter {

    private List<BannerItem> list;
    /**
     * Null until attach; while it is null, data changes do not reach a banner.
     */
    private BannerViewOne mBanner;

    public OnSelectItemListener onSelectItemListener;

    /**
     * Views keyed by page position. The cache is cleared on every data change so items rebuild
     * from the new list.
     */
    private SparseArray<View> mViewSparseArray = new SparseArray<>();

    public BannerViewOneAdapter(List<BannerItem> list) {
        setDataList(list);
    }

    public void setDataList(List<BannerItem> list) {
        this.list = list;
        // A null list is stored as an empty one, so list is never null and getCount returns 0.
        if (this.list == null) {
            this.list = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    public void attach(BannerViewOne banner) {
        mBanner = banner;
        // setAdapter comes first because onDataChange reads the pager's adapter count.
        mBanner.setAdapter(this);
        mBanner.onDataChange();
    }

    @Override
    public int getCount() {
        return list != null && !list.isEmpty() ? list.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = getView(container, list.get(position), position);
        // A cached view may still belong to a container, and adding a view that already has a
        // parent throws, so it is detached first.
        if (imageView.getParent() != null) {
            ((ViewGroup) imageView.getParent()).removeView(imageView);
        }
        container.addView(imageView);
        imageView.setTag(list.get(position));
        return imageView;
    }

    private ImageView getView(View parent, BannerItem item, int position) {
        ImageView iv = (ImageView) mViewSparseArray.get(position);
        // Views are created only on a cache miss, so scaleType is read once per cached view.
        if (iv == null) {
            iv = new ImageView(parent.getContext());
            iv.setLayoutParams(new ViewPager.LayoutParams());
            iv.setScaleType(item.scaleType);
            mViewSparseArray.put(position, iv);
        }
        // Each image source is applied when it is set. Ids above 0 are used, and a non-empty URL
        // is loaded by Glide into the same view after the resource image.
        if (item.backResId > 0) {
            iv.setBackgroundResource(item.backResId);
        }
        if (item.resId > 0) {
            iv.setImageResource(item.resId);
        }
        if (!TextUtils.isEmpty(item.imageUrl)) {
            GlideApp.with(parent.getContext())
                    .load(item.imageUrl)
                    .into(iv);
        }
        return iv;
    }

    @Override
    public void notifyDataSetChanged() {
        // The cache is emptied before the pager asks getItemPosition. Old views then map to
        // POSITION_NONE and every page is rebuilt.
        mViewSparseArray.clear();
        super.notifyDataSetChanged();
        if (mBanner != null) {
            mBanner.onDataChange();
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // The result is the view's index in the cache, or -1 when the view is absent.
        int pos = mViewSparseArray.indexOfValue((View) object);
        return pos == -1 ? PagerAdapter.POSITION_NONE : pos;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view leaves the container but stays cached for reuse at the same position.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void setOnSelectItemListenter(OnSelectItemListener onSelectItemListener){
        this.onSelectItemListener = onSelectItemListener;
    }

    public static class BannerItem {

        public static final int TYPE_WEB = 1;
        public static final int TYPE_H5 = 2;

        public String title;
        public String imageUrl;
        public String linkUrl;
        public int type;

        public int resId;
        public int backResId;
        public ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;

        public Object tag;
        public String extra;
    }

    public interface OnSelectItemListener {
        void onSelect();
    }

    public interface OnDataChangeListener {
        void onDataChange();
    }
}
