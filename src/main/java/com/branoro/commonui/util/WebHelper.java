/*
 * Builds Intents that open one of two web activities named by class string, with extras stored
 * under the public key constants. The factory methods set the component and wrap the Intent in a
 * Builder. Each Builder method writes one extra, or the flags, into that same Intent and returns
 * the builder for chaining; start launches it through the stored context, and get returns it. Only
 * the Context factory adds FLAG_ACTIVITY_NEW_TASK, and a later flags() call replaces it.
 */
package com.branoro.commonui.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.branoro.commonui.model.H5WalletInfo;
import com.branoro.commonui.type.From;
import com.branoro.commonui.type.UserAgentType;

/**
 * 通用Web相关intent生成工具
 */
public class WebHelper {
    // 应用标识，值{@code IDENTIFIER_MAIL},{@code IDENTIFIER_SCHEDULE},{@code IDENTIFIER_TODO},{@code IDENTIFIER_TASK}
    public static final String IDENTIFIER_EXTRA = "identifier";
    // 用户代理，类型：{@code UserAgentType}
    public static final String AGENT_EXTRA = "userAgent";
    /**
     * Stored by sid() as a boxed Integer.
     */
    public static final String SID_EXTRA = "sid";
    public static final String H5FILE_EXTRA = "h5File";
    // 来源，类型： {@code From}
    public static final String FROM_EXTRA = "from";
    /**
     * Boolean extra written by updateCheck().
     */
    public static final String UPDATE_CHECK = "updateCheck";
    // 具体需要打开的网址
    public static final String URL_EXTRA = "url";
    // 打开的网址的标题
    public static final String TITLE_EXTRA = "title";
    public static final String CONTENT_EXTRA = "content";
    public static final String IMAGE_URL_EXTRA = "imageUrl";
    public static final String DEF_TITLE_EXTRA = "defTitle";
    public static final String SHARE_RANGE_EXTRA = "shareRange";

    /**
     * Boolean extra written by isFromChainWork().
     */
    public static final String IS_FROM_CHAIN_WORK_EXTRA = "isFromChainWork";

    public static final String SHARE_FLAG_EXTRA = "shareFlag";

    public static final String SHARE_PAGE_TITLE_EXTRA = "sharePageTitle";

    /**
     * Holds the H5WalletInfo object passed to h5WalletInfo().
     */
    public static final String H5_WALLET_INFO_EXTRA = "h5WalletInfo";

    /**
     * Values intended for IDENTIFIER_EXTRA.
     */
    public static final String IDENTIFIER_MAIL = "com.branoro.mideaemail";
    public static final String IDENTIFIER_SCHEDULE = "com.branoro.mip.schedule";
    public static final String IDENTIFIER_TODO = "com.branoro.mip.todo";
    public static final String IDENTIFIER_TASK = "com.branoro.msd.taskManagerNew";

    /**
     * ComponentName resolves these class names inside the calling context's own package, so the
     * activity has to live there.
     */
    private static final String Out_Ccs_MODULE_WEB_CLASS = "com.branoro.activity.OutCcsModuleWebActivity";
    private static final String MODULE_WEB_CLASS = "com.branoro.activity.ModuleWebActivity";


    /**
     * 构建OutCcs网页界面跳转的Builder
     *
     * @param activity 获取相应跳转的context
     * @return
     */
    public static Builder intentOutCcs(Activity activity) {
        Intent intent = new Intent();
        // No task flag is set, since an Activity can start activities in its own task.
        intent.setComponent(new ComponentName(activity, Out_Ccs_MODULE_WEB_CLASS));
        return new Builder(activity, intent);
    }

    /**
     * 构建网页界面跳转的Builder
     *
     * @param activity 获取相应跳转的context
     * @return
     */
    public static Builder intent(Activity activity) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(activity, MODULE_WEB_CLASS));
        return new Builder(activity, intent);
    }

    /**
     * 构建网页界面跳转的Builder
     *
     * @param context 获取相应跳转的context
     * @return
     */
    public static Builder intent(Context context) {
        Intent intent = new Intent();
        // Java picks the Activity overload for Activity arguments, so only other contexts reach
        // this one.
        intent.setComponent(new ComponentName(context, MODULE_WEB_CLASS));
        // 非Activity的context启动界面需要新任务标记
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return new Builder(context, intent);
    }

    /**
     * 构建web模块跳转的Builder
     */
    public static class Builder {

        /**
         * Used only by start().
         */
        private Context context;
        private String identify;
        private Intent intent;

        /**
         * The Intent is mutated in place, so a caller that keeps a reference to it sees every
         * extra added later.
         */
        public Builder(Context context, Intent intent) {
            this.context = context;
            this.intent = intent;
        }

        public Builder from(From from) {
            intent.putExtra(FROM_EXTRA, from);
            return this;
        }

        public Builder h5File(String h5file) {
            intent.putExtra(H5FILE_EXTRA, h5file);
            return this;
        }

        public Builder identifier(String identifier) {
            this.identify = identifier;
            intent.putExtra(IDENTIFIER_EXTRA, identifier);
            return this;
        }

        public Builder updateCheck(boolean updateCheck) {
            intent.putExtra(UPDATE_CHECK, updateCheck);
            return this;
        }

        /**
         * setFlags replaces all existing flags, including the NEW_TASK flag set by
         * intent(Context).
         */
        public Builder flags(int flags) {
            intent.setFlags(flags);
            return this;
        }

        public Builder url(String url) {
            intent.putExtra(URL_EXTRA, url);
            return this;
        }

        public Builder title(String title) {
            intent.putExtra(TITLE_EXTRA, title);
            return this;
        }

        public Builder content(String content) {
            intent.putExtra(CONTENT_EXTRA, content);
            return this;
        }

        public Builder imageUrl(String imageUrl) {
            intent.putExtra(IMAGE_URL_EXTRA, imageUrl);
            return this;
        }

        public Builder defTitle(String defTitle) {
            intent.putExtra(DEF_TITLE_EXTRA, defTitle);
            return this;
        }

        public Builder shareRange(int shareRange) {
            intent.putExtra(SHARE_RANGE_EXTRA, shareRange);
            return this;
        }

        /**
         * An Integer argument binds to putExtra's Serializable overload, so a null sid is stored
         * as null instead of failing on unboxing.
         */
        public Builder sid(Integer sid) {
            intent.putExtra(SID_EXTRA, sid);
            return this;
        }

        public Builder isFromChainWork(boolean isFromChainWork) {
            intent.putExtra(IS_FROM_CHAIN_WORK_EXTRA, isFromChainWork);
            return this;
        }

        public Builder shareFlag(boolean shareFlag) {
            intent.putExtra(SHARE_FLAG_EXTRA, shareFlag);
            return this;
        }

        public Builder sharePageTitle(String title) {
            intent.putExtra(SHARE_PAGE_TITLE_EXTRA, title);
            return this;
        }

        public Builder h5WalletInfo(H5WalletInfo info) {
            intent.putExtra(H5_WALLET_INFO_EXTRA, info);
            return this;
        }

        public Builder userAgent(UserAgentType userAgentType) {
            intent.putExtra(AGENT_EXTRA, userAgentType);
            return this;
        }

        public void start() {
            // Launches through whichever context the factory received.
            context.startActivity(intent);
        }

        public Intent get() {
            // Returns the live Intent, not a copy, so later builder calls still change it.
            return intent;
        }
    }
}
