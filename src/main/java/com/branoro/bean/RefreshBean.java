/*
 * Debounces refresh requests per key. Each build raises a shared counter for its key and starts
 * its own timer, and each expiring timer lowers it by one. Only the timer that brings the count to
 * zero runs the callback, so a burst of requests gives one callback, one delay after the last of
 * them. isIdle reads the same counter to tell whether a request for a key is still pending.
 */
package com.branoro.bean;

import com.branoro.common.sdk.log.MLog;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <说明>刷新的辅助类。
 * <p>
 * 用于过滤一定时间内同一个key的多次刷新请求，只在最后一次请求到期后回调一次。
 */
public class RefreshBean {
    /**
     * Counts pending requests per key; a key is absent or at zero when nothing is pending. Keys
     * must be non-null, since ConcurrentHashMap rejects null keys.
     */
    private static ConcurrentHashMap<String, AtomicInteger> mRefreshCount = new ConcurrentHashMap<>();

    public interface Callback {
        void onResult();
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private String key;
        private long delay;
        private TimeUnit unit;
        private Callback callback;

        public Builder key(String key) {
            this.key = key;
            return this;
        }

        public Builder time(long time, TimeUnit unit) {
            this.delay = time;
            this.unit = unit;
            return this;
        }

        public Builder callback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public void build() {
            // The lock makes get, create and put one step, so two builds for the same key share
            // one counter.
            synchronized (mRefreshCount) {
                AtomicInteger atomicInteger = mRefreshCount.get(key);
                if (atomicInteger == null) {
                    atomicInteger = new AtomicInteger(0);
                }
                atomicInteger.incrementAndGet();
                mRefreshCount.put(key, atomicInteger);
            }
            // Flowable.timer waits on the computation scheduler, so the callback runs there, not
            // on the main thread.
            Flowable.timer(delay, unit).map(new Function<Long, AtomicInteger>() {
                @Override
                public AtomicInteger apply(Long aLong) throws Exception {
                    return mRefreshCount.get(key);
                }
            }).filter(new Predicate<AtomicInteger>() {
                @Override
                public boolean test(AtomicInteger atomicInteger) throws Exception {
                    synchronized (mRefreshCount) {
                        // Example: three builds within the delay raise the count to 3. The first
                        // two timers bring it to 2 and 1 and are filtered out; the third reaches 0
                        // and passes.
                        int countDown = atomicInteger.decrementAndGet();
                        boolean result = countDown <= 0;
                        if (!result) {
                            mRefreshCount.put(key, atomicInteger);
                        } else {
                            // Reset to zero and drop this counter, so a later request starts a new one.
                            atomicInteger.set(0);
                            mRefreshCount.remove(key, atomicInteger);
                        }
                        return result;
                    }
                }
            }).subscribe(new Consumer<AtomicInteger>() {
                @Override
                public void accept(AtomicInteger atomicInteger) throws Exception {
                    mRefreshCount.remove(key, atomicInteger);
                    if (callback != null) {
                        callback.onResult();
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    mRefreshCount.remove(key);
                    MLog.e(throwable.getMessage());
                }
            });
        }
    }

    /**
     * True when no counter exists or the count has dropped to zero, meaning no timer for the key
     * is still waiting.
     */
    public static boolean isIdle(String key) {
        AtomicInteger atomicInteger = mRefreshCount.get(key);
        return atomicInteger == null || atomicInteger.get() <= 0;
    }

}
