/*
 * Collects tids in a queue and sends them to the server in a single request run on the client's
 * thread pool. add skips empty values and values already queued, receipt hands the drain-and-send
 * work to the pool, and clear drops pending tids. The queue is the only state and is shared
 * between callers of add and the pool task.
 */
package com.branoro.im.sdk.manager.impl;

import android.text.TextUtils;

import com.branoro.common.sdk.log.MLog;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.TidManager;
import com.branoro.im.sdk.model.TidInfo;
import com.branoro.im.sdk.network.IMRequest;
import com.branoro.im.sdk.network.IMSocketClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public class TidManagerImpl implements TidManager {
    /**
     * A LinkedBlockingQueue lets add and the pool task use it from different threads; its contains
     * call scans the whole queue.
     */
    private LinkedBlockingQueue<String> tidQueue = new LinkedBlockingQueue<>();

    @Override
    public void add(List<String> tids) {
        for (String t : tids) {
            add(t);
        }
    }

    @Override
    public void add(String tid) {
        // Duplicates are only filtered against tids still queued, so a tid that was already sent
        // can be queued again.
        if (!TextUtils.isEmpty(tid) && !tidQueue.contains(tid)) {
            tidQueue.add(tid);
        }
    }

    @Override
    public void receipt() {
        // Nothing is scheduled when the queue is empty or there is no pool; queued tids wait for a
        // later receipt call.
        if (tidQueue != null && !tidQueue.isEmpty()) {
            if (MIMClient.getInstance().getThreadPool() != null) {
                MIMClient.getInstance().getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            TidInfo tidInfo = new TidInfo();
                            List<String> tids = new ArrayList<>();
                            // The queue is polled until empty, and nothing is sent when another
                            // task already drained it. The whole queue is drained into a
                            // single request.
                            String tid;
                            while ((tid = tidQueue.poll()) != null) {
                                tids.add(tid);
                            }
                            if (tids.isEmpty()) {
                                return;
                            }
                            tidInfo.setTids(tids);
                            byte[] body = IMRequest.prepareTids(tidInfo);
                            MIMClient.getManager(IMSocketClient.class).sendRequest(body);
                        } catch (Exception e) {
                            // Errors are only logged, and tids already polled are not put back.
                            MLog.e(e.getLocalizedMessage());
                        }
                    }
                });
            }
        }
    }

    @Override
    public void clear() {
        if (tidQueue != null) {
            tidQueue.clear();
        }
    }
}
