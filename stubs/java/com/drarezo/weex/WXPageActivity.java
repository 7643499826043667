package com.drarezo.weex;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the Weex page screen (com.drarezo.weex.WXPageActivity over the Weex engine), which
 * is not in this build: instead of rendering the Weex bundle it shows the page's title and the
 * bundle URL it was opened with (the intent's data).
 */
public class WXPageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        TextView page = new TextView(this);
        page.setText(getIntent().getStringExtra("title") + "\n" + getIntent().getDataString());
        setContentView(page);
    }
}
