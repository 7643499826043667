/*
 * Holds one auth state plus optional failure and kick details; only the AuthType is required, and
 * the four detail strings are filled through setters by whoever posts the event.
 */
package com.branoro.im.sdk.events;

import com.branoro.im.sdk.type.AuthType;

/**
 * Connection and login state; posted sticky, so a screen that registers later still gets the latest one.
 */
public class AuthEvent {
    private AuthType authType;
    /**
     * Stays null unless a setter fills it; which of failedCode/failedMsg or
     * kickedFrom/kickedReason are set depends on the poster, so readers check for null.
     */
    private String failedCode;
    private String failedMsg;
    private String kickedFrom;
    private String kickedReason;

    public AuthEvent(AuthType authType) {
        this.authType = authType;
    }

    public AuthType getAuthType() {
        return authType;
    }

    public void setAuthType(AuthType authType) {
        this.authType = authType;
    }

    public String getFailedCode() {
        return failedCode;
    }

    public void setFailedCode(String failedCode) {
        this.failedCode = failedCode;
    }

    public String getFailedMsg() {
        return failedMsg;
    }

    public void setFailedMsg(String failedMsg) {
        this.failedMsg = failedMsg;
    }

    public String getKickedFrom() {
        return kickedFrom;
    }

    public void setKickedFrom(String kickedFrom) {
        this.kickedFrom = kickedFrom;
    }

    public String getKickedReason() {
        return kickedReason;
    }

    public void setKickedReason(String kickedReason) {
        this.kickedReason = kickedReason;
    }
}
