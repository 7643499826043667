/*
 * Declares adding TidInfo records, a receipt step, and clearing the records.
 */
package com.branoro.im.sdk.manager;

import com.branoro.im.sdk.model.TidInfo;

public interface TidManager {
    void add(TidInfo tidInfo);
    void receipt();
    void clear();
}
