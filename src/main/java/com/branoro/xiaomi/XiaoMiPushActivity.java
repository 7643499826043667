package com.branoro.xiaomi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.branoro.bean.XiaoMiPushBean;

/**
 * MiPush debug screen: while open it is XiaoMiPushBean's screen, whose handler asks it to refresh
 * on every push message; it shows how many messages arrived since it opened.
 */
public class XiaoMiPushActivity extends Activity {

    private TextView log;
    private int refreshes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log = new TextView(this);
        setContentView(log);
        XiaoMiPushBean.getInstance().setXiaoMiPushActivity(this);
    }

    @Override
    protected void onDestroy() {
        XiaoMiPushBean.getInstance().setXiaoMiPushActivity(null);
        super.onDestroy();
    }

    public void refreshLogInfo() {
        refreshes++;
        log.setText("MiPush messages: " + refreshes);
    }
}
