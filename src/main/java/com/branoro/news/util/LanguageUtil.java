/*
 * Reads the language of the application context's current configuration locale and maps it to a
 * request language tag, testing Chinese before Japanese and falling back to English.
 */
package com.branoro.news.util;

import com.branoro.commonui.CommonApplication;

import java.util.Locale;

public class LanguageUtil {

    public static boolean isZh(){

        Locale locale = CommonApplication.getAppContext().getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("zh"))
            return true;
        else
            return false;
    }
    public static boolean isJa(){

        Locale locale = CommonApplication.getAppContext().getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.endsWith("ja"))
            return true;
        else
            return false;
    }
    /**
     * Only the language is checked, never the region, so zh_TW also gives "zh-CN"; any other
     * language, such as "fr", gives "en-US".
     */
    public static String getLangType(){
        if(isZh()){
            return "zh-CN";
        }else{
            if(isJa())
                return "ja-JP";
            else
                return "en-US";
        }
    }
}
