package com.branoro.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.branoro.connect.R;
import com.branoro.im.sdk.MIMClient;
import com.branoro.im.sdk.manager.AudioManager;

import java.io.File;

/**
 * A voice recording's bar: shows its length, and a tap plays the recording (a second tap while it
 * plays stops it).
 */
public class MideaAudioView extends TextView implements View.OnClickListener {

    private String path;

    public MideaAudioView(Context context) {
        this(context, null);
    }

    public MideaAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    /**
     * The recording at path (null when it is not on this device), seconds long.
     */
    public void setAudio(String path, long seconds) {
        this.path = path;
        setText(getContext().getString(R.string.chat_voice_length, seconds));
    }

    @Override
    public void onClick(View v) {
        AudioManager audioManager = MIMClient.getManager(AudioManager.class);
        if (audioManager.isPlaying()) {
            audioManager.close();
            return;
        }
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            audioManager.play(path);
        }
    }
}
