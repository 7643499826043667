/*
 * Shows scanned text that no handler claimed, taken from the intent's "result" extra, in the
 * result layout's text view.
 */
package com.branoro.brcode.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.branoro.brcode.R;

/**
 * Shows scanned text that no handler took (extra "result").
 */
public class ResultActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set first, because findViewById only finds views of the inflated
        // layout.
        setContentView(R.layout.brcode_activity_result);
        ((TextView) findViewById(R.id.brcode_result_text)).setText(getIntent().getCharSequenceExtra("result"));
    }
}
