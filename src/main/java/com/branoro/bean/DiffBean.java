/*
 * Looks up resource ids by name at run time in the application's own package, so each build can
 * supply its own drawables and strings under the names tried here. Each getter tries a preferred
 * name and then fallbacks, returning the first id found, or 0, which is getIdentifier's not-found
 * value, when none exists. The single instance is created when the class loads and takes its
 * context from CommonApplication, so the application object must exist before first use.
 */
package com.branoro.bean;

import android.content.Context;
import android.content.res.Resources;

import com.branoro.commonui.CommonApplication;

/**
 * @Description: 项目间的资源差异bean
 */

public class DiffBean {

    /**
     * Created during class initialization, which calls CommonApplication.getApp() in the
     * constructor.
     */
    private static DiffBean diffBean = new DiffBean();

    private Context context;

    private Resources resources;

    private String packageName;

    private DiffBean() {
        context = CommonApplication.getApp().getBaseContext();
        resources = context.getResources();
        packageName = context.getPackageName();
    }

    public static DiffBean getInstance() {
        return diffBean;
    }

    /**
     * 关于时候显示的logo
     */
    public int getAboutLogo() {
        // Falls back to ic_launcher when no about_logo drawable exists. The result is still 0 if
        // both are missing.
        int aboutLogoId = resources.getIdentifier("about_logo", "drawable", packageName);
        if (aboutLogoId == 0) {
            aboutLogoId = resources.getIdentifier("ic_launcher", "drawable", packageName);
        }
        return aboutLogoId;
    }

    /**
     * 登陆界面的logo
     */
    public int getLoginLogo() {
        // Tries three names in order, and the first nonzero id wins. For example, if only
        // login_logo and ic_launcher exist, login_logo's id is returned.
        int loginLogoId = resources.getIdentifier("mc_ic_login_logo", "drawable", packageName);
        if (loginLogoId == 0)
            loginLogoId = resources.getIdentifier("login_logo", "drawable", packageName);
        if (loginLogoId == 0)
            loginLogoId = resources.getIdentifier("ic_launcher", "drawable", packageName);
        return loginLogoId;
    }

    /**
     * 登陆界面的提示
     */
    public int getLoginUsernameHint() {
        // Falls back to login_input_account. The result is 0 if neither string exists.
        int hint = resources.getIdentifier("login_username_hint", "string", packageName);
        if (hint == 0)
            hint = resources.getIdentifier("login_input_account", "string", packageName);
        return hint;

    }

    /**
     * 登陆界面的提示
     */
    public int getLoginPasswordHint() {
        int hint = resources.getIdentifier("login_password_hint", "string", packageName);
        if (hint == 0)
            hint = resources.getIdentifier("login_input_password", "string", packageName);

        return hint;

    }

    /**
     * 闪屏的logo
     */
    public int getSplashLogo() {
        // There is no launcher fallback here, so the result is 0 when neither splash drawable
        // exists.
        int splashLogoId = resources.getIdentifier("splash_logo", "drawable", packageName);
        if (splashLogoId == 0)
            splashLogoId = resources.getIdentifier("mc_ic_splash_logo", "drawable", packageName);
        return splashLogoId;
    }

    /**
     * 启动界面的文案
     */
    public int getSplashName() {
        int name = resources.getIdentifier("splash_name", "string", packageName);
        if (name == 0)
            name = resources.getIdentifier("connect", "string", packageName);
        return name;
    }

    /**
     * 分享应用的icon
     */
    public int getShareAppIcon() {
        int shareAppIcon = resources.getIdentifier("share_app_icon", "drawable", packageName);
        if (shareAppIcon == 0)
            shareAppIcon = resources.getIdentifier("mc_ic_share_meixin", "drawable", packageName);
        return shareAppIcon;
    }

    /**
     * 分享应用的icon, 找不到时返回defalutId
     */
    public int getShareAppIcon(int defalutId) {
        // Only share_app_icon is looked up, and the caller's default replaces a 0 result.
        int shareAppIcon = resources.getIdentifier("share_app_icon", "drawable", packageName);
        return shareAppIcon == 0 ? defalutId : shareAppIcon;
    }

    /**
     * 分享应用的文字内容
     */
    public int getShareAppText() {
        int copyright = resources.getIdentifier("share_app_text", "string", packageName);
        if (copyright == 0)
            copyright = resources.getIdentifier("mc_share_to_mc", "string", packageName);
        return copyright;
    }

    /**
     * 当前项目是不是mission版本, 开发者也返回true
     *
     * @return true--mission
     */
    public boolean isMission5() {
        // Only the presence of an integer resource named mission_version counts; its value is
        // never read. Developers also get true through DeveloperBean.isDeveloper.
        int mission = resources.getIdentifier("mission_version", "integer", packageName);
        return mission != 0 || DeveloperBean.isDeveloper();
    }


}
