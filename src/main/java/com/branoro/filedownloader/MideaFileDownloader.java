/*
 * Wraps the FileDownloader library. Static init wires an OkHttp client with an MD5 network
 * interceptor and an optional Stetho one, and the lazily created singleton runs downloads through
 * one serial queue. The queue and the paused-task list share state: pauseQueue moves the queue's
 * unstarted tasks into the pause list and drops the queue, resumePauseTasks re-enqueues them into
 * a fresh queue, and shutdownQueue discards both.
 */
package com.branoro.filedownloader;

import android.content.Context;
import android.support.annotation.Nullable;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.DownloadMgrInitialParams;
import com.liulishuo.filedownloader.util.FileDownloadSerialQueue;
import com.branoro.filedownloader.http.Md5Interceptor;
import com.branoro.filedownloader.http.OkHttp3Connection;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class MideaFileDownloader {

    private static final int CONNECT_TIMEOUT = 30;
    private static final int READ_TIMEOUT = 30;

    private FileDownloadSerialQueue mQueue;
    private List<BaseDownloadTask> mPauseTasks;
    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile MideaFileDownloader INSTANCE;

    /**
     * Initialize with default OkHttpClient instance
     */
    public static void init(Context context, boolean isDebug) {
        init(context, getDefaultOkHttpClientBuilder(), isDebug);
    }

    public static void init(Context context, OkHttpClient.Builder builder, boolean isDebug) {
        // The builder passed in is changed in place, and every call adds the MD5 interceptor to
        // it.
        builder.addNetworkInterceptor(new Md5Interceptor(context.getApplicationContext()));
        if (isDebug) {
            builder.addNetworkInterceptor(new StethoInterceptor());
        }
        // Uses the application context, and hands the builder configured above to
        // OkHttp3Connection.Creator as the connection factory for FileDownloader.
        FileDownloader.init(context.getApplicationContext(),
                new DownloadMgrInitialParams.InitCustomMaker()
                        .connectionCreator(new OkHttp3Connection.Creator(builder)));
    }

    public static OkHttpClient.Builder getDefaultOkHttpClientBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(READ_TIMEOUT, TimeUnit.SECONDS);
        builder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS);
        return builder;
    }

    public static MideaFileDownloader getInstance() {
        if (INSTANCE == null) {
            synchronized (MideaFileDownloader.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MideaFileDownloader();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Only builds and configures the task. Nothing downloads until the task is passed to enqueue
     * or started directly.
     */
    public BaseDownloadTask newTask(String url, String path, MideaFileDownloadListener callback) {
        return FileDownloader.getImpl().create(url)
                .setPath(path)
                .setListener(callback);
    }

    public boolean hasRunningQueueTask() {
        // The serial queue reports a working task id of 0 when idle, so a non-zero id means a
        // download is in progress.
        return mQueue != null && mQueue.getWorkingTaskId() != 0;
    }

    public boolean hasPauseTask() {
        return mPauseTasks != null && mPauseTasks.size() > 0;
    }

    public void enqueue(BaseDownloadTask task) {
        // The queue is created lazily, and it is created again after pauseQueue or shutdownQueue
        // have set it to null.
        if (mQueue == null) {
            mQueue = new FileDownloadSerialQueue();
        }
        mQueue.enqueue(task);
    }

    public void shutdownQueue() {
        if (mQueue != null) {
            mQueue.shutdown();
            mQueue = null;
        }
        if (mPauseTasks != null) {
            mPauseTasks.clear();
        }
        mPauseTasks = null;
    }

    @Nullable
    public List<BaseDownloadTask> pauseQueue() {
        if (mQueue != null) {
            if (mPauseTasks != null) {
                mPauseTasks.addAll(mQueue.shutdown());
            } else {
                mPauseTasks = mQueue.shutdown();
            }
            mQueue = null;
            return mPauseTasks;
        }
        return null;
    }

    public void addPauseTask(BaseDownloadTask task) {
        if (mPauseTasks == null) {
            mPauseTasks = new ArrayList<>();
        }
        mPauseTasks.add(task);
    }

    public void resumePauseTasks() {
        if (mPauseTasks != null) {
            for (BaseDownloadTask pauseTask : mPauseTasks) {
                enqueue(pauseTask);
            }
            // Clearing the field hands the tasks over to the queue, so a second call does nothing
            // until tasks are paused again.
            mPauseTasks = null;
        }
    }

    /**
     * Pauses every FileDownloader task, not only queued ones. It also clears the singleton, so the
     * next getInstance builds a fresh instance with empty state.
     */
    public void destroy() {
        if (mQueue != null) {
            mQueue.shutdown();
        }
        FileDownloader.getImpl().pauseAll();
        INSTANCE = null;
    }
}
