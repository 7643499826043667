package com.drarezo.aop;

import org.aspectj.lang.JoinPoint;

/**
 * The role-specific screen tweaks that the callers hand their join points to. This build has no
 * role-specific variant, so the advice leaves the screens as their own code set them up.
 */
public class CustomAspect {

    private static final CustomAspect INSTANCE = new CustomAspect();

    public static CustomAspect aspectOf() {
        return INSTANCE;
    }

    /** Advice after SettingActivity.afterViews: the rows stay as afterViews left them. */
    public void waveToSettingActivityAfterviews(JoinPoint point) {
    }

    /** No shopping-guide variant in this build. */
    public boolean isShoppingGuide() {
        return false;
    }
}
