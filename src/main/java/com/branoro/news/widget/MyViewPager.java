/*
 * Builds an image carousel from an inflated layout holding a ViewPager, a row of dots and a
 * description text. setOnImageClickListener takes image URLs, descriptions and a click callback,
 * builds one dot per image, and installs an adapter that reports Integer.MAX_VALUE pages and maps
 * each page to position % imgCount. It then starts near the middle so the user can swipe a long
 * way in either direction. onPageSelected keeps the dots and description in step with the page,
 * using count as the index of the dot currently highlighted. destory drops every reference and
 * ends the instance's use.
 */
package com.branoro.news.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branoro.commonui.CommonApplication;
import com.branoro.news.R;

import java.util.ArrayList;
import java.util.List;

public class MyViewPager extends LinearLayout implements
        ViewPager.OnPageChangeListener {
    private View view, v;
    private ViewPager vp;
    private TextView tv, tv_desc;
    private LinearLayout ll, ll_point;

    private MyPagerAdapter adapter;
    /**
     * count holds the image index of the highlighted dot; onPageSelected reads it to undo the old
     * highlight before setting the new one.
     */
    private int count;

    private List<String> descs = new ArrayList<String>();
    private List<String> imgPaths = new ArrayList<String>();
    ImageCycleViewListener imageOnClickListener;
    private LayoutParams params;
    private ImageView[] imgs;
    private int imgCount;

    public MyViewPager(Context context) {
        super(context);
        init(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        view = View.inflate(context, R.layout.item_viewpager, null);
        addView(view);
        vp = (ViewPager) view.findViewById(R.id.vp);
        tv = (TextView) view.findViewById(R.id.tv);
        tv_desc = (TextView) view.findViewById(R.id.tv_desc);
        ll = (LinearLayout) view.findViewById(R.id.ll);
        ll_point = (LinearLayout) view.findViewById(R.id.ll_point);
    }

    private ImageView getImageView(ImageView imageView, String path,
                                   final int position) {
        // A null imageView means a new view is built: the image loads through the application's
        // loadUrlImage with viewpager_bg as the placeholder, and a click reports the index within
        // the image list.
        if (imageView == null) {
            imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Context context = this.getContext();
            if (context != null) {
                CommonApplication app = (CommonApplication) context.getApplicationContext();
                app.loadUrlImage(imageView, path, R.drawable.viewpager_bg);
            }
            imageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // position is already an image index when it comes from instantiateItem, so
                    // the modulo leaves it unchanged.
                    imageOnClickListener.onImageClick(position % imgCount, v);
                }
            });
        }
        // A view still attached elsewhere is detached first, because ViewGroup.addView throws for
        // a child that already has a parent.
        if (imageView.getParent() != null) {
            ViewGroup group = (ViewGroup) imageView.getParent();
            group.removeView(imageView);
        }
        vp.addView(imageView);
        return imageView;
    }

    class MyPagerAdapter extends PagerAdapter {

        // 获取整个页卡的数量
        @Override
        public int getCount() {
            // The huge count makes the pager effectively endless; instantiateItem picks the actual
            // image by modulo.
            return Integer.MAX_VALUE;
        }

        // 判断是否为同一页卡
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        // 对超出范围的资源进行销毁操作
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page object returned from instantiateItem is the ImageView itself, so it is
            // removed directly, and isViewFromObject compares with ==.
            vp.removeView((View) object);
        }

        // 实例化一个页卡，相当于Adapter里面的getView方法
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // With a single image, every page shows image 0 and path 0.
            if (imgCount <= 1) {
                return getImageView(imgs[0], imgPaths.get(0), 0);
            } else {
                return getImageView(imgs[position % imgCount],
                        imgPaths.get(position % imgCount), position % imgCount);
            }

        }
    }

    // 滑动过程中的操作
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    // 滑动之后页卡的位置
    @Override
    public void onPageSelected(int arg0) {
        // The old dot is shrunk before the new one is enlarged, so the result is right even when
        // both indexes are equal. With 3 images, page 1073741824 gives i = 1, so dot 1 becomes
        // 10x10 and enabled while dot count returns to 6x6.
        int i = arg0 % imgCount;
        params = new LinearLayout.LayoutParams(6, 6);
        params.setMargins(8, 0, 0, 0);
        ll_point.getChildAt(count).setLayoutParams(params);
        ll_point.getChildAt(count).setEnabled(false);

        params = new LinearLayout.LayoutParams(10, 10);
        params.setMargins(8, 0, 0, 0);
        ll_point.getChildAt(i).setLayoutParams(params);
        ll_point.getChildAt(i).setEnabled(true);
        tv_desc.setText(descs.get(i));
        count = i;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * 装配图片URL 以及回调接口
     *
     * @param paths
     * @param descs
     * @param imageCycleViewListener
     * @param isAD
     */
    public void setOnImageClickListener(List<String> paths, List<String> descs,
                                        ImageCycleViewListener imageCycleViewListener, boolean isAD) {
        this.imgPaths = paths;
        this.descs = descs;
        this.imageOnClickListener = imageCycleViewListener;
        // paths and descs are stored as given, without copying, and descs is read with the same
        // indexes, so it needs at least as many items as paths.
        imgCount = paths.size();
        if (imgCount > 0) {
            setVisibility(VISIBLE);
            imgs = new ImageView[imgCount];
            ll_point.removeAllViews();
            count = 0;
            // Every dot starts 6x6 and disabled.
            for (int i = 0; i < imgCount; i++) {
                v = new View(getContext());
                v.setBackgroundResource(R.drawable.point_bg);
                params = new LinearLayout.LayoutParams(6, 6);
                params.setMargins(8, 0, 0, 0);
                v.setEnabled(false);
                ll_point.addView(v, params);
            }
            vp.setOnPageChangeListener(this);
            // count restarts at 0, the first image shown, so the matching dot
            // and description are shown before any page-change callback.
            ll_point.getChildAt(count).setEnabled(true);
            tv_desc.setText(this.descs.get(count));
            adapter = new MyPagerAdapter();
            vp.setAdapter(adapter);
            // index is the largest multiple of imgCount not above Integer.MAX_VALUE / 2, so the
            // first page shows image 0: with 4 images, 1073741823 % 4 = 3 gives index 1073741820.
            int index = Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2
                    % imgCount;
            vp.setCurrentItem(index);
        } else {
            // An empty list hides the carousel but keeps its space, as INVISIBLE does; the
            // previous adapter and dots are left in place.
            setVisibility(INVISIBLE);
        }
    }

    public interface ImageCycleViewListener {

        /**
         * 单击图片事件
         *
         * @param position
         * @param imageView
         */
        public void onImageClick(int position, View imageView);
    }

    public void destory() {
        try {
            // After this the fields are null and init is not rerun, so the instance cannot be set
            // up again. The clear calls also empty the lists the caller passed in, since they were
            // stored without copying.
            view = null;
            v = null;
            vp = null;
            tv = null;
            tv_desc = null;
            ll = null;
            ll_point = null;
            adapter = null;
            if (descs != null) {
                descs.clear();
                descs = null;
            }
            if (imgPaths != null) {
                imgPaths.clear();
                imgPaths = null;
            }
            imgs = null;
            params = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ViewPager getVp() {
        // Returns null after destory.
        return vp;
    }
}
