/*
 * Wraps the server's latest release; its VersionInfo decides whether it is newer.
 */
package com.branoro.map.sdk.rest.result;

import com.branoro.map.sdk.model.VersionInfo;

public class CheckUpdate {

    private VersionInfo latestVersion;

    public VersionInfo getLatestVersion() {
        return latestVersion;
    }
}
