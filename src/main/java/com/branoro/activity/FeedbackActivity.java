package com.branoro.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.branoro.bean.ToastBean;
import com.branoro.map.sdk.MapSDK;
import com.branoro.map.sdk.rest.result.MapObserver;
import com.drarezo.http.result.Result;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The feedback form of the Me tab: the text the user writes is sent to the MAM server
 * (app/feedback/add); when it is taken the screen closes.
 */
public class FeedbackActivity extends McBaseActivity {

    private EditText contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.branoro.connect.R.layout.activity_feedback);
        getCustomActionBar().setTitle(getString(com.branoro.connect.R.string.feedback_title));
        contentView = (EditText) findViewById(com.branoro.connect.R.id.feedback_content);
        findViewById(com.branoro.connect.R.id.feedback_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    void send() {
        String content = contentView.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastBean.getInstance().showToast(com.branoro.connect.R.string.feedback_empty);
            return;
        }
        showLoading();
        MapSDK.provideMapRestClient(this).feedback(content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MapObserver<Result>() {
                    @Override
                    public void onSuccess(Result result) throws Exception {
                        hideLoading();
                        if (result.isSuccess()) {
                            ToastBean.getInstance().showToast(com.branoro.connect.R.string.feedback_sent);
                            finish();
                        } else {
                            ToastBean.getInstance().showToast(result.getMsg());
                        }
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        hideLoading();
                        ToastBean.getInstance().showToast(com.branoro.connect.R.string.feedback_failed);
                    }
                });
    }
}
