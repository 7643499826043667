package com.branoro.rest.result;

/**
 * The answer of checkUserDetailAccess: which card fields the viewer may see (-1 or 1 shows a
 * field), the mobile's area and the vitae page.
 */
public class VCardExtInfo {
    private FieldAccess fieldAccess;
    private String accessUid;
    private PhoneInfo phoneArea;
    private String vitaeUrl;
    private int vitaeAccess;

    public FieldAccess getFieldAccess() {
        return fieldAccess;
    }

    public String getAccessUid() {
        return accessUid;
    }

    public PhoneInfo getPhoneArea() {
        return phoneArea;
    }

    public String getVitaeUrl() {
        return vitaeUrl;
    }

    public int getVitaeAccess() {
        return vitaeAccess;
    }

    public static class FieldAccess {
        private int FD_Mobile;
        private int FD_Account;
        private int FD_Email;

        public int getFD_Mobile() {
            return FD_Mobile;
        }

        public int getFD_Account() {
            return FD_Account;
        }

        public int getFD_Email() {
            return FD_Email;
        }
    }
}
