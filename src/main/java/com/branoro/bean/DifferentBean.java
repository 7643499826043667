/*
 * Supplies fixed feature switches through one shared instance that the app reads to decide which
 * features to show or allow. Most switches return constants, and several of those carry @Pointcut.
 * The watermark switches ask UserAppAccessBean and the scan switch asks CustomAspect on every
 * call, so their answers follow current state. Building the instance reads the base context,
 * resources and package name from CommonApplication.getApp(), so the application object must exist
 * before the class is first used.
 */
package com.branoro.bean;

import android.content.Context;
import android.content.res.Resources;

import com.drarezo.aop.CustomAspect;
import com.branoro.commonui.CommonApplication;

import org.aspectj.lang.annotation.Pointcut;

public class DifferentBean {

    //底层代码区分 不修改底层代码，抽象到这里去处理。

    /**
     * 是否显示意见反馈
     */
    @Pointcut
    public boolean showFeedback() {
        return true;
    }

    /**
     * 密信是否是竖屏状态
     */
    @Pointcut
    public boolean adjustScreenOrientation() {
        return false;
    }

    /**
     * 图片点击之后是否显示大图
     */
    @Pointcut
    public boolean showBigImage() {
        return false;
    }

    /**
     * 音频播放是否支持听筒播放
     */
    public boolean replayAudio() {
        return true;
    }

    /**
     * 是否显示企业水印
     */
    public boolean showOrgWaterMark() {
        return UserAppAccessBean.getInstance().hasOrgWaterMark();
    }

    /**
     * 是否显示文档水印
     */
    public boolean showDocMark() {
        return UserAppAccessBean.getInstance().hasDocWaterMark();
    }

    /**
     * 扫一扫，导购版不显示
     */
    public boolean showScan() {
        return !CustomAspect.aspectOf().isShoppingGuide();
    }

    /**
     * 是否支持群共享文件
     */
    @Pointcut
    public boolean supportGroupShareFile() {
        return false;
    }

    /**
     * 密信是否支持转发多人合并消息
     */
    @Pointcut
    public boolean supportForwardMultiUser() {
        return false;
    }

    /**
     * 密信是否支持指纹登录
     */
    @Pointcut
    public boolean supportFingerprint() {
        return false;
    }

    /**
     * 是否支持修改状态栏文字颜色
     */
    @Pointcut
    public boolean changeStatusBarLightMode() {
        return false;
    }

    /**
     * Built once when the class initialises, so getInstance always returns this same object and
     * the constructor's context lookup runs at that moment.
     */
    private static DifferentBean diffBean = new DifferentBean();

    private Context context;
    private Resources resources;
    private String packageName;

    private DifferentBean() {
        context = CommonApplication.getApp().getBaseContext();
        resources = context.getResources();
        packageName = context.getPackageName();

    }

    public static DifferentBean getInstance() {
        return diffBean;
    }

}
