package com.branoro.web;

// App lock and message settings of the main process.
interface ISetting {
    void setLockPattern(String lockpattern);
    void setLockPatternSet(boolean set);
    void setLockPatternEnable(boolean enable);
    String getLockPattern();
    boolean isLockPatternSet();
    boolean isLockPatternEnable();
    boolean isSkipLockPattern();
    void setSkipLockPattern(boolean skipLockPattern);
    boolean isNotifyMessageEnable();
    boolean isMessageVoiceEnable();
    boolean isMessageVibrateEnable();
    boolean isVerifyPwdPattern5Times();
    void setMessageNotify(boolean enable);
    void setMessageVoice(boolean enable);
    void setMessageVibrate(boolean enable);
    void setVerifyPwdPattern(boolean enable);
}
