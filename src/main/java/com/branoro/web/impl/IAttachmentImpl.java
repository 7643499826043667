/*
 * Binder stub that lets another process start and track file downloads. Each method forwards its
 * arguments unchanged to the AttachmentBean obtained with the application object. Ids passed to
 * isValidDownloadId and queryDownloadStatus are whatever AttachmentBean uses.
 */
package com.branoro.web.impl;

import android.os.RemoteException;

import com.branoro.commonui.CommonApplication;
import com.branoro.map.sdk.bean.AttachmentBean;
import com.branoro.web.IAttachment;

public class IAttachmentImpl extends IAttachment.Stub {

    @Override
    public void downloadFile(String url, String userAgent, String contentDisposition) throws RemoteException {
        AttachmentBean.getInstance(CommonApplication.getApp()).downloadFile(url, userAgent, contentDisposition);
    }

    @Override
    public void downloadFile1(String url) throws RemoteException {
        AttachmentBean.getInstance(CommonApplication.getApp()).downloadFile(url);
    }

    @Override
    public boolean isValidDownloadId(long id) throws RemoteException {
        return AttachmentBean.getInstance(CommonApplication.getApp()).isValidDownloadId(id);
    }

    @Override
    public void queryDownloadStatus(long downloadId) throws RemoteException {
        AttachmentBean.getInstance(CommonApplication.getApp()).queryDownloadStatus(downloadId);
    }

}
