/*
 * Exposes a Netty GlobalTrafficShapingHandler, cumulative read and written byte counts, and a
 * monitor string.
 */
package com.branoro.im.sdk.manager;

import io.netty.handler.traffic.GlobalTrafficShapingHandler;

public interface TrafficManager {
    GlobalTrafficShapingHandler getHandler();
    long cumulativeReadBytes();
    long cumulativeWrittenBytes();
    String monitor();
}
