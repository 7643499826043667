/*
 * Decides whether the app is locked and, if it is, opens the unlock screen, through one lazily
 * created instance.
 */
package com.branoro.bean;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.branoro.common.sdk.util.URL;
import com.branoro.map.sdk.MapSDK;

public  class PatternBean {


    /**
     * Holds the context of the first getInstance call; later calls reuse it whatever context they
     * pass.
     */
    private Context context;
    private static PatternBean patternBean;

    PatternBean(Context context) {
        this.context = context;
    }

    public static PatternBean getInstance(Context context) {
        if (patternBean == null) {
            patternBean = new PatternBean(context);
        }
        return patternBean;
    }

    /**
     * With no logged-in uid, the app counts as unlocked; otherwise it is locked only when a lock
     * pattern is set. The filter argument is not read.
     */
    public boolean isUnLock(Filter filter) {
        boolean result = true;
        if (!TextUtils.isEmpty(MapSDK.getUid())) {
            result = !SettingBean.getInstance().isLockPatternSet();
        }
        return result;
    }

    /**
     * 检查数据解锁，返回是否拦截到当前行为
     */
    public boolean checkAndStartUnlockActivity(Filter filter) {
        if (isUnLock(filter)) {
            return false;
        } else {
            // The unlock screen is started by action name, and NEW_TASK lets a non-activity
            // context start it.
            Intent intent = new Intent(URL.APP_PACKAGE_NAME + ".SettingUnlockActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            return true;
        }
    }

    public interface Filter {
        public boolean apply(String className);
    }

}
