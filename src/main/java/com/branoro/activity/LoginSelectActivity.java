package com.branoro.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.branoro.bean.ConfigBean;
import com.branoro.bean.LoginBean;
import com.branoro.commonui.event.FinanceEvent;
import com.branoro.connect.R;
import com.branoro.im.sdk.events.AuthEvent;
import com.branoro.type.MainFromType;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login chooser shown while face login is on (SettingBean.isLockFaceEnable): a face check
 * through the liveness screen logs the last user in again; "other login" opens LoginActivity.
 */
public class LoginSelectActivity extends McBaseActivity {

    private static final int START_LIVEDETECT = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        noActionBar = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_select);
        findViewById(R.id.select_face_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putBoolean("openSound", false);
                intent.putExtra("comprehensive_set", bundle);
                intent.setComponent(new ComponentName(context, "com.livedetect.LiveDetectActivity"));
                startActivityForResult(intent, START_LIVEDETECT);
            }
        });
        findViewById(R.id.select_other_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.intent(LoginSelectActivity.this).start();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == START_LIVEDETECT && resultCode == RESULT_OK && data != null) {
            try {
                if (new JSONObject(FinanceEvent.handleResult(data)).optBoolean("isSuccess", false)) {
                    showLoading();
                    LoginBean.getInstance().doRestart(ConfigBean.getInstance().get("sys_last_login_uid"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe(priority = 6, sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(AuthEvent authEvent) {
        switch (authEvent.getAuthType()) {
            case LOGIN_SUCCESS:
                hideLoading();
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("from", MainFromType.LOGIN);
                startActivity(intent);
                finish();
                break;
            case LOGIN_FAILED:
            case CONNECT_FAILED:
                hideLoading();
                break;
        }
    }
}
