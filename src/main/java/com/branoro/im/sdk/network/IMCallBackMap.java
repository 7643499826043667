/*
 * Holds pending callbacks in one static table keyed by an int sequence number, with put and pop
 * synchronized on the class.
 */
package com.branoro.im.sdk.network;

import android.support.annotation.NonNull;
import android.util.SparseArray;

/**
 * ClassName:IMCallBackMap
 * Description: 长连接的回调对象
 */

public class IMCallBackMap {

    private static SparseArray<IMCallBack> CALL_BACK_MAP = new SparseArray<>();

    public synchronized static IMCallBack pop(int sq){
        // Returns null when sq has no entry; the removal means each registered callback is handed
        // out at most once.
        IMCallBack callBack = CALL_BACK_MAP.get(sq);
        CALL_BACK_MAP.remove(sq);
        return callBack;
    }

    public synchronized static void put(int sq, @NonNull IMCallBack callBack){
        CALL_BACK_MAP.put(sq, callBack);
    }

}
