package com.branoro.map.sdk.bean;

/**
 * Called once the module catalogue has been loaded.
 */
public interface AfterGetWidgets {
    void doAfter();
}
