/*
 * Shows a full-screen pager of guide images, found by name among the drawable resources, and then
 * routes onward. onCreate reads the from extra and collects the images. With none found it routes
 * at once; otherwise afterViews sets up the pager, its indicator and the buttons. handleRoute is
 * reached directly or from the skip or last-page button. It finishes this screen, and only when
 * launched from splash it first opens MainActivity if a uid and password are stored, or
 * LoginActivity if not.
 */
package com.branoro.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.branoro.bean.ConfigBean;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.URL;
import com.branoro.type.MainFromType;
import com.branoro.wrap.R;
import com.rd.PageIndicatorView;

import java.util.ArrayList;
import java.util.List;

/**
 * 新功能引导页
 **/
public class GuidePageActivity extends McBaseActivity {

    @BindView(R.id.back_tv)
    TextView back_tv;
    @BindView(com.branoro.connect.R.id.view_pager)
    ViewPager view_pager;
    @BindView(com.branoro.connect.R.id.pageIndicatorView)
    PageIndicatorView pageIndicatorView;
    @BindView(com.branoro.connect.R.id.guide_button)
    Button guide_button;
    @BindView(com.branoro.connect.R.id.guide_skip)
    TextView guide_skip;
    private Drawable[] guides;
    private boolean isFromSplash = false;
    private String from;
    public static final String FROM_EXTRA = "from";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //去除标题栏
        noActionBar = true;
        //加载后不清除背景
        clearBackgroundWhenLoaded = false;
        //全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(com.branoro.connect.R.layout.activity_guide_page);
        ButterKnife.bind(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey(FROM_EXTRA)) {
                this.from = extras.getString(FROM_EXTRA);
            }
        }

        // back_tv is also bound by ButterKnife. This lookup by id attaches a listener that only
        // closes the screen, without routing.
        findViewById(R.id.back_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        try {
            //动态加载引导页图片获取资源
            List<Drawable> drawables = new ArrayList<Drawable>();
            // i runs from 1 to 9, so only drawables named g1 to g9 are checked. A gap still works:
            // g1, g2 and g4 give three pages, because missing names return id 0 and are skipped.
            int MAX_GUIDE_PIC = 10;
            for (int i = 1; i < MAX_GUIDE_PIC; i++) {
                //获取资源文件名称
                String name = "g" + i;
                int id = getResources().getIdentifier(name, "drawable", getPackageName());
                if (id != 0) {
                    drawables.add(getResources().getDrawable(id));
                }
            }
            // If any lookup throws before this line, guides stays null and the finally block takes
            // the no-guide path.
            guides = drawables.toArray(new Drawable[drawables.size()]);
        } catch (Exception e) {
            MLog.e(e);
        } finally {
            // Because this runs in finally, the screen either shows the pager or routes away, even
            // after an exception.
            if (guides != null && guides.length > 0) {
                //有引导图时显示引导页
                afterViews();
            } else {
                // handleRoute reads isFromSplash, so it is set here for the no-guide path.
                // afterViews sets it itself for the other path.
                isFromSplash = TextUtils.equals(from, "splash");
                handleRoute();
            }
        }
    }

    private void afterViews() {
        // Only the exact value "splash" counts. A missing from extra gives false, which shows
        // back_tv and hides guide_skip.
        isFromSplash = TextUtils.equals(from, "splash");
        guide_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleRoute();
            }
        });
        //设置viewpager的指示view的素材
        pageIndicatorView.setCount(guides.length);
        pageIndicatorView.setViewPager(view_pager);
        guide_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleRoute();
            }
        });
        if (isFromSplash) {
            back_tv.setVisibility(View.GONE);
            guide_skip.setVisibility(View.VISIBLE);
        } else {
            back_tv.setVisibility(View.VISIBLE);
            guide_skip.setVisibility(View.GONE);
        }
        //初始化
        view_pager.setAdapter(new GuidePageAdapter());
        view_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The enter button shows only on the last page. With 3 guides it appears at
                // position 2 and hides again when the user swipes back.
                if (position == (guides.length - 1)) {
                    guide_button.setVisibility(View.VISIBLE);
                } else {
                    guide_button.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Records the current build under sys_version_code, and only when the guide pages are
        // actually shown. The no-guide path never writes it.
        ConfigBean.getInstance().config("sys_version_code", URL.APP_BUILD);
    }


    private void handleRoute() {
        if (isFromSplash) {
            // Both a stored last-login uid and a stored password are needed to open MainActivity
            // with from set to MainFromType.GUIDE. If either is empty, LoginActivity opens
            // instead.
            if (!TextUtils.isEmpty(ConfigBean.getInstance().get("sys_last_login_uid")) &&
                !TextUtils.isEmpty(ConfigBean.getInstance().get("user_password"))) {
                //从splash模块中进入自动登录
                Intent intent = new Intent(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("from", MainFromType.GUIDE);
                startActivity(intent);
            } else {
                gotoLogin();
            }
        }
        // Runs on every path, after any new activity has been started. When not launched from
        // splash, finishing is all this method does.
        finish();
    }

    private void gotoLogin() {
        LoginActivity.intent(this).start();
    }

    //viewpager适配器
    private class GuidePageAdapter extends PagerAdapter {
        private List<View> groupView = new ArrayList<View>();

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ImageView imageView = new ImageView(getBaseContext());
            // position stays within guides because getCount reports guides.length.
            imageView.setImageDrawable(guides[position]);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(layoutParams);
            groupView.add(imageView);
            // Each page is inserted at index 0 of the container and returned as its own key.
            // isViewFromObject then matches the page by identity.
            container.addView(imageView, 0);
            return imageView;
        }

        @Override
        public int getCount() {
            return guides.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }


    public static IntentBuilder intent(Context context) {
        return new GuidePageActivity.IntentBuilder(context);
    }

    /**
     * from() only adds the extra. start() and get() use the Intent as built so far, so from must
     * be called before them.
     */
    public static class IntentBuilder {
        private Context context;
        private Intent intent;

        private IntentBuilder(Context context) {
            this.context = context;
            this.intent = new Intent(context, GuidePageActivity.class);
        }

        public IntentBuilder from(String from) {
            this.intent.putExtra(FROM_EXTRA, from);
            return this;
        }

        public void start() {
            this.context.startActivity(this.intent);
        }

        public Intent get() {
            return this.intent;
        }
    }

}
