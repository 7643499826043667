package com.branoro.commonui.type;

/**
 * Which of the app's processes the code runs in.
 */
public enum ProcessType {
    MAIN,
    OTHER
}
