/*
 * Extends the lock check with its own lazily created instance, which opens the pattern or
 * fingerprint unlock screen by class. It also keeps a list of activity classes. Whether to lock
 * still comes from the inherited isUnLock.
 */
package com.branoro.bean;

import android.content.Context;
import android.content.Intent;

import com.branoro.activity.LoginActivity;
import com.branoro.activity.SetLockActivity;
import com.branoro.activity.SettingFingerUnlockActivity;
import com.branoro.activity.SettingUnlockActivity;
import com.branoro.activity.SplashActivity;
import com.branoro.brcode.activity.CaptureActivity;
import com.branoro.crop.CropImageActivity;

import java.util.ArrayList;
import java.util.List;

public class SeckenPatternBean extends PatternBean {


    /**
     * Filled once in the constructor, in insertion order, and returned as the same list by
     * getFilterClassName, so changes made by callers are seen by later readers.
     */
    private List<Class<?>> filterClassName = new ArrayList<>();
    private Context context;
    /**
     * Separate from PatternBean's static instance, so both singletons can exist, each with the
     * context of its own first call.
     */
    private static SeckenPatternBean seckenPatternBean;

    private SeckenPatternBean(Context context) {
        super(context);
        this.context = context;
        filterClassName.add(LoginActivity.class);
        filterClassName.add(SetLockActivity.class);
        filterClassName.add(SettingUnlockActivity.class);
        filterClassName.add(SplashActivity.class);

        filterClassName.add(LoginActivity.class);
        filterClassName.add(SetLockActivity.class);
        filterClassName.add(SettingFingerUnlockActivity.class);
        filterClassName.add(CropImageActivity.class);
        filterClassName.add(CaptureActivity.class);
    }

    public static SeckenPatternBean getInstance(Context context) {
        if (seckenPatternBean == null) {
            seckenPatternBean = new SeckenPatternBean(context);
        }
        return seckenPatternBean;
    }

    @Override
    public boolean checkAndStartUnlockActivity(Filter filter) {
        // Unlike the parent, this picks the screen by class through gotoUnlockPage instead of by
        // action name.
        if (isUnLock(filter)) {
            return false;
        } else {
            //如果设置了 常用解锁方式
            gotoUnlockPage();
            return true;
        }
    }

    public void gotoUnlockPage() {
        Intent intent;
        // The pattern screen needs the pattern to be both set and enabled. In every other case the
        // fingerprint screen opens, even when isUnLock found a pattern set.
        if (SettingBean.getInstance().isLockPatternSet() && SettingBean.getInstance().isLockPatternEnable()) {
            intent = new Intent(context, SettingUnlockActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } else {
            intent = new Intent(context, SettingFingerUnlockActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }


    /**
     * 需要被过滤的界面集合
     */
    public List<Class<?>> getFilterClassName() {
        return filterClassName;
    }


}
