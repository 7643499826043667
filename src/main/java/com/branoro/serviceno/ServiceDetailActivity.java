/*
 * Shows one service number and lets the user follow or unfollow it. Whether it is followed is read
 * from the local ServiceDao table on every redraw and on each button tap. Subscribe and
 * unsubscribe call the server first. Only on success do they change the table, redraw, and post a
 * ServiceSubscribeChangeEvent for other screens. A ServiceInfo passed in the intent is drawn at
 * once and replaced by the server's copy when that request succeeds.
 */
package com.branoro.serviceno;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.drarezo.http.result.Result;
import com.branoro.common.sdk.log.MLog;
import com.branoro.commonui.activity.BaseActivity;
import com.branoro.serviceno.bean.ServiceBean;
import com.branoro.serviceno.dao.ServiceDao;
import com.branoro.serviceno.event.ServiceSubscribeChangeEvent;
import com.branoro.serviceno.info.ServiceInfo;
import com.branoro.serviceno.rest.SNRestObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.sql.SQLException;

import org.greenrobot.eventbus.EventBus;

/**
 * One service number (extras sid:int, and serviceNo:ServiceInfo when the caller has it): icon,
 * title and summary as the server holds them, follow or unfollow, and its chat once followed.
 * Started by ServiceAddActivity, ServiceSearchActivity and a scanned open_detail code.
 */
public class ServiceDetailActivity extends BaseActivity {

    /**
     * From the sid extra; 0 when absent.
     */
    private int sid;
    /**
     * Null until the serviceNo extra or the server supplies it; show reads it without a check, and
     * onCreate calls show only once it is set.
     */
    private ServiceInfo info;
    private ServiceDao serviceDao;
    private ImageView iconIv;
    private TextView nameTv;
    private TextView summaryTv;
    private Button enterBtn;
    private Button subscribeBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_detail);
        serviceDao = new ServiceDao(this);
        iconIv = (ImageView) findViewById(R.id.icon_iv);
        nameTv = (TextView) findViewById(R.id.name_tv);
        summaryTv = (TextView) findViewById(R.id.summary_tv);
        enterBtn = (Button) findViewById(R.id.btn_enter);
        subscribeBtn = (Button) findViewById(R.id.btn_subscribe);
        sid = getIntent().getIntExtra("sid", 0);
        info = (ServiceInfo) getIntent().getSerializableExtra("serviceNo");
        enterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ServiceDetailActivity.this, ServiceChatActivity.class);
                intent.putExtra("sid", sid);
                startActivity(intent);
            }
        });
        subscribeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is made from the local table at tap time, not from the button's
                // label.
                if (isSubscribed()) {
                    unsubscribe();
                } else {
                    subscribe();
                }
            }
        });
        // Without a passed copy, the views keep their layout defaults until the server's reply
        // arrives.
        if (info != null) {
            show();
        }
        ServiceBean.getInstance().getSnRestClient().getServiceById(String.valueOf(sid))
                .subscribeOn(Schedulers.io())
                .compose(this.<Result<ServiceInfo>>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SNRestObserver<Result<ServiceInfo>>() {
                    @Override
                    public void onSuccess(Result<ServiceInfo> result) throws Exception {
                        // Null data keeps whatever copy is already shown.
                        if (result.getData() != null) {
                            info = result.getData();
                            show();
                        }
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                    }
                });
    }

    /**
     * A row for sid in the local table means followed; a database error is logged and counted as
     * not followed.
     */
    private boolean isSubscribed() {
        try {
            return serviceDao.queryForSid(sid) != null;
        } catch (SQLException e) {
            MLog.e(e);
            return false;
        }
    }

    private void show() {
        getCustomActionBar().setTitle(info.getTitle());
        nameTv.setText(info.getTitle());
        summaryTv.setText(info.getSummary());
        Glide.with(this).load(info.getIcon()).apply(new RequestOptions().placeholder(R.drawable.appicon).circleCrop()).into(iconIv);
        // The enter button shows only when followed, and the subscribe button's text names the
        // opposite action.
        boolean subscribed = isSubscribed();
        enterBtn.setVisibility(subscribed ? View.VISIBLE : View.GONE);
        subscribeBtn.setVisibility(View.VISIBLE);
        subscribeBtn.setText(subscribed ? R.string.service_unsubscribe : R.string.service_subscribe);
    }

    private void subscribe() {
        ServiceBean.getInstance().getSnRestClient().addSubcription(String.valueOf(sid))
                .subscribeOn(Schedulers.io())
                .compose(this.<Result>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SNRestObserver<Result>() {
                    @Override
                    public void onSuccess(Result result) throws Exception {
                        // The row is stored before show, so isSubscribed already returns true when
                        // show redraws the buttons.
                        serviceDao.createOrUpdate(info);
                        show();
                        // Other screens learn of the change through this event;
                        // ServiceGroupActivity reloads its list on it.
                        EventBus.getDefault().post(new ServiceSubscribeChangeEvent(ServiceSubscribeChangeEvent.Action.ADD, sid));
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                    }
                });
    }

    private void unsubscribe() {
        ServiceBean.getInstance().getSnRestClient().delSubcription(String.valueOf(sid))
                .subscribeOn(Schedulers.io())
                .compose(this.<Result>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SNRestObserver<Result>() {
                    @Override
                    public void onSuccess(Result result) throws Exception {
                        // The row is deleted before show, so the redraw hides the enter button and
                        // offers follow again.
                        serviceDao.deleteForId(sid);
                        show();
                        EventBus.getDefault().post(new ServiceSubscribeChangeEvent(ServiceSubscribeChangeEvent.Action.DELETE, sid));
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        MLog.e(e);
                    }
                });
    }
}
