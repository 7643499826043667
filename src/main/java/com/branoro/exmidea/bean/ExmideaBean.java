/*
 * Eagerly created singleton that listens on the default EventBus and, when a WTokenStartEvent
 * arrives, fetches a security-body token off the main thread and answers with a WTokenEvent.
 * Registration happens in the private constructor, so subscription begins when the class is
 * initialized, such as on the first getInstance call. Callers request a token by posting the start
 * event and receive it by subscribing to WTokenEvent.
 */
package com.branoro.exmidea.bean;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.securitybody.ISecurityBodyComponent;
import com.branoro.commonui.CommonApplication;
import com.branoro.commonui.event.FinanceEvent;
import com.branoro.commonui.event.WTokenEvent;
import com.branoro.commonui.event.WTokenStartEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExmideaBean {
    private static ExmideaBean exmideaBean = new ExmideaBean();

    private ExmideaBean() {
        EventBus.getDefault().register(this);
    }

    public static ExmideaBean getInstance() {
        return exmideaBean;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinanceEvent event) {

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WTokenStartEvent event) {
        getWToken();
    }

    @SuppressLint("StaticFieldLeak")
    private void getWToken() {
        AsyncTask<Void, Void, String> getWTokenTask;
        // doInBackground runs the SDK call away from the main thread, and onPostExecute then posts
        // the result on the main thread.
        getWTokenTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Stays null when the SDK returns null or throws SecException, so subscribers
                // still receive a WTokenEvent, but with a null token.
                String securityToken = null;
                try {
                    ISecurityBodyComponent bodyComp = SecurityGuardManager.getInstance(CommonApplication.getApp())
                            .getSecurityBodyComp();
                    String bodyData = bodyComp.getSecurityBodyDataEx(null, null, "0335", null, 4, 0);
                    if (bodyData != null) {
                        securityToken = bodyData;
                    }
                } catch (SecException ignored) {
                }
                return securityToken;
            }

            @Override
            protected void onPostExecute(String s) {
                WTokenEvent event = new WTokenEvent();
                event.setToken(s);
                EventBus.getDefault().post(event);
            }
        };

        // Each start event launches a new task, and AsyncTask.execute runs tasks one after another
        // on its serial executor, so overlapping requests are answered in order.
        getWTokenTask.execute();
    }
}
