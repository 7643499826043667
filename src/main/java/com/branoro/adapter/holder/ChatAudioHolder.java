/*
 * Extends the chat cell with the views of a voice message (container, play button, waveform,
 * duration text and an unread marker) and shows or hides that marker by read state.
 */
package com.branoro.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branoro.connect.R;

public class ChatAudioHolder extends ChatCellHolder {
    public LinearLayout voice_layout;
    public ImageView voice_play;
    public ImageView voice_waveform;
    public TextView voice_length;
    public View shape_audio_oval;

    public ChatAudioHolder(View layout) {
        super(layout);
        voice_layout = (LinearLayout) layout.findViewById(R.id.voice_layout);
        voice_play = (ImageView) layout.findViewById(R.id.voice_play);
        voice_waveform = (ImageView) layout.findViewById(R.id.voice_waveform);
        voice_length = (TextView) layout.findViewById(R.id.voice_length);
        // Not cast, since only its visibility is changed; the null check below allows layouts that
        // lack this view.
        shape_audio_oval = layout.findViewById(R.id.shape_audio_oval);
    }

    public void showAudioReadState(boolean read) {
        // A read value of true hides the marker with GONE; false shows it.
        if (shape_audio_oval != null) {
            shape_audio_oval.setVisibility(read ? View.GONE : View.VISIBLE);
        }
    }
}
