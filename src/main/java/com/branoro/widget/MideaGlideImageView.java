/*
 * Shows the image attached to a chat message, first checking local file state and then either
 * displaying a file already on disk or asking the file manager to download it. load moves to an
 * app pool thread and runs loadPrivate there, which queries FileDAO and FileBean; displayImage
 * then posts the Glide request back to the main thread. While a message with a task id is set, an
 * inner ImageLoaderListener registered on the default EventBus turns progress, completion and
 * error events for that task into percent updates and the final image. The listener is
 * unregistered when the view detaches, and refresh reruns the load until a display has been
 * issued.
 */
package com.branoro.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.MideaImageInfo;
import com.branoro.commonui.widget.LoadingImageView;
import com.branoro.glide.CustomRoundedCornersTransformation;
import com.branoro.glide.GlideApp;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.database.FileDAO;
import com.branoro.im.sdk.events.FileErrorEvent;
import com.branoro.im.sdk.events.FileTransDoneEvent;
import com.branoro.im.sdk.events.FileTransFileInfoEvent;
import com.branoro.im.sdk.events.FileTransProcessEvent;
import com.branoro.im.sdk.manager.FileManager;
import com.branoro.im.sdk.model.FileStateInfo;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.im.sdk.network.file.FileBean;
import com.branoro.model.ImageSizeInfo;
import com.branoro.utils.AppUtil;
import com.branoro.wrap.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;

import java.io.File;

import jp.wasabeef.glide.transformations.CropTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MideaGlideImageView extends LoadingImageView {

    /**
     * Static, so every instance shares it and the dimension is read from resources only once per
     * process; zero means it has not been read yet.
     */
    private static int imageEdgePadding = 0;
    /**
     * displayImageP reads its width, height and scale type for every Glide request, so it needs to
     * be set through setInfo before a file is displayed.
     */
    private ImageSizeInfo info;
    /**
     * Created on the first load that has a task id and reused afterwards; loadPrivate unregisters
     * it before registering it again so EventBus holds it once.
     */
    private ImageLoaderListener imageLoaderListener;
    private FileManager fileManager;
    /**
     * The message whose serial task id the listener compares against each incoming event.
     */
    private IMMessage message;
    /**
     * Set once a Glide request has been issued for a non-null path; refresh reloads only while it
     * is false.
     */
    private boolean hasDone;

    public MideaGlideImageView(Context context) {
        super(context);
    }

    public MideaGlideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MideaGlideImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(imageLoaderListener!=null){
            EventBus.getDefault().unregister(imageLoaderListener);
        }
    }

    /**
     * 先显示正在加载的图片,然后下载并显示正确的图片
     */
    public void load(IMMessage message) {
        // Observable.empty() completes at once, so doOnTerminate runs loadPrivate on the app pool
        // thread; this keeps the database lookups off the caller's thread.
        Observable.empty().subscribeOn(AppUtil.appPool())
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        loadPrivate(message);
                    }
                }).subscribe();
    }

    private void loadPrivate(IMMessage message) {
        this.message = message;
        // Reset before the lookup so refresh keeps retrying until this load reaches a display.
        hasDone = false;
        // Without a task id there is nothing to look up or to match events against, so the else
        // branch shows the failed image.
        if (message != null && !TextUtils.isEmpty(message.serialTaskId())) {
            // EventBus rejects a second registration of the same subscriber, and load can be
            // called again with a new message, so the existing listener is unregistered first.
            if(imageLoaderListener!=null){
                EventBus.getDefault().unregister(imageLoaderListener);
            }
            if(imageLoaderListener==null){
                imageLoaderListener = new ImageLoaderListener();
            }
            EventBus.getDefault().register(imageLoaderListener);
            if (this.fileManager == null) {
                fileManager = MIMClient.getManager(FileManager.class);
            }
            if (this.fileManager == null) {
                MLog.e("MideaGlideImageView !!!!!!!!!! fileManager == null !!!!!!!!!");
                return;
            }
            try {
                String taskId = message.serialTaskId();
                FileStateInfo fileStateInfo = FileDAO.getFileStateByTaskId(taskId);
                // Order of checks: a full image that passes downloadCheck is shown; otherwise, if
                // a related task id exists and that file passes, it is shown; in every other case,
                // including no state record, the main task is downloaded and the result arrives
                // through onEventDone.
                if (fileStateInfo != null) {
                    if (FileBean.downloadCheck(taskId)) {
                        displayImage(this, fileStateInfo.getFilePath());
                    } else {
                        if (!TextUtils.isEmpty(fileStateInfo.getRelate_task_id())) {//缩略图
                            FileStateInfo relateFileStateInfo = FileDAO.getFileStateByTaskId(fileStateInfo.getRelate_task_id());
                            if (FileBean.downloadCheck(fileStateInfo.getRelate_task_id())) {
                                displayImage(this, relateFileStateInfo.getFilePath());
                            } else {
                                // When the related file has not been downloaded, the download
                                // requested is for the main task id, not the related one.
                                fileManager.downloadFile(this.message, taskId);
                            }
                        } else {//直接拉去图片
                            fileManager.downloadFile(this.message, taskId);
                        }
                    }
                } else {
                    fileManager.downloadFile(this.message, taskId);
                }
            } catch (Exception e) {
                MLog.e(e);
            }
        } else {
            // This branch runs on the app pool thread, so the failed image is set through the
            // main-thread scheduler.
            Observable.empty().subscribeOn(AndroidSchedulers.mainThread())
                    .doOnTerminate(new Action() {
                        @Override
                        public void run() throws Exception {
                            setImageResource(R.drawable.chat_image_download_failed9);
                        }
                    }).subscribe();
            MLog.i("MideaGlideImageView message is null?" + (message==null));
        }
    }

    /**
     * 设置图片相关信息
     */
    public void setInfo(ImageSizeInfo imageSizeInfo) {
        this.info = imageSizeInfo;
    }

    /**
     * loadPrivate calls this from the pool thread, so the Glide request is posted to the main
     * thread by the same empty-Observable pattern.
     */
    private void displayImage(final ImageView photoView, final String filePath) {
        Observable.empty().subscribeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        displayImageP(photoView, filePath);
                    }
                }).subscribe();
    }

    private void displayImageP(final ImageView photoView, final String filePath) {
        try {
            // Fixed corner radius shared by all three request branches.
            final int radius = 19;
            if (imageEdgePadding == 0) {
                // Read on the first display and kept in the static field for all later views.
                imageEdgePadding = Math.round(photoView.getContext()
                        .getResources().getDimension(com.branoro.connect.R.dimen.chat_image_padding));
            }

            if (filePath != null) {
                final File file = new File(filePath);

                // The decoded file type picks the branch: a GIF is loaded as an animation with
                // DATA disk caching; otherwise CENTER_CROP crops to the info size before rounding,
                // and any other scale type only rounds. Every branch overrides the target size
                // with info's width and height.
                MideaImageInfo imageInfo = MideaImageInfo.getImageInfo(filePath);
                if (imageInfo.type == MideaImageInfo.IMG_TYPE.GIF) {
                    GlideApp.with(photoView.getContext())
                            .asGif()
                            .load(file)
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .error(com.branoro.connect.R.drawable.chat_image_download_failed)
                            .placeholder(com.branoro.wrap.R.drawable.chat_image_downloading9)
                            .transform(new CustomRoundedCornersTransformation(getContext(), radius, imageEdgePadding, info.getWidth(), info.getHeight()))
                            .override(info.getWidth(), info.getHeight())
                            .into(photoView);
                } else if (info.getScaleType() == ScaleType.CENTER_CROP) {
                    GlideApp.with(photoView.getContext())
                            .load(file)
                            .placeholder(R.drawable.chat_image_downloading9)
                            .transforms(new CropTransformation(info.getWidth(), info.getHeight()),
                                    new CustomRoundedCornersTransformation(getContext(), radius, imageEdgePadding, info.getWidth(), info.getHeight()))
                            .error(com.branoro.wrap.R.drawable.chat_image_download_failed9)
                            .override(info.getWidth(), info.getHeight())
                            .into(photoView);
                } else {
                    GlideApp.with(photoView.getContext())
                            .load(file)
                            .placeholder(com.branoro.wrap.R.drawable.chat_image_downloading9)
                            .error(com.branoro.connect.R.drawable.chat_image_download_failed)
                            .transforms(new CustomRoundedCornersTransformation(getContext(), radius, imageEdgePadding, info.getWidth(), info.getHeight()))
                            .override(info.getWidth(), info.getHeight())
                            .into(photoView);
                }
                // Set as soon as the request is issued, before Glide finishes, so a later Glide
                // error shows the error drawable and refresh does not reload.
                hasDone = true;
            } else {
                // A null path, such as onEventDone without a file path, shows the failed drawable
                // and leaves hasDone false, so refresh tries again.
                photoView.setImageResource(com.branoro.connect.R.drawable.chat_image_download_failed);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void refresh() {
        if (!hasDone) {
            load(message);
        }
    }

    // 支持下载进度监听，以及正确的图片结果返回？
    public class ImageLoaderListener {

        /**
         * All handlers run on the main thread, so they can update the view directly; each checks
         * the task id because every registered listener receives every event. Here the downloading
         * image is set only when nothing is drawn yet, so an image already shown is kept.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventPre(FileTransFileInfoEvent event) {//预处理事件
            try {
                if (isThisFile(event.getTaskId())) {
                    if (getDrawable() == null) {
                        setImageResource(R.drawable.chat_image_downloading);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Compared with the message field at the time the event arrives, so once load switches to
         * another message, events for the old task are ignored.
         */
        private boolean isThisFile(String taskId) {
            if(message==null)
                return  false;
            return TextUtils.equals(taskId, message.serialTaskId());
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventLoading(FileTransProcessEvent event) {//加载中
            try {
                if (isThisFile(event.getTaskId())) {
                    FileStateInfo fileStateInfo = event.getFileStateInfo();
                    if (fileStateInfo != null) {
                        // The done and error handlers both pass 1 to the same setPercent.
                        setPercent(fileStateInfo.getProcessF());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventDone(FileTransDoneEvent event) {//完成
            try {
                if (isThisFile(event.getTaskId())) {
                    FileStateInfo fileStateInfo = event.getFileStateInfo();
                    setPercent(1);
                    if (fileStateInfo != null && !TextUtils.isEmpty(fileStateInfo.getFilePath())) {
                        displayImage(MideaGlideImageView.this, fileStateInfo.getFilePath());
                    } else {//正常情况下不会走到这里
                        // Passing null makes displayImageP show the failed drawable.
                        displayImage(MideaGlideImageView.this, null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventError(FileErrorEvent event) {//错误
            try {
                if (isThisFile(event.getTaskId())) {
                    setPercent(1);
                    setImageResource(R.drawable.chat_image_download_failed9);
                }
                // Logged for every error event, including those for other tasks.
                MLog.e(event.getDes());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
