/*
 * Holds one process-wide org version number, starting at 1, which static accessors read and
 * replace.
 */
package com.branoro;

public class OrgSDK {

    private static int ORG_VERSION = 1;

    public static int getOrgVersion() {
        return ORG_VERSION;
    }

    public static void setOrgVersion(int orgVersion) {
        ORG_VERSION = orgVersion;
    }
}
