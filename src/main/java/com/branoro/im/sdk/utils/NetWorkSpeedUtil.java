/*
 * Estimates network delay. recordSend stamps the time for a sequence number, recordReceive turns
 * the matching stamp into an elapsed time, and getCostAvg averages the kept samples, which
 * isBadNetwork compares against a 10-second threshold.
 */
package com.branoro.im.sdk.utils;

import android.util.LruCache;

import java.util.Date;

/**
 * 计算网络传输时延
 */

public class NetWorkSpeedUtil {

    private static int SUCCESS_COST_TIME_SIZE = 10;
    private static final int MAX_COST_TIME = 60000;
    private static final int MIN_COST_TIME = 0;
    private static final int BAD_NETWORK_THRESHOLD = 10000;

    public static boolean isBadNetwork() {
        return Recorder.getCostAvg() >= BAD_NETWORK_THRESHOLD;
    }

    /**
     * 传输时间花销记录类
     */
    public static class Recorder {

        static LruCache<Integer, Long> sendTimeRecorder = new LruCache<>(1000);
        static LimitQueue<Integer> successCostTimeRecorder = new LimitQueue<>(SUCCESS_COST_TIME_SIZE);

        public static void recordSend(int sq) {
            sendTimeRecorder.put(sq,new Date().getTime());

        }
        /**
         * Only samples strictly between 0 and 60000 ms are kept. An unknown sq, or one evicted
         * from the 1000-entry cache, adds nothing.
         */
        public static void recordReceive(int sq) {

            Long sendTime = sendTimeRecorder.get(sq);
            if(sendTime != null && sendTime>0){
                Long costTime = new Date().getTime() - sendTime;

                if(costTime>MIN_COST_TIME&&costTime<MAX_COST_TIME) {
                    successCostTimeRecorder.offer(costTime.intValue());
                }
            }

        }
        /**
         * Integer mean of the kept samples; with no samples it returns 0, so isBadNetwork is
         * false. Samples of 8000 and 14000 average 11000, which counts as bad.
         */
        public static long getCostAvg() {
           long result = 0;
           if(successCostTimeRecorder.size()==0) return result;
           int count = 0;
           for(Integer cost : successCostTimeRecorder){
               result+=cost;
               count++;
           }
           return count==0 ? 0 : result/count;

        }


    }
}
