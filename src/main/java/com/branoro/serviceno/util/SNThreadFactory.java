/*
 * Each thread comes from the default factory and is then renamed from namingPattern and given the
 * daemon flag, but only for the settings chosen on the Builder. An unset pattern or flag leaves
 * the default factory's name or daemon state as it is, which is why daemon is a nullable Boolean.
 */
package com.branoro.serviceno.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Thread factory of the service-number pool: threads named by a pattern with a running number
 * (e.g. "SN-Thread-pool-%d"), daemon or not.
 */
public class SNThreadFactory implements ThreadFactory {

    private final String namingPattern;
    private final Boolean daemon;
    private final AtomicLong count = new AtomicLong();
    private final ThreadFactory wrapped = Executors.defaultThreadFactory();

    private SNThreadFactory(Builder builder) {
        namingPattern = builder.namingPattern;
        daemon = builder.daemon;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = wrapped.newThread(runnable);
        if (namingPattern != null) {
            // The count starts at 1 for the first thread, so "SN-Thread-pool-%d" gives
            // "SN-Thread-pool-1", then 2, and so on; the atomic counter keeps numbers distinct
            // under concurrent calls.
            thread.setName(String.format(namingPattern, count.incrementAndGet()));
        }
        if (daemon != null) {
            thread.setDaemon(daemon);
        }
        return thread;
    }

    public static class Builder {
        private String namingPattern;
        private Boolean daemon;

        public Builder namingPattern(String namingPattern) {
            this.namingPattern = namingPattern;
            return this;
        }

        public Builder daemon(boolean daemon) {
            this.daemon = daemon;
            return this;
        }

        public SNThreadFactory build() {
            return new SNThreadFactory(this);
        }
    }
}
