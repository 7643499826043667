/*
 * Lazily creates one Netty GlobalTrafficShapingHandler with its own one-thread scheduler and a
 * 1000 ms check interval, and reads byte totals and a status string from its TrafficCounter. Until
 * getHandler has been called no handler exists, so the byte counts report 0 and monitor reports
 * "".
 */
package com.branoro.im.sdk.manager.impl;

import com.branoro.im.sdk.manager.TrafficManager;

import io.netty.handler.traffic.GlobalTrafficShapingHandler;

import java.util.concurrent.Executors;

/**
 * 流量统计 使用netty的GlobalTrafficShapingHandler类
 */

public class TrafficManagerImpl implements TrafficManager {

    private GlobalTrafficShapingHandler mTrafficHandler;

    /**
     * 获取流量控制器
     */
    @Override
    public GlobalTrafficShapingHandler getHandler() {
        if (mTrafficHandler == null) {
            // No read or write limit is given, so the handler measures traffic; the 1000 ms value
            // is the counter's check interval.
            mTrafficHandler = new GlobalTrafficShapingHandler(
                    Executors.newScheduledThreadPool(1), 1000L);
        }
        return mTrafficHandler;
    }

    /**
     * 下载数据量
     */
    @Override
    public long cumulativeReadBytes() {
        if (mTrafficHandler != null) {
            // Counts bytes read since the counter started.
            return mTrafficHandler.trafficCounter().cumulativeReadBytes();
        }
        return 0;
    }

    /**
     * 发送数据量
     */
    @Override
    public long cumulativeWrittenBytes() {
        if (mTrafficHandler != null) {
            return mTrafficHandler.trafficCounter().cumulativeWrittenBytes();
        }
        return 0;
    }

    /**
     * 监控字段
     */
    @Override
    public String monitor() {
        return mTrafficHandler != null ? mTrafficHandler
                .trafficCounter().toString() : "";
    }
}
