package com.branoro.web;

// Attachment downloads through the main process.
interface IAttachment {
    void downloadFile(String url, String userAgent, String contentDisposition);
    void downloadFile1(String url);
    boolean isValidDownloadId(long id);
    void queryDownloadStatus(long downloadId);
}
