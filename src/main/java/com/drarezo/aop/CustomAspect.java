package com.drarezo.aop;

/**
 * The flavour hooks that are woven into the screens. This build is the standard flavour: no
 * account is a sales account.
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
}
