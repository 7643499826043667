/*
 * Records voice clips from the microphone into AMR files and plays audio files back, using one
 * recorder and one player at a time. Recording needs ready() to build and configure a fresh
 * MediaRecorder, then start(), then stop(), which releases it; the isRecording flag guards each
 * step. play() first closes any earlier playback, then reports start and end to an optional
 * listener, and close() is where the player is released and onComplete fires. The system
 * AudioManager is held only while a playback is open, so the speaker and earpiece switches act
 * only then.
 */
package com.branoro.im.sdk.impl;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.branoro.common.sdk.log.MLog;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.MIMSdkOption;
import com.branoro.im.sdk.manager.AudioManager;

import java.io.File;
import java.io.IOException;

public class AudioManagerImpl implements AudioManager {
    private MediaRecorder recorder;
    private CompleteListener mCompleteListener;
    private MediaPlayer mediaPlayer;
    private String fileName;
    private android.media.AudioManager audioManager;
    private boolean isRecording = false;
    private boolean isCompleted = false;

    @Override
    public void ready() {
        isRecording = false;
        //默认路径
        File file = new File(MIMSdkOption.defRecFileDir);
        if (!file.exists()) {
            file.mkdir();
        }
        // The name is fixed here, so getAudioFilePath() and deleteOldFile() refer to this
        // recording until the next ready().
        fileName = getFileName();
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setOutputFile(MIMSdkOption.defRecFileDir + "/" + fileName + ".amr");
        // Caps a take at 30 * 1000 = 30000 ms, that is 30 seconds; reaching the cap fires the info
        // listener below.
        recorder.setMaxDuration(30 * 1000);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        // 8000 Hz is the narrowband AMR rate, matching the encoder set above.
        recorder.setAudioSamplingRate(8000);
        recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {

            @Override
            public void onInfo(MediaRecorder mr, int what, int extra) {
                // Reaching the cap stops and releases the recorder, so ready() has to run again
                // before the next start().
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    System.out.println("已经达到最长录制时间");
                    stop();
                }
            }
        });
    }

    @Override
    public void start() {
        if (!isRecording) {
            // If prepare() or start() throws, the error is only printed and isRecording stays
            // false.
            try {
                recorder.prepare();
                recorder.start();
                isRecording = true;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void stop() {
        if (isRecording) {
            if (recorder != null) {
                // MediaRecorder.stop() throws a RuntimeException when no valid audio was captured,
                // for example right after start(); the finally block still releases the recorder
                // and clears the flag.
                try {
                    recorder.stop();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } finally {
                    recorder.release();
                    recorder = null;
                    isRecording = false;
                }
            }
        }
    }

    @Override
    public void deleteOldFile() {
        File file = new File(MIMSdkOption.defRecFileDir + "/" + fileName + ".amr");
        if (file.exists()) {
            file.delete();
        }
        isRecording = false;
    }

    @Override
    public double getAmplitude() {
        // Returns 0 when nothing is recording, which also keeps the released, nulled recorder from
        // being touched after stop().
        if (!isRecording)
            return 0;
        return recorder.getMaxAmplitude();
    }

    @Override
    public String getAudioFilePath() {
        return MIMSdkOption.defRecFileDir + "/" + fileName + ".amr";
    }

    @Override
    public void play(String filePath) {
        play(filePath, null);
    }

    @Override
    public void play(final String filePath, final CompleteListener listener) {
        try {
            // Closing first stops any playback still running and tells its listener
            // onComplete(false), because isCompleted is reset only after this call.
            close();
            isCompleted = false;
            audioManager = (android.media.AudioManager) MIMClient.getContext()
                    .getSystemService(Context.AUDIO_SERVICE);
            // onStart() fires before the file is loaded, so a load failure still ends with
            // onComplete(false) through close() in the catch block.
            if (listener != null) {
                this.mCompleteListener = listener;
                mCompleteListener.onStart();
            }
            MLog.i("audioGGG : start:" + filePath);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(new File(filePath).getAbsolutePath());
            mediaPlayer.prepare();
            mediaPlayer.start();
            // prepare() is synchronous, so playback is already running when this listener is set;
            // on a natural end it marks success and then closes.
            mediaPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            isCompleted = true;
                            MLog.i("audioGGG : end:" + filePath);
                            close();
                        }
                    });
        } catch (IOException e) {
            MLog.i("audioGGG : Exception:" + filePath);
            MLog.e(e);
            close();
        }
    }

    @Override
    public void close() {
        // Repeated calls do nothing more: the player is released once and nulled, and the listener
        // is told once and then dropped.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (mCompleteListener != null) {
            MLog.i("audioGGG : end:mCompleteListener!=null:");
            mCompleteListener.onComplete(isCompleted);
            mCompleteListener = null;
        }
        if (audioManager != null) {
            audioManager = null;
        }
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override
    public void changeToSpeaker() {
        // Normal mode with the speakerphone on sends playback to the loudspeaker; these switches
        // do nothing unless a playback currently holds audioManager.
        if (audioManager != null) {
            // 设置为普通模式
            audioManager.setMode(android.media.AudioManager.MODE_NORMAL);
            // 开启扬声器
            audioManager.setSpeakerphoneOn(true);
        }
    }

    @Override
    public void changeToHeadset() {
        // Only turns the speaker off and leaves the current audio mode as it is.
        if (audioManager != null) {
            // 关闭扬声器
            audioManager.setSpeakerphoneOn(false);
        }
    }

    @Override
    public void changeToReceiver() {
        // Speaker off plus in-call mode routes sound as for a phone call, away from the
        // loudspeaker.
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(android.media.AudioManager.MODE_IN_CALL);
        }
    }

    @Override
    public int getPlayMode() {
        return audioManager.getMode();
    }

    private String getFileName() {
        // Millisecond clock plus a random whole number from 10 to 99, as decimal text; for
        // example, a clock of 5000 and a draw of 0.5 give 5000 + 45 + 10 = "5055".
        return String.valueOf(System.currentTimeMillis() + ((int) (Math.random() * 90) + 10));
    }
}
