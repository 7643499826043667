/*
 * Empty fragment with no view or behavior of its own.
 */
package com.drarezo.sticker.ui;

import android.support.v4.app.Fragment;

public class EmojiFragment extends Fragment {
    public EmojiFragment() {
    }
}
