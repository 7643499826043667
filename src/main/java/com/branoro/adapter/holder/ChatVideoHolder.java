/*
 * Chat cell holder for a video message: it maps a VideoState to a state of the progress button and
 * a caption, and passes download progress on to the button. Two task ids track which load the
 * thumbnail belongs to. temp_taskId is set from outside, the thumbnail's load callback copies it
 * into taskId, and isSameTaskid reports whether the last finished load matches the current id.
 */
package com.branoro.adapter.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.branoro.common.sdk.log.MLog;
import com.branoro.common.sdk.util.FileUtil;
import com.branoro.commonui.widget.LoadingImageView;
import com.branoro.connect.R;
import com.branoro.im.sdk.model.IMMessage;
import com.branoro.model.VideoState;
import com.branoro.widget.VideoProgressButton;

public class ChatVideoHolder extends ChatCellHolder implements ImageHolderInterface {

    public LoadingImageView videoThumIv;
    public TextView chatVideoDurationFilesizeTv;
    public VideoProgressButton progress;

    /**
     * Set by the binding code; it is copied into taskId only when the thumbnail reports a finished
     * load.
     */
    public String temp_taskId;
    public String taskId;

    public ChatVideoHolder(View layout) {
        super(layout);
        this.videoThumIv = (LoadingImageView) layout.findViewById(R.id.chat_video_thum);
        this.chatVideoDurationFilesizeTv = (TextView) layout.findViewById(R.id.chat_video_duration_filesize);
        this.progress = (VideoProgressButton) layout.findViewById(R.id.video_progress);

        videoThumIv.setOnLoadImageListener(new LoadingImageView.OnLoadImageListener() {
            @Override
            public void onLoad() {
                MLog.i("ChatImageHolder onLoad");
                // Runs on the thumbnail's load callback, so the value copied is whatever
                // temp_taskId holds at that moment, even if the holder was rebound since the load
                // began.
                taskId = temp_taskId;
            }
        });
    }

    /**
     * TextUtils.equals handles null, so two null ids count as the same task.
     */
    public boolean isSameTaskid() {
        return TextUtils.equals(temp_taskId, taskId);
    }

    @Override
    public ImageView getImageView() {
        return videoThumIv;
    }

    /**
     * Returns null: this holder supplies no separate loading view.
     */
    @Override
    public View getLoadingView() {
        return null;
    }

    /**
     * A state not matched by the switch leaves both the button and the caption unchanged.
     */
    public void setState(VideoState videoState, IMMessage.ElementVideo elementVideo) {
        switch (videoState.getStateType()) {
            case EXIST:
                progress.setState(VideoProgressButton.STATE.COMPLETE);
                // Only a video already present shows its duration; the download and missing states
                // show the file size, and the permission state shows an error string.
                chatVideoDurationFilesizeTv.setText(getDurationStr(elementVideo.duration));
                break;
            case DOWNLOAD:
                progress.setState(VideoProgressButton.STATE.PROGRESS);
                chatVideoDurationFilesizeTv.setText(getFileSizeStr(elementVideo.fSize));
                break;
            case NO_EXIST:
                progress.setState(VideoProgressButton.STATE.START);
                chatVideoDurationFilesizeTv.setText(getFileSizeStr(elementVideo.fSize));
                break;
            case FILE_NO_PERMISSION:
                progress.setState(VideoProgressButton.STATE.ERROR);
                chatVideoDurationFilesizeTv.setText(R.string.file_err_server);
                break;
        }
    }

    private String getFileSizeStr(long fSize) {
        return FileUtil.convertFileSize(fSize);
    }

    /**
     * Duration is in milliseconds, and whole minutes take priority over seconds: 125000 gives min
     * 2 and sec 5 and returns "2'", while 45000 gives min 0 and returns "45''".
     */
    private String getDurationStr(int duration) {
        int min = duration / 60 / 1000;
        int sec = (duration / 1000 % 60);
        return (min > 0 ? (min + "'") : (sec + "''"));
    }

    public void setPercent(float process) {
        progress.setProcess(process);
    }
}
