/*
 * Stand-in for the Xiaomi push SDK's logger interface under its shipped (renamed) name, as
 * XiaoMiPushBean implements it: the same members as LoggerInterface.
 */
package com.xiaomi.a.a.c;

public interface a_2 {
    void setTag(String tag);

    void log(String content, Throwable t);

    void log(String content);
}
