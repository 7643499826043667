package com.branoro.serviceno.util;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SNSchedulers {

    private static Executor executor;

    private static Executor getExecutor() {
        if (executor == null) {
            ThreadFactory threadFactory = new SNThreadFactory.Builder().namingPattern("SN-Thread-pool-%d").daemon(true).build();
            // One thread with an unbounded LinkedBlockingQueue means an execute while the thread
            // is busy waits in the queue and runs in order. The core thread never
            // times out.
            executor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(), threadFactory);
        }
        return executor;
    }

    public static Scheduler scheduler(){
        return Schedulers.from(getExecutor());
    }

}
