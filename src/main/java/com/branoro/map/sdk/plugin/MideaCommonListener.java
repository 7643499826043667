package com.branoro.map.sdk.plugin;

import java.util.HashMap;

/**
 * What a web container does for the common plug-in of its page.
 */
public interface MideaCommonListener {

    void showMenu();

    void showTitle();

    void hideTitle();

    void goBack();

    void logout(boolean isDelPwd);

    void showFloat();

    void hideFloat();

    void umengEvent(HashMap<String, String> map, int duration);

    void h5LoginCallBack(String result);

    void exit();

    void setFrom(boolean from);
}
