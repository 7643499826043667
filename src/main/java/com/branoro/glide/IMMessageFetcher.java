/*
 * Glide DataFetcher that turns an IMMessage into an InputStream for an image. A message whose
 * local extension JSON carries extra_file_path is read from that file; otherwise the file manager
 * is asked for the transfer state of the message's task id, and if it is not done a download
 * starts and the loading thread blocks on a latch until a Sync event subscriber reports success or
 * error. On success the downloaded image or rich text file is opened; an expiry error instead
 * returns a bundled raw resource and tags the message. cancel releases the latch, unregisters the
 * subscriber and pauses the transfer on a background pool; cleanup closes the stream that was
 * opened.
 */
package com.branoro.glide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;
import com.google.gson.Gson;
import com.branoro.common.sdk.log.MLog;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.events.FileErrorEvent;
import com.branoro.im.sdk.events.FileTransDoneEvent;
import com.branoro.im.sdk.events.FileTransProcessEvent;
import com.branoro.im.sdk.manager.FileManager;
import com.branoro.im.sdk.model.FileStateInfo;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.type.MessageType;
import com.branoro.utils.AppUtil;
import com.branoro.wrap.R;

import io.reactivex.Observable;
import io.reactivex.functions.Action;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 通过 producer 模式发送数据流给目标target
 */
public class IMMessageFetcher implements DataFetcher<InputStream> {
    private Context mContext;
    private IMMessage message;
    private InputStream mInputStream;
    private FileManager mFileManager;
    /**
     * Written by cancel on another thread and read by the loading thread, hence volatile.
     */
    private volatile boolean mIsCanceled;
    /**
     * One count only, released by a Sync callback or by cancel, whichever comes first; each
     * fetcher waits on it at most once.
     */
    private final CountDownLatch latch;
    private FileStateInfo mFileStateInfo;
    /**
     * Volatile so that cancel, on another thread, sees the subscriber created by the loading
     * thread.
     */
    private volatile Sync syncTask;
    /**
     * Set only by the error callback, and read after the latch has opened.
     */
    private boolean expire;

    public IMMessageFetcher(Context context, IMMessage message) {
        this.mContext = context;
        this.message = message;
        // The file manager is fetched once per fetcher from the IM client.
        this.mFileManager = MIMClient.getManager(FileManager.class);
        this.latch = new CountDownLatch(1);
    }


    private boolean isLocalChatFile(IMMessage m) {
        // A plain substring test on the raw JSON, so a file path counts as local only if the key
        // text appears.
        return m.getMsgLocalExt() != null && m.getMsgLocalExt().contains("extra_file_path");
    }

    @SuppressLint("ResourceType")
    private InputStream loadData(Priority priority) throws Exception {
        if (isLocalChatFile(message)) {
            assert message.getMsgLocalExt() != null;
            // Gson parses the JSON into a generic Map; the code treats its values as strings, so a
            // non-string value under extra_file_path would fail when it is read.
            Map<String, String> extInfoMap = new Gson().fromJson(message.getMsgLocalExt(), Map.class);
            if (extInfoMap != null) {
                String filePath = extInfoMap.get("extra_file_path");
                File file = new File(filePath);
                // A missing local file gives null instead of an exception.
                if (!file.exists()) {
                    return null;
                }
                mInputStream = new FileInputStream(new File(filePath));
            }
        } else {
            // getId never returns empty, because it falls back to the current time, so this return
            // is reached only if that changes.
            String id = getId();
            if (TextUtils.isEmpty(id))
                return null;
            /*查询当前文件的状态*/
            mFileStateInfo = mFileManager.fetchFileInfoByTaskId(id);
            // A known transfer that is already DONE skips the download and the wait and goes on to
            // the file path checks.
            if (mFileStateInfo == null || mFileStateInfo.getTransState() != FileStateInfo.TRANS_STATE.DONE) {
                expire = false;
                // Sync registers with the event bus in its constructor, before any download
                // begins, so a transfer that finishes quickly cannot signal before the subscriber
                // is in place.
                syncTask = new Sync(id, new Callback() {
                    @Override
                    public void onSuccess(FileStateInfo fileStateInfo) {
                        mFileStateInfo = fileStateInfo;
                        latch.countDown();
                    }

                    @Override
                    public void onError(int code, FileStateInfo fileStateInfo) {
                        // 错误码 8 表示文件已过期
                        expire = code == 8;
                        mFileStateInfo = null;
                        latch.countDown();
                    }
                });
                // A cancel that came in before the download started stops here, without starting a
                // transfer.
                if (mIsCanceled) {
                    syncTask.destroy();
                    return null;
                }
                if (message.isThum()) {
                    // 缩略图消息：没有文件记录或存在关联任务id时下载缩略图，否则下载原文件
                    if (mFileStateInfo == null || mFileStateInfo != null && !TextUtils.isEmpty(mFileStateInfo.getRelate_task_id())) {
                        mFileManager.downloadThum(message, id);
                    } else {
                        mFileManager.downloadFile(message, id);
                    }
                } else {
                    mFileManager.downloadFile(message, id);
                }
                /*如果当前处于初始状态|等待状态|正在下载状态，进行阻塞*/
                latch.await();
            }

            /*如果文件过期，则返回过期提示图*/
            if (expire) {
                // The message is tagged so that later code can tell it has expired.
                message.setTag(R.id.file_expire, true);
                // Returns a bundled raw resource, opened from the drawable id, as the image data.
                return mContext.getResources().openRawResource(R.drawable.chat_image_load_ood);
            } else if (mFileStateInfo == null || TextUtils.isEmpty(mFileStateInfo.getFilePath())) {
                return null;
            }

            MessageType.SubType chatMsgSubType = message.getMessageSubType();
            // Only image and rich text messages are opened; any other subtype gives null even
            // after a finished download.
            if (chatMsgSubType == MessageType.SubType.MESSAGE_CHAT_IMAGE
                    || chatMsgSubType == MessageType.SubType.MESSAGE_CHAT_RICHTEXT) {
                String filePath = mFileStateInfo.getFilePath();
                File file = new File(filePath);
                if (!file.exists()) {
                    return null;
                }
                // Kept in the field as well as returned, so that cleanup can close it.
                mInputStream = new FileInputStream(file);
                // A cancel after opening returns null but leaves the stream in the field for
                // cleanup.
                if (mIsCanceled)
                    return null;
            } else {
                return null;
            }
        }
        return mInputStream;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
        try {
            InputStream inputStream = loadData(priority);
            // Each null branch above is passed on as null data.
            callback.onDataReady(inputStream);
        } catch (Exception e) {
            callback.onLoadFailed(e);
        }
    }

    @Override
    public void cleanup() {
        // Closes only the stream kept in the field; the raw resource stream returned on expiry is
        // not stored there.
        if (mInputStream != null) {
            try {
                mInputStream.close();
            } catch (IOException e) {
                MLog.e(e);
            } finally {
                mInputStream = null;
            }
        }
    }

    public String getId() {
        // Also used as the cache key by the loader; with no task id the current time in
        // milliseconds is used, so two calls can give different ids.
        String id = message.serialTaskId();
        if (TextUtils.isEmpty(id)) {
            id = String.valueOf(System.currentTimeMillis());
        }
        return id;
    }

    @Override
    public void cancel() {
        // The flag is set before the latch is released, so a loading thread woken by this call
        // sees the cancel.
        mIsCanceled = true;
        latch.countDown();
        if (syncTask != null) {
            // Unregisters the subscriber so that later events for this task reach no callback.
            syncTask.destroy();
        }
        // An empty Observable on the app pool only serves to run the pause action off the calling
        // thread once the stream ends.
        Observable.empty()
                .subscribeOn(AppUtil.appPool())
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        mFileManager.pause(message.serialTaskId(),message);
                    }
                })
                .subscribe();
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        // Reported as remote even when the data comes from a local file path.
        return DataSource.REMOTE;
    }

    /**
     * Event bus subscriber that waits for one task id and reports the first finishing event, then
     * unregisters itself.
     */
    public static class Sync {
        private Callback mCallback;
        private String taskId;

        public Sync(String taskId, Callback callback) {
            this.taskId = taskId;
            this.mCallback = callback;
            EventBus.getDefault().register(this);
        }

        @Subscribe
        public void onEvent(FileErrorEvent event) {
            // Events for other tasks are ignored, so one bus can serve many fetchers at once.
            if (TextUtils.equals(event.getTaskId(), taskId)) {
                mCallback.onError(event.getCode(), event.getFileStateInfo());
                EventBus.getDefault().unregister(this);
            }
        }

        @Subscribe
        public void onEvent(FileTransProcessEvent event) {
            if (TextUtils.equals(event.getTaskId(), taskId)) {
                FileStateInfo fileStateInfo = event.getFileStateInfo();
                // Progress events are ignored until their state is DONE.
                if (fileStateInfo.getTransState() == FileStateInfo.TRANS_STATE.DONE) {
                    mCallback.onSuccess(event.getFileStateInfo());
                    EventBus.getDefault().unregister(this);
                }
            }
        }

        @Subscribe
        public void onEvent(FileTransDoneEvent event) {
            if (TextUtils.equals(event.getTaskId(), taskId)) {
                mCallback.onSuccess(event.getFileStateInfo());
                EventBus.getDefault().unregister(this);
            }
        }

        public void destroy() {
            // Called on cancel and on early return; it is also reached after an event has already
            // unregistered the subscriber.
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Result channel from Sync to the fetcher; both methods release the fetcher's latch.
     */
    interface Callback {
        void onSuccess(FileStateInfo stateInfo);

        void onError(int errorCode, FileStateInfo fileStateInfo);
    }

    /**
     * Marker type that IMMessageListener.isExpire looks for as the first cause of a load failure.
     */
    public static class FileExpireException extends Exception {
    }
}
