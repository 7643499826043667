/*
 * Queues TidInfo entries in a process-wide map keyed by unique id and sends each one as a tids
 * request once it is valid or timed out. add replaces any entry with the same id, receipt sends
 * and removes the ready entries, and clear drops everything unsent.
 */
package com.branoro.im.sdk.impl;

import com.branoro.common.sdk.log.MLog;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.ChatManager;
import com.branoro.im.sdk.manager.TidManager;
import com.branoro.im.sdk.model.TidInfo;
import com.branoro.im.sdk.network.IMRequest;

import java.util.AbstractMap;
import java.util.concurrent.ConcurrentHashMap;

public class TidManagerImpl implements TidManager {
    /**
     * The map is static, so every instance shares the same pending entries.
     */
    private static final ConcurrentHashMap<String, TidInfo> TID_MAP = new ConcurrentHashMap<>();

    @Override
    public void add(TidInfo tidInfo) {
        if (null != tidInfo) {
            TID_MAP.put(tidInfo.getUniqueId(), tidInfo);
        }
    }

    @Override
    public void receipt() {
        if (!TID_MAP.isEmpty()) {
            for (String key : ((AbstractMap<String, TidInfo>) TID_MAP).keySet()) {
                TidInfo tidInfo = TID_MAP.get(key);
                if (tidInfo == null) {
                    continue;
                }

                // An entry that is neither valid nor timed out stays for a later receipt call.
                // Removal runs only after sendBytes returns, so an entry whose send throws is
                // logged and tried again next time. ConcurrentHashMap allows keys to be removed
                // during this iteration.
                if (tidInfo.isValid()||tidInfo.isTimeOut()) {
                    try {
                        MIMClient.getManager(ChatManager.class).sendBytes(IMRequest.prepareTids(tidInfo));
                        TID_MAP.remove(key);
                    } catch (Exception e) {
                        MLog.e(e.getMessage());
                    } finally {
                        MLog.i(tidInfo.toString());
                    }
                }
            }
        }
    }

    @Override
    public void clear() {
        if (!TID_MAP.isEmpty()) {
            TID_MAP.clear();
        }
    }


}
