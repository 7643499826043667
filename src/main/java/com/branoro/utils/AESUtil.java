package com.branoro.utils;

import com.branoro.commonui.CommonApplication;
import com.branoro.connect.R;
import com.branoro.web.finace.utils.AESCoderUtil;

/**
 * AES of the login hand-off to the whitelisted foreign apps; the key they share is the setting
 * setting_foreign_app_aes_key.
 */
public class AESUtil {

    public static String encryptString(String plain) {
        return AESCoderUtil.encrypt(CommonApplication.getAppContext().getString(R.string.setting_foreign_app_aes_key), plain);
    }
}
