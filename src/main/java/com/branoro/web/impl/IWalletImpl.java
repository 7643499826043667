/*
 * Gives binder callers the WalletNewBean pay channel and e-card URL, turns a JSON pay result into
 * an LmPayEvent posted on the default EventBus, and calls the static wxPay method of a payment
 * class found by reflection.
 */
package com.branoro.web.impl;

import android.os.RemoteException;

import com.google.gson.Gson;
import com.branoro.bean.WalletNewBean;
import com.branoro.commonui.CommonApplication;
import com.branoro.luckymoney.event.LmPayEvent;
import com.branoro.type.PayChannelType;
import com.branoro.web.IWallet;
import com.branoro.web.plugin.MideaWalletPlugin;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;

public class IWalletImpl extends IWallet.Stub {
    @Override
    public void setPayChannel(PayChannelType channel) throws RemoteException {
        WalletNewBean.getInstance(CommonApplication.getApp()).setPayChannel(channel);
    }

    @Override
    public PayChannelType getPayChannel() throws RemoteException {
        return WalletNewBean.getInstance(CommonApplication.getApp()).getPayChannel();
    }

    @Override
    public String getPayEcardUrl() throws RemoteException {
        return WalletNewBean.getInstance(CommonApplication.getApp()).getPayEcardUrl();
    }

    @Override
    public void postPayEvent(String result) throws RemoteException {
        // result must be JSON matching the wallet plugin's PayResult; Gson fills its fields and
        // the event copies result, retinfo and success from it.
        MideaWalletPlugin.PayResult walletResult =  new Gson().fromJson(result,MideaWalletPlugin.PayResult.class);
        LmPayEvent event = new LmPayEvent();
        event.setResult(walletResult.getResult());
        event.setRetinfo(walletResult.getRetinfo());
        event.setSuccess(walletResult.isSuccess());
        // The error message joins code and info, e.g. result 0 and retinfo ok give "[0]ok".
        event.setErrMsg(String.format("[%s]%s",walletResult.getResult(),walletResult.getRetinfo()));
        EventBus.getDefault().post(event);
    }

    @Override
    public void wxpay(String appid, String prepayid, String partnerid, String pagekage, String noncestr, String timestamp, String sign) throws RemoteException {
        try {
            String className = "com.drarezo.thirdpay.ThirdPayBean";
            // Looking the class up by name lets this module call it without a compile-time
            // dependency; if the class is absent or the call throws, the error is printed and the
            // method returns normally.
            Class<?> ThirdPayBean = Class.forName(className);
            Method method =  ThirdPayBean.getMethod("wxPay",String.class,String.class,String.class,String.class,String.class,String.class,String.class);
            // The target is a public static method taking seven Strings, hence the null receiver;
            // arguments are passed in the declared order.
            method.invoke(null,appid,prepayid,partnerid,pagekage,noncestr,timestamp,sign);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
