/*
 * Holds one Netty GlobalTrafficShapingHandler, made on the first getHandler call, and reads byte
 * totals and a summary from its traffic counter.
 */
package com.branoro.im.sdk.impl;

import com.branoro.im.sdk.manager.TrafficManager;

import io.netty.handler.traffic.GlobalTrafficShapingHandler;

import java.util.concurrent.Executors;

public class TrafficManagerImpl implements TrafficManager {
    private GlobalTrafficShapingHandler mTrafficHandler;

    @Override
    public GlobalTrafficShapingHandler getHandler() {
        if(mTrafficHandler == null){
            // Uses one scheduler thread and a 1000 ms check interval. With no read or write limit
            // given, the handler only counts traffic.
            mTrafficHandler = new GlobalTrafficShapingHandler(Executors.newScheduledThreadPool(1), 1000L);
        }

        return mTrafficHandler;
    }

    @Override
    public long cumulativeReadBytes() {
        // Before getHandler is first called, the totals read as 0 and monitor returns an empty
        // string.
        if(mTrafficHandler != null){
            return mTrafficHandler.trafficCounter().cumulativeReadBytes();
        }
        return 0;
    }

    @Override
    public long cumulativeWrittenBytes() {
        if(mTrafficHandler != null){
            return mTrafficHandler.trafficCounter().cumulativeWrittenBytes();
        }
        return 0;
    }

    @Override
    public String monitor() {
        if(mTrafficHandler != null){
            return mTrafficHandler.trafficCounter().toString();
        }

        return "";
    }
}
