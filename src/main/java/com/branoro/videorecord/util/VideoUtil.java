/*
 * Compresses a video with an ffmpeg command run through UtilityAdapter.FFmpegRun and reports a
 * VideoBean holding the output path, the duration in milliseconds and a frame bitmap as thumbnail.
 * There are two entry points that share encodeVideo. encode runs the work on an AsyncTask and
 * reports to one static listener through a static Handler. encodeRx wraps the same work in an
 * Observable and reports through its emitter instead. Before any command runs, encodeVideo checks
 * that the source file exists, has a positive duration and yields a frame with positive size.
 */
package com.branoro.videorecord.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.branoro.videorecord.model.VideoBean;
import com.yixia.videoeditor.adapter.UtilityAdapter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;

public class VideoUtil {

    /**
     * Message codes posted to sEncodeHandler by encodeVideo when it runs without an emitter.
     */
    private static final int MESSAGE_ENCODE_START = 1;
    private static final int MESSAGE_ENCODE_PROGRESS = 2;
    private static final int MESSAGE_ENCODE_COMPLETE = 3;
    private static final int MESSAGE_ENCODE_ERROR = 4;
    /**
     * Built in the static initializer with the no-argument Handler constructor, so it binds to the
     * Looper of the thread that first loads this class, and listener callbacks run on that thread.
     */
    private static EncodeHandler sEncodeHandler;
    /**
     * One listener shared by all encode calls; the most recent non-null listener passed to encode
     * receives every result.
     */
    private static VideoEncodeListener sVideoEncodeListener;
    private static EncodeTask sEncodeTask;

    static {
        sEncodeHandler = new EncodeHandler();
        sEncodeTask = new EncodeTask();
    }

    /**
     * A null listener keeps the previously registered one rather than clearing it.
     */
    public static void encode(String originPath, String targetPath, VideoEncodeListener listener) {
        if (listener != null) {
            sVideoEncodeListener = listener;
        }
        // Drops messages still queued from an earlier run so they are not delivered after this run
        // has started.
        sEncodeHandler.removeMessages(MESSAGE_ENCODE_PROGRESS);
        sEncodeHandler.removeMessages(MESSAGE_ENCODE_COMPLETE);
        sEncodeHandler.removeMessages(MESSAGE_ENCODE_START);
        sEncodeHandler.removeMessages(MESSAGE_ENCODE_ERROR);
        // An AsyncTask instance can execute only once, so each call needs a fresh task.
        sEncodeTask = new EncodeTask();
        sEncodeTask.execute(originPath, targetPath);
    }

    /**
     * Calls encodeVideo with a null emitter, which makes it report through sEncodeHandler.
     */
    static class EncodeTask extends AsyncTask<String, Integer, Void> {

        @Override
        protected Void doInBackground(String... paths) {
            encodeVideo(paths[0], paths[1], null);
            return null;
        }
    }

    /**
     * Turns queued messages into listener calls. A completion whose cast or onComplete throws is
     * reposted as an error message.
     */
    static class EncodeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_ENCODE_START:
                    sendEmptyMessage(MESSAGE_ENCODE_PROGRESS);
                    break;
                case MESSAGE_ENCODE_COMPLETE:
                    try {
                        VideoBean videoBean = (VideoBean) msg.obj;
                        if (sVideoEncodeListener != null) {
                            sVideoEncodeListener.onComplete(videoBean);
                        }
                    } catch (Exception e) {
                        sendEmptyMessage(MESSAGE_ENCODE_ERROR);
                    }
                    break;
                case MESSAGE_ENCODE_ERROR:
                    if (sVideoEncodeListener != null) {
                        sVideoEncodeListener.onError();
                    }
                    break;
            }
        }
    }

    /**
     * Nothing runs until subscription, and each subscription runs the full encode again on the
     * subscribing thread.
     */
    public static Observable<VideoBean> encodeRx(final String originPath, final String targetPath) {
        return Observable.create(new ObservableOnSubscribe<VideoBean>() {
            @Override
            public void subscribe(ObservableEmitter<VideoBean> e) throws Exception {
                encodeVideo(originPath, targetPath, e);
            }
        });
    }

    /**
     * The emitter decides the reporting path: when it is non-null, results go to it, otherwise to
     * sEncodeHandler. Each path ends in either one success or one error report.
     */
    private static void encodeVideo(String originPath, String targetPath, ObservableEmitter<VideoBean> e) {
        File originFile = new File(originPath);
        if (!originFile.exists()) {
            if (e != null) {
                e.onError(new VideoEncodeError());
            } else {
                sEncodeHandler.sendEmptyMessage(MESSAGE_ENCODE_ERROR);
            }
            return;
        }
        MediaMetadataRetriever genericRetriever = new MediaMetadataRetriever();
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            genericRetriever.setDataSource(originPath);
            Bitmap bitmap = genericRetriever.getFrameAtTime();
            mediaPlayer.setDataSource(originPath);
            mediaPlayer.prepare();
            // Duration is in milliseconds; a value of zero or below means the file is not treated
            // as playable video.
            int duration = mediaPlayer.getDuration();
            if (duration <= 0) {
                if (e != null) {
                    e.onError(new VideoEncodeError());
                } else {
                    sEncodeHandler.sendEmptyMessage(MESSAGE_ENCODE_ERROR);
                }
                return;
            }
            if (bitmap == null) {
                if (e != null) {
                    e.onError(new VideoEncodeError());
                } else {
                    sEncodeHandler.sendEmptyMessage(MESSAGE_ENCODE_ERROR);
                }
                return;
            }
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            // Also keeps maxCommonDivisor from dividing by zero.
            if (w > 0 && h > 0) {
                // For a 1920x1080 frame the divisor is 120, so aspect becomes "9:16" and size
                // becomes "202x360".
                int max = maxCommonDivisor(w, h);
                String size = calculateResolution(w, h);
                String aspect = (h / max) + ":" + (w / max);
                String cmd = "ffmpeg -y -i " + originPath + " -strict -2 -vcodec libx264 -preset ultrafast " +
                        "-x264opts keyint=25 -crf 28 -acodec aac -ar 44100 -ac 2 -b:a 96k -s "
                        + size + " -aspect " + aspect + " " + targetPath;
                String cmd1 = "ffmpeg -y -i " + originPath + " -strict -2 -vcodec libx264 -preset ultrafast " +
                        "-x264opts keyint=25 -crf 35 -acodec aac -ar 44100 -ac 2 -b:a 96k "
                        + targetPath;
                // START is posted only on the handler path; the Rx path has no start signal.
                if (e == null) {
                    sEncodeHandler.sendEmptyMessage(MESSAGE_ENCODE_START);
                }
                // A return value of 0 from FFmpegRun counts as success; anything else reports an
                // error.
                boolean compressFlag = UtilityAdapter.FFmpegRun("", cmd) == 0;
                if (compressFlag) {
                    VideoBean videoBean = new VideoBean();
                    videoBean.setDuration(duration);
                    videoBean.setPath(targetPath);
                    videoBean.setThumbnail(bitmap);
                    if (e != null) {
                        e.onNext(videoBean);
                        e.onComplete();
                    } else {
                        Message msg = new Message();
                        msg.what = MESSAGE_ENCODE_COMPLETE;
                        msg.obj = videoBean;
                        sEncodeHandler.sendMessage(msg);
                    }
                } else {
                    if (e != null) {
                        e.onError(new VideoEncodeError());
                    } else {
                        sEncodeHandler.sendEmptyMessage(MESSAGE_ENCODE_ERROR);
                    }
                }
            } else {
                if (e != null) {
                    e.onError(new VideoEncodeError());
                } else {
                    sEncodeHandler.sendEmptyMessage(MESSAGE_ENCODE_ERROR);
                }
            }
        } catch (Exception ex) {
            if (e != null) {
                e.onError(new VideoEncodeError());
            } else {
                sEncodeHandler.sendEmptyMessage(MESSAGE_ENCODE_ERROR);
            }
        } finally {
            // Runs on every path, including the early returns, so both native media objects are
            // always released.
            try { genericRetriever.release(); } catch (java.io.IOException ignored) { }
            mediaPlayer.release();
        }
    }

    /**
     * Returns height x width. Frames narrower than 360 keep their size, e.g. 320x240 gives
     * "240x320". Wider frames fix the second number at 360 and scale the first by h/w, e.g.
     * 1920x1080 gives 360*0.5625 = 202.5, truncated to "202x360".
     */
    private static String calculateResolution(int w, int h) {
        if (w < 360) {
            return h + "x" + w;
        } else {
            float ratio = (h * 1.0f) / (w * 1.0f);
            int changed = (int) (360.0f * ratio);
            return changed + "x" + 360;
        }
    }

    /**
     * Euclid's algorithm on positive inputs after putting the larger value first. For 1920 and
     * 1080 the remainders go 840, 240, 120, then 240 % 120 is 0, so it returns 120.
     */
    private static int maxCommonDivisor(int v1, int v2) {
        int temp;
        if (v1 < v2) {
            temp = v2;
            v2 = v1;
            v1 = temp;
        }
        while (v1 % v2 != 0) {
            temp = v1 % v2;
            v1 = v2;
            v2 = temp;
        }
        return v2;
    }

}
