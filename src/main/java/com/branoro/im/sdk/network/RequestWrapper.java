/*
 * Turns an asynchronous socket exchange into a blocking call. Each request registers a one-slot
 * queue in a static map keyed by its sequence number sq, sends its bytes through ChatManager, and
 * waits up to 30 seconds on that queue, while the code that receives a response hands it over
 * through addResponse with the same sq. The map is shared by all instances and threads, and each
 * request removes its own entry when it finishes.
 */
package com.branoro.im.sdk.network;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.branoro.common.sdk.log.MLog;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.exception.IMResponseException;
import com.branoro.im.sdk.exception.IMSocketException;
import com.branoro.im.sdk.manager.ChatManager;
import com.branoro.im.sdk.model.BaseInfo;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class RequestWrapper {
    private BaseInfo baseInfo;
    private byte[] data;
    /**
     * Keyed by sq, so two pending requests with the same sq cannot both be registered.
     */
    private static final ConcurrentHashMap<Integer, TimeQueue> RESPONSE_MAP = new ConcurrentHashMap<>();

    public RequestWrapper(BaseInfo baseInfo, byte[] data) {
        this.baseInfo = baseInfo;
        this.data = data;
    }

    public int getSq() {
        return baseInfo.getSq();
    }

    /**
     * Scans every pending entry for one with the same cid and sid as this request;
     * TextUtils.equals treats two nulls as equal.
     */
    public boolean existRequest() {
        boolean flag =  false;
        for(int key : RESPONSE_MAP.keySet()) {
            TimeQueue queue = RESPONSE_MAP.get(key);
            if (queue != null && TextUtils.equals(queue.baseInfo.getCid(), baseInfo.getCid())
                    && TextUtils.equals(queue.baseInfo.getSid(), baseInfo.getSid())) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Returns null when no response arrives within 30 seconds; a TIMEOUT response is built only
     * when the waiting thread is interrupted. A send failure becomes an IMResponseException
     * holding a FAILED response, while a failed server response is returned, not thrown.
     */
    public IMResponse request() throws IMResponseException {
        TimeQueue<IMResponse> queue = new TimeQueue<IMResponse>(baseInfo, data);
        // If another queue already holds this sq, this one is not stored, no response can reach
        // it, and the poll waits the full 30 seconds.
        RESPONSE_MAP.putIfAbsent(baseInfo.getSq(), queue);
        try {
            MIMClient.getManager(ChatManager.class).sendBytes(data);
        } catch (IMSocketException e) {
            // Removing with the queue as the value drops only this request's entry, never that of
            // another request registered under the same sq.
            RESPONSE_MAP.remove(baseInfo.getSq(), queue);
            throw new IMResponseException(new IMResponse(data, IMResponse.State.FAILED));
        }
        IMResponse response;
        try {
            response = queue.queue.poll(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            MLog.e(e);
            response = new IMResponse(data, IMResponse.State.TIMEOUT);
        }
        RESPONSE_MAP.remove(baseInfo.getSq(), queue);
        return response;
    }

    /**
     * Same exchange as request(), but throws IMResponseException for any failed response and
     * converts the data text to clz with Gson. Returns null when the 30-second wait ends without a
     * response or when the data field is empty.
     */
    public <T> T request(Class<T> clz) throws IMResponseException {
        TimeQueue<IMResponse> queue = new TimeQueue<>(baseInfo, data);
        RESPONSE_MAP.putIfAbsent(baseInfo.getSq(), queue);
        IMResponse response = null, timeoutResponse = null;
        boolean flag = false;
        T t = null;
        try {
            MIMClient.getManager(ChatManager.class).sendBytes(data);
            // flag records that the bytes went out, so the finally block parses or throws only for
            // sent requests; after a send failure it only removes the entry while the thrown
            // exception propagates.
            flag = true;
            response = queue.queue.poll(30, TimeUnit.SECONDS);
        } catch (IMSocketException e) {
            throw new IMResponseException(new IMResponse(data, IMResponse.State.FAILED));
        } catch (InterruptedException e) {
            MLog.e(e);
            timeoutResponse = new IMResponse(data, IMResponse.State.TIMEOUT);
        } finally {
            RESPONSE_MAP.remove(baseInfo.getSq(), queue);
            if (flag) {
                if (response != null) {
                    if (!response.isSuccess())
                        throw new IMResponseException(response);
                    if (!TextUtils.isEmpty(response.getData())) {
                        Gson gson = new Gson();
                        t = gson.fromJson(response.getData(), clz);
                    }
                } else if (timeoutResponse != null) {
                    if (!timeoutResponse.isSuccess())
                        throw new IMResponseException(timeoutResponse);
                    if (!TextUtils.isEmpty(timeoutResponse.getData())) {
                        Gson gson = new Gson();
                        t = gson.fromJson(timeoutResponse.getData(), clz);
                    }
                }
            }
        }

        return t;
    }

    /**
     * Drops responses whose sq has no waiting request, for example after the requester's wait
     * ended and it removed its entry.
     */
    public static void addResponse(int sq, IMResponse response) {
        try {
            TimeQueue<IMResponse> queue = RESPONSE_MAP.get(sq);
            if (queue != null && queue.isNotNull()) {
                queue.set(response);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Capacity one: a second response for the same sq, arriving while the first is still queued,
     * blocks the caller of set until the first is taken.
     */
    private class TimeQueue<T> {
        private BaseInfo baseInfo;
        private LinkedBlockingQueue<T> queue;
        private long createTime;
        private byte[] data;

        private TimeQueue(BaseInfo baseInfo, byte[] data) {
            this.baseInfo = baseInfo;
            this.queue = new LinkedBlockingQueue<>(1);
            this.createTime = System.currentTimeMillis();
            this.data = data;
        }

        /**
         * A null response is replaced by a FAILED response built from the original request bytes,
         * so the waiter wakes with a failure instead of waiting out the timeout.
         */
        private void set(T t) throws InterruptedException {
            if (t == null) {
                t = (T) new IMResponse(data, IMResponse.State.FAILED);
            }
            this.queue.put(t);
        }

        /**
         * Holds for every queue built by the constructor, since the queue is always created and
         * createTime comes from the clock.
         */
        private boolean isNotNull() {
            return this.queue != null && this.createTime > 0;
        }
    }
}
