/*
 * Declares voice recording, playback with an optional start and complete listener, and switching
 * audio output between speaker, headset and receiver.
 */
package com.branoro.im.sdk.manager;

public interface AudioManager {
    void ready();
    void start();
    void stop();
    void deleteOldFile();
    double getAmplitude();
    String getAudioFilePath();
    void play(String filePath);
    void play(String filePath, CompleteListener listener);
    void close();
    boolean isPlaying();
    void changeToSpeaker();
    void changeToHeadset();
    void changeToReceiver();
    int getPlayMode();

    interface CompleteListener {
        void onStart();

        void onComplete(boolean completed);
    }
}
