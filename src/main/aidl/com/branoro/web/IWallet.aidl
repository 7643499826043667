package com.branoro.web;

import com.branoro.type.PayChannelType;

// The wallet of the main process.
interface IWallet {
    void setPayChannel(in PayChannelType channel);
    PayChannelType getPayChannel();
    String getPayEcardUrl();
    void postPayEvent(String result);
    void wxpay(String appid, String prepayid, String partnerid, String pagekage, String noncestr, String timestamp, String sign);
}
