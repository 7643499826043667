/*
 * Single-method hook through which callers hand over an exception for reporting.
 */
package com.branoro.common.sdk;

public interface IReport {
    void reportException(Throwable e);
}
