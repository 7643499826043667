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
    /** After the own-card controls of VCardActivity are set: the standard flavour adds none. */
    public void weaveToVCardMySelf(JoinPoint point) {
    }

    /** After VCardActivity has filled the card: the standard flavour changes nothing. */
    public void weaveToVCard(JoinPoint point) {
    }

    /** After ContactGroupFragment has built its header: the standard flavour changes nothing. */
    public void weaveToContactCreate(JoinPoint point) {
    }

    /** After ContactCreateFragment.afterViews (the chooser's home page): the rows stay as set. */
    public void weaveToCcfAfterViews(JoinPoint point) {
    }

    /** After ContactGroupFragment has applied the contact access rules: nothing to add. */
    public void weaveToContactRefreshAccess(JoinPoint point) {
    }
}
