/*
 * Favorites row that adds an audio view, found by id in the item view, to the shared base views.
 */
package com.branoro.adapter.holder;

import android.view.View;

import com.branoro.connect.R;
import com.branoro.widget.MideaAudioView;

public class MyFavoriteVoiceHolder extends MyFavoriteHolder {
    public MideaAudioView audioView;

    public MyFavoriteVoiceHolder(View itemView) {
        super(itemView);
        audioView = (MideaAudioView) itemView.findViewById(R.id.audio_view);
    }
}
