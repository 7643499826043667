/*
 * Gives every FileDownloadListener callback an empty body, so a subclass overrides only the events
 * it needs. The class is abstract, so a listener is always a subclass of it.
 */
package com.branoro.filedownloader;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

/**
 * A download listener whose callbacks do nothing until a caller overrides the ones it needs.
 */
public abstract class MideaFileDownloadListener extends FileDownloadListener {

    @Override
    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    protected void completed(BaseDownloadTask task) {
    }

    @Override
    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    /**
     * Errors are dropped unless a subclass overrides this, so a failed download then reports
     * nothing.
     */
    @Override
    protected void error(BaseDownloadTask task, Throwable e) {
    }

    @Override
    protected void warn(BaseDownloadTask task) {
    }
}
