/*
 * Keeps a static set of View classes that the swipe-back code checks before acting, seeded with
 * WebView and SurfaceView; callers can add project-specific types. Lookup matches the exact
 * runtime class only.
 */
package com.branoro.commonui.widget.swipebacklayout;

import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 *
 * 此类提供代码隔离功能 由于边缘滑动功能会对某些控件有影响，但是，有些控件类型可能是项目特有的类型（比如项目间的播放器），
 * 故制定些方案，把这块隔离起来。
 * 主要有两个接口供使用。
 * 1、isProblemView(View view)   判断是不是问题type的view
 * 2、addProblemViews(List<Class<? extends View>> problemViewClassList) 添加特殊的view type到问题集里面
 *
 */
public class SwipeBackManager {
    //问题集
    private static Set<Class<? extends View>> mProblemViewClassSet = new HashSet<>();

    static {
        // Seeded in a static initializer, so these entries exist before any lookup.
        mProblemViewClassSet.add(WebView.class);
        mProblemViewClassSet.add(SurfaceView.class);
    }

    /**
     * 判断是不是问题type的view
     *
     * @return
     */
    public static boolean isProblemView(View view) {
        // A subclass of WebView is not matched unless its own class was added. A null view throws.
        return mProblemViewClassSet.contains(view.getClass());
    }


    /**
     * 添加特殊的view type到问题集里面
     *
     * @param view
     */
    public static void addProblemView(View view) {
        // Registers the view's runtime class, not its declared type.
        mProblemViewClassSet.add(view.getClass());
    }


    /**
     * 添加特殊的view type到问题集里面
     *
     * @param problemViewClassList
     */
    public static void addProblemViews(List<Class<? extends View>> problemViewClassList) {
        if (null != problemViewClassList) {
            // A null list is ignored, and the set drops duplicates.
            mProblemViewClassSet.addAll(problemViewClassList);
        }
    }


}
