package com.branoro.im.sdk.interceptor;

import com.branoro.im.sdk.model.IMMessage;

/**
 * A check on a message's file before it is sent or fetched: true lets the transfer go on; an
 * implementation may throw (e.g. FileBisException) to stop it with a reason.
 */
public interface FileInterceptor {
    boolean intercept(IMMessage message);

    boolean intercept(IMMessage message, boolean download) throws RuntimeException;
}
