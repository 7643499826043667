package com.branoro.serviceno.util;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SNSchedulers {

    private static Executor executor;

    private static Executor getExecutor() {
        if (executor == null) {
            ThreadFactory gameThreadFactory = new SNThreadFactory.Builder().namingPattern("SN-Thread-pool-%d").daemon(true).build();
            // One thread with a SynchronousQueue means tasks are never queued, so an execute while
            // the thread is busy is rejected by the default abort policy. The core thread never
            // times out.
            executor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(), gameThreadFactory);
        }
        return executor;
    }

    public static Scheduler scheduler(){
        return Schedulers.from(getExecutor());
    }

}
