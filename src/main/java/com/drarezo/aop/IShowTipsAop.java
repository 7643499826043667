package com.drarezo.aop;

/**
 * A tab that can show (or hide) its first-use tips.
 */
public interface IShowTipsAop {
    void showTips(boolean show);
}
