/*
 * Builds threads for executors. The Builder collects a naming pattern and a daemon flag, build()
 * fixes them in a factory, and newThread numbers each thread from a shared counter.
 */
package com.branoro.im.sdk.manager;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Thread factory naming its threads by a pattern ("%d" is the thread count) and optionally making
 * them daemons.
 */
public class BasicThreadFactory implements ThreadFactory {
    private final String namingPattern;
    private final boolean daemon;
    /**
     * Shared by every thread of this factory, and atomic so that concurrent newThread calls never
     * get the same number.
     */
    private final AtomicLong count = new AtomicLong();

    private BasicThreadFactory(Builder builder) {
        namingPattern = builder.namingPattern;
        daemon = builder.daemon;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable);
        if (namingPattern != null) {
            // Counting starts at 1, so the pattern worker-%d names threads worker-1, worker-2 and
            // so on. Without a pattern, the default thread name stays.
            thread.setName(String.format(namingPattern, count.incrementAndGet()));
        }
        // Set on every thread, so a false flag also clears any daemon status inherited from the
        // creating thread.
        thread.setDaemon(daemon);
        return thread;
    }

    public static class Builder {
        private String namingPattern;
        private boolean daemon;

        public Builder namingPattern(String namingPattern) {
            this.namingPattern = namingPattern;
            return this;
        }

        public Builder daemon(boolean daemon) {
            this.daemon = daemon;
            return this;
        }

        public BasicThreadFactory build() {
            return new BasicThreadFactory(this);
        }
    }
}
