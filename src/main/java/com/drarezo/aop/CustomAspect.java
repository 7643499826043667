package com.drarezo.aop;

import org.aspectj.lang.JoinPoint;

/**
 * The flavour hooks that are woven into the screens. This build is the standard flavour: no
 * account is a sales account or a shopping guide, so the advice leaves the screens as their own
 * code set them up.
 */
public class CustomAspect {
    private static final CustomAspect INSTANCE = new CustomAspect();

    public static CustomAspect aspectOf() {
        return INSTANCE;
    }

    /** Sales accounts see the session list without its search header. */
    public boolean isSaleMan() {
        return false;
    }

    /** Advice after SettingActivity.afterViews: the rows stay as afterViews left them. */
    public void waveToSettingActivityAfterviews(JoinPoint point) {
    }

    /** No shopping-guide variant in this build. */
    public boolean isShoppingGuide() {
        return false;
    }
}
