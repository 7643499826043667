/*
 * Starts file downloads through the system DownloadManager and reacts to their final state. A
 * single instance, built from the application context, enqueues each request with a title and a
 * Downloads destination cut down to a bare file name. It records the id it gets back in a set. A
 * caller later passes an id to isValidDownloadId and queryDownloadStatus. The status query shows a
 * toast, drops the id on failure, and on success opens the file in a matching viewer. Toasts are
 * sent to the main thread, so any method can be called from another thread.
 */
package com.branoro.map.sdk.bean;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.FileProvider7;
import com.branoro.map.R;
import com.branoro.map.sdk.MapSDK;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class AttachmentBean extends BaseBean {
    /**
     * Obtained once in init; every enqueue, query and remove goes through it.
     */
    DownloadManager downloadManager;
    /**
     * Ids enqueued by this instance; an id is added on enqueue and removed only when a query sees
     * that download fail.
     */
    Set<Long> downloadIdSet;

    private static AttachmentBean instance;
    /**
     * Shadows BaseBean's context; the methods here read this field, which getInstance fills with
     * the application context.
     */
    private Context context;

    private AttachmentBean(Context context) {
        this.context = context;
    }

    /**
     * Synchronized lazy singleton: only the first call's context is used, and later arguments are
     * ignored.
     */
    public static synchronized AttachmentBean getInstance(Context context) {
        if (instance == null) {
            instance = new AttachmentBean(context.getApplicationContext());
            instance.init();
        }
        return instance;
    }

    private void init(){
        downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
        afterInject();
    }

    @Override
    protected void afterInject() {
        super.afterInject();
        downloadIdSet=new HashSet<>();
    }



    /**
     * 文件下载
     *
     * 1）增加 DWONLOAD Http Header , Cookie
     */
    public void downloadFile(String url, String cookieStr, String contentDisposition) {
        // A null or empty URL is ignored, with no toast and no request.
        if (!TextUtils.isEmpty(url)) {
            // The name comes from the Content-Disposition value, not the URL; any value not
            // starting with attachment; becomes UnKnownFile.
            String strRemoteFileName = getRemoteFileName(contentDisposition);
            String msg = String.format(context.getString(R.string.attachment_download_begin), strRemoteFileName);
            showToast(msg);

            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);

            //不做网络限制
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            // 通知栏显示
            request.setTitle(strRemoteFileName);
            // 通知栏显示
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            }
            request.setVisibleInDownloadsUi(true);

            // Saves into the public Downloads folder; the name has already passed through
            // getBaseName, so it has no directory part.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, strRemoteFileName);

            // Only a non-empty cookie string is sent; here the caller supplies it, unlike the
            // one-argument overload.
            if (!TextUtils.isEmpty(cookieStr)) {
                request.addRequestHeader("Cookie", cookieStr);
            }

            // The id returned by enqueue is what queryDownloadStatus and isValidDownloadId later
            // look up.
            long downloadId = downloadManager.enqueue(request);
            downloadIdSet.add(downloadId);
        }
    }



    /**
     * 文件下载
     *
     * 1）增加  DWONLOAD Http Header , Cookie
     */
    public void downloadFile(String downloadUrl){
        if (!TextUtils.isEmpty(downloadUrl)) {

            Uri uri = Uri.parse(downloadUrl);
            String fileName = getBaseName(uri.getLastPathSegment());

            String msg = String.format(context.getString(R.string.attachment_download_begin), fileName);
            showToast(msg);


            DownloadManager.Request request =  new DownloadManager.Request(uri);

            //不做网络限制
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            // 通知栏显示
            request.setTitle(fileName);
            // 通知栏显示
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            }
            request.setVisibleInDownloadsUi(true);

            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

            // Cookies are read from the WebView CookieManager using the URL's host, so the request
            // carries the cookies the WebView holds for it.
            String cookieStr = CookieManager.getInstance().getCookie(uri.getHost());
            if (!TextUtils.isEmpty(cookieStr)) {
                request.addRequestHeader("Cookie", cookieStr);
            }

            long downloadId = downloadManager.enqueue(request);
            downloadIdSet.add(downloadId);
        }
    }


    public void showToast(String msg) {
        // Observable.empty completes as soon as it is subscribed, and subscribeOn moves that
        // subscription to the main thread, so the doOnTerminate action and its Toast run there
        // whatever thread calls showToast.
        Observable
                .empty()
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(
                        new Action() {
                            @Override
                            public void run() throws Exception {
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                )
                .subscribe();
    }

    public boolean isValidDownloadId(long downloadId){
        // True only for a positive id that this instance enqueued and has not dropped after a
        // failure.
        return downloadIdSet.contains(downloadId) && downloadId > 0;
    }

    /**
     * 查询下载状态
     */
    public void queryDownloadStatus(long downloadId) {
        // Looks up one download by id and acts only on final states; pending, running or paused
        // downloads reach the default branch and nothing happens.
        DownloadManager.Query query =new  DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor c = null;
        try {
            c = downloadManager.query(query);
            // An id the manager no longer knows gives an empty cursor, and the call does nothing.
            if(c.moveToFirst()) {
                //文件下载状态
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                String filePath = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                switch(status) {
                    // On failure the user is told the file name, and the entry is removed from
                    // both the manager and the id set, so isValidDownloadId no longer accepts it.
                    case DownloadManager.STATUS_FAILED:
                        {
                            try {
                                File file = new File(filePath);
                                String fileName =file.getName();
                                String msg = String.format(context.getString(R.string.attachment_download_failed), fileName);
                                showToast(msg);
                                downloadManager.remove(downloadId);
                                downloadIdSet.remove(downloadId);
                            } catch (Exception e) {
                                MLog.e(e.getLocalizedMessage());
                            }
                        }
                    break;
                    // On success the file is opened only if it still exists at the reported local
                    // path.
                    case DownloadManager.STATUS_SUCCESSFUL:
                        {
                            File file = new File(filePath);
                            // 下载完成
                            if (file.exists()) {
                                final String tips = String.format(context.getString(R.string.attachment_download_successfully), file.getName(), file.getPath());
                                showToast(tips);
                                Intent intent=new Intent(Intent.ACTION_VIEW);
                                String extensionName = getExtensionName(filePath);
                                // The MIME type comes from the extension, e.g. a path ending
                                // report.pdf gives pdf and then application/pdf; an unknown or
                                // missing extension yields null, and the intent has no type.
                                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extensionName);

                                // A content URI from FileProvider7 is used rather than a file URI;
                                // on Android N and later the read-permission flag lets the
                                // receiving app open it.
                                Uri data = FileProvider7.getUriForFile(context, new File(filePath));

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                }
                                intent.setDataAndType(data, mimeType);
                                // NEW_TASK allows the activity to be started from a context
                                // outside an Activity.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // If no installed app handles the intent, startActivity throws and
                                // the user gets the open-file-failed toast instead.
                                try {
                                    MapSDK.getContext().startActivity(intent);
                                } catch (Exception e) {
                                    showToast(context.getResources().getString(R.string.open_file_fail));
                                }
                            }
                        }
                    break;
                    default:
                    break;
                }
            }
        } catch (Exception e) {
            // Any error, such as a missing column, is logged; the finally block closes the cursor
            // either way.
            MLog.e(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }


    /*Java文件操作 获取文件扩展名*/
    private String getExtensionName(String filename) {
        // Returns the text after the last dot, or an empty string when there is no dot or it is
        // the last character, e.g. a.tar.gz gives gz and name. gives an empty string.
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            if ((dot > -1) && (dot < (filename.length() - 1))) {
                return filename.substring(dot + 1);
            }
        }
        return "";
    }


    private String getRemoteFileName(String fileName) {
        String strRemoteFileName;
        // attachment; filename="UTF8?B?5Y+N6aaI56CB6YCA5qy+6K6+6K6h57yW5Y+3LnBuZw==?="
        String startText ="attachment;";
        // Expects a value such as attachment; filename="a.pdf": the name runs from just after the
        // first =" up to but not including the final character, which gives a.pdf.
        if (!TextUtils.isEmpty(fileName) && fileName.startsWith(startText)) {
            strRemoteFileName = fileName.substring(fileName.indexOf("=\"") + "=\"".length(), fileName.length() - 1);

            // An empty name between the quotes falls back to UnKnownFile.
            if (TextUtils.isEmpty(strRemoteFileName)) {
                strRemoteFileName = "UnKnownFile";
            } else {
                try {
                    String strFilterName = "";
                    String fileNameSplit1 = "=?UTF8?B?";
                    String fileNameSplit2 = "?=";
                    if (strRemoteFileName.startsWith(fileNameSplit1) && strRemoteFileName.endsWith(fileNameSplit2)) {
                        strFilterName = strRemoteFileName.substring(strRemoteFileName.indexOf(fileNameSplit1) + fileNameSplit1.length(), strRemoteFileName.lastIndexOf(fileNameSplit2));
                    }
                } catch (Exception e) {
                    MLog.e(e);
                }
            }
        } else {
            strRemoteFileName = "UnKnownFile";
        }
        // Every branch ends in getBaseName, so the result never holds a / or \ separator.
        return getBaseName(strRemoteFileName);
    }

    /**
     * Keeps only what follows the last / or \, e.g. ../x/y.txt gives y.txt; an empty result, . or
     * .. becomes UnKnownFile, and null passes through as null.
     */
    private static String getBaseName(String name) {
        if (name == null) {
            return null;
        }
        String baseName = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        if (baseName.isEmpty() || ".".equals(baseName) || "..".equals(baseName)) {
            return "UnKnownFile";
        }
        return baseName;
    }
}
