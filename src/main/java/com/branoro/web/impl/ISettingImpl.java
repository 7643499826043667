/*
 * Exposes the lock-pattern and message-notification settings of the SettingBean singleton through
 * the ISetting binder interface, each method passing its argument or result straight through with
 * no checks of its own.
 */
package com.branoro.web.impl;

import android.os.RemoteException;

import com.branoro.bean.SettingBean;
import com.branoro.web.ISetting;

public class ISettingImpl extends ISetting.Stub {

    @Override
    public void setLockPattern(String lockpattern) throws RemoteException {
        // The pattern string is passed on unvalidated, so null or empty input is left to
        // SettingBean.
        SettingBean.getInstance().setLockPattern(lockpattern);
    }
    @Override
    public void setLockPatternSet(boolean set) throws RemoteException {
        // This class never changes one of the pattern, set and enable values when another is
        // written; callers update each one separately.
        SettingBean.getInstance().setLockPatternSet(set);
    }
    @Override
    public void setLockPatternEnable(boolean enable) throws RemoteException {
        SettingBean.getInstance().setLockPatternEnable(enable);
    }

    @Override
    public String getLockPattern() throws RemoteException {
        return SettingBean.getInstance().getLockPattern();
    }

    @Override
    public boolean isLockPatternSet() throws RemoteException {
        return SettingBean.getInstance().isLockPatternSet();
    }

    @Override
    public boolean isLockPatternEnable() throws RemoteException {
        return SettingBean.getInstance().isLockPatternEnable();
    }

    @Override
    public boolean isSkipLockPattern() throws RemoteException {
        return SettingBean.getInstance().isSkipLockPattern();
    }

    @Override
    public void setSkipLockPattern(boolean skipLockPattern) throws RemoteException {
        SettingBean.getInstance().setSkipLockPattern(skipLockPattern);
    }

    @Override
    public boolean isNotifyMessageEnable() throws RemoteException {
        // Unlike the lock-pattern getters, the three message getters call SettingBean's
        // ByCacheInfo variants rather than plain getters named after setMessageNotify,
        // setMessageVoice and setMessageVibrate below.
        return SettingBean.getInstance().isNotifyMessageEnableByCacheInfo();
    }

    @Override
    public boolean isMessageVoiceEnable() throws RemoteException {
        return SettingBean.getInstance().isMessageVoiceEnableByCacheInfo();
    }

    @Override
    public boolean isMessageVibrateEnable() throws RemoteException {
        return SettingBean.getInstance().isMessageVibrateEnableByCacheInfo();
    }

    @Override
    public boolean isVerifyPwdPattern5Times() throws RemoteException {
        // Pairs with setVerifyPwdPattern below; what the flag controls is decided inside
        // SettingBean.
        return SettingBean.getInstance().isVerifyPwdPattern5Times();
    }

    @Override
    public void setMessageNotify(boolean enable) throws RemoteException {
        SettingBean.getInstance().setMessageNotify(enable);
    }

    @Override
    public void setMessageVoice(boolean enable) throws RemoteException {
        SettingBean.getInstance().setMessageVoice(enable);
    }

    @Override
    public void setMessageVibrate(boolean enable) throws RemoteException {
        SettingBean.getInstance().setMessageVibrate(enable);
    }

    @Override
    public void setVerifyPwdPattern(boolean enable) throws RemoteException {
        SettingBean.getInstance().setVerifyPwdPattern(enable);
    }

}
