package com.branoro.im.sdk;

/**
 * Login options of one IM session: the account and its credential.
 */
public class MIMSdkOption {
    /**
     * Directory for received files and voice records; MIMClient.init sets it under the app's files
     * directory.
     */
    public static String defRecFileDir;

    public String username;
    public String password;
    public String accessToken;
    public String passwordType;

    public MIMSdkOption() {
    }

    public MIMSdkOption(String username, String password) {
        this.username = username;
        this.password = password;
    }

    @Override
    public String toString() {
        // The password is left out so the option can be logged.
        return "MIMSdkOption{username=" + username + ", passwordType=" + passwordType + "}";
    }
}
