package com.branoro.videorecord;

import android.app.Activity;

/**
 * Base of the video module's screens.
 */
public class BaseActivity extends Activity {
}
