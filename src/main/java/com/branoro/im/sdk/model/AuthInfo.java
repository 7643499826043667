/*
 * Holds the login fields as plain data. The nested LoginEntity can only be written, through its
 * setters, and the outer class exposes it as login. When Gson writes this object, as
 * BaseInfo.toIMJson does with its data, each JSON key is the Java field name. Renaming a field
 * therefore changes what is sent.
 */
package com.branoro.im.sdk.model;

/**
 * Data of the auth/login request: {"login":{...}}.
 */
public class AuthInfo {
    private LoginEntity login;

    public static class LoginEntity {
        private String os;
        private String osVersion;
        /**
         * sdk_version, protocol_version and protocolVersion are separate fields, each written
         * under its own key. Unset ints are still written as 0, while unset strings are left out
         * by Gson's default.
         */
        private int sdk_version;
        private int protocol_version;
        private String session;
        private String appKey;
        private String account;
        private String token;
        private String accessToken;
        private String deviceId;
        private String browser;
        private String appVersion;
        private String deviceName;
        private int protocolVersion;
        private String passwordType;

        public void setOs(String os) { this.os = os; }
        public void setOsVersion(String osVersion) { this.osVersion = osVersion; }
        public void setSdk_version(int sdk_version) { this.sdk_version = sdk_version; }
        public void setProtocol_version(int protocol_version) { this.protocol_version = protocol_version; }
        public void setSession(String session) { this.session = session; }
        public void setAppKey(String appKey) { this.appKey = appKey; }
        public void setAccount(String account) { this.account = account; }
        public void setToken(String token) { this.token = token; }
        public void setAccessToken(String accessToken) { this.accessToken = accessToken; }
        public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
        public void setBrowser(String browser) { this.browser = browser; }
        public void setAppVersion(String appVersion) { this.appVersion = appVersion; }
        public void setDeviceName(String deviceName) { this.deviceName = deviceName; }
        public void setProtocolVersion(int protocolVersion) { this.protocolVersion = protocolVersion; }
        public void setPasswordType(String passwordType) { this.passwordType = passwordType; }
    }

    public LoginEntity getLogin() {
        return login;
    }

    /**
     * Until a LoginEntity is set, login is null and Gson leaves it out of the JSON.
     */
    public void setLogin(LoginEntity login) {
        this.login = login;
    }
}
