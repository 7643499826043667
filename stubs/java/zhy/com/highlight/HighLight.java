/*
 * Stand-in for the highlight-guide library (not served by the registry): shows the tip layouts one
 * after the other over the activity's content, and removes them.
 */
package zhy.com.highlight;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import zhy.com.highlight.position.OnBaseCallback;
import zhy.com.highlight.shape.OvalLightShape;

public class HighLight {

    public static class MarginInfo {
        public float leftMargin;
        public float topMargin;
        public float bottomMargin;
    }

    private final Activity activity;
    private final List<Integer> tipLayouts = new ArrayList<>();
    private boolean next;
    private int index = -1;
    private View tip;

    public HighLight(Activity activity) {
        this.activity = activity;
    }

    /**
     * Ignored here; in the library it decides whether a tap removes the guide.
     */
    public HighLight autoRemove(boolean autoRemove) {
        return this;
    }

    public HighLight intercept(boolean intercept) {
        return this;
    }

    public HighLight enableNext() {
        next = true;
        return this;
    }

    /**
     * viewId, callback and shape go unused: nothing dims the screen or outlines the view, and the
     * tip keeps its layout's own place. The library positions the tip through the callback.
     */
    public HighLight addHighLight(int viewId, int tipLayoutId, OnBaseCallback callback, OvalLightShape shape) {
        tipLayouts.add(tipLayoutId);
        return this;
    }

    public void show() {
        next();
    }

    public boolean isShowing() {
        return tip != null;
    }

    public boolean isNext() {
        return next && index < tipLayouts.size() - 1;
    }

    public void next() {
        remove();
        index++;
        if (index < tipLayouts.size()) {
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            tip = LayoutInflater.from(activity).inflate(tipLayouts.get(index), content, false);
            content.addView(tip);
        }
    }

    public void remove() {
        if (tip != null) {
            ((ViewGroup) tip.getParent()).removeView(tip);
            tip = null;
        }
    }
}
