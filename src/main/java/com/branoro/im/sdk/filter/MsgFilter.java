package com.branoro.im.sdk.filter;

import com.branoro.im.sdk.model.IMMessage;

/**
 * Decides whether a received message is dropped (true) instead of stored and shown.
 */
public interface MsgFilter {
    boolean filter(IMMessage msg);
}
