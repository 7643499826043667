/*
 * Logger facade with one pair of methods per level from verbose to wtf: a format string with
 * arguments, or a single object. Error also accepts a Throwable, and JSON and XML strings have
 * their own printers.
 */
package com.branoro.common.sdk.log;

/**
 * Log printer
 */
public interface Printer {
    void v(String msg, Object... args);

    void v(Object object);

    void d(String msg, Object... args);

    void d(Object object);

    void i(String msg, Object... args);

    void i(Object object);

    void w(String msg, Object... args);

    void w(Object object);

    void e(String msg, Object... args);

    void e(Object object);

    void e(Throwable throwable);

    void wtf(String msg, Object... args);

    void wtf(Object object);

    void json(String json);

    void xml(String xml);
}
