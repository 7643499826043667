package com.branoro.commonui.type;

/**
 * Where a web screen was opened from; decides whether it loads a module (MAIN) or a plain URL.
 */
public enum From {
    MAIN,
    WEB,
    WEB_NO_TITLE,
    WEB_WALLET,
    DEBUG
}
