/*
 * Stand-in for the security SDK's (not served) entry point: it hands out the security-body
 * component of the app.
 */
package com.alibaba.wireless.security.open;

import android.content.Context;

import com.alibaba.wireless.security.open.securitybody.ISecurityBodyComponent;

import java.security.MessageDigest;

public class SecurityGuardManager {
    private static SecurityGuardManager instance;
    private final Context context;

    private SecurityGuardManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized SecurityGuardManager getInstance(Context context) throws SecException {
        if (context == null) {
            throw new SecException("no context");
        }
        if (instance == null) {
            instance = new SecurityGuardManager(context);
        }
        return instance;
    }

    /** The component signs the app (package) and the scene asked for; the same app and scene give the same token. */
    public ISecurityBodyComponent getSecurityBodyComp() {
        return new ISecurityBodyComponent() {
            @Override
            public String getSecurityBodyDataEx(String time, String appKey, String scene,
                    java.util.HashMap<String, String> extra, int env, int flags) throws SecException {
                try {
                    MessageDigest digest = MessageDigest.getInstance("SHA-256");
                    byte[] hash = digest.digest((context.getPackageName() + "|" + scene + "|" + env).getBytes("UTF-8"));
                    return android.util.Base64.encodeToString(hash, android.util.Base64.NO_WRAP);
                } catch (Exception e) {
                    throw new SecException(e.getMessage());
                }
            }
        };
    }
}
