/*
 * STAND-IN for the Beldelin platform SDK's server list entry (not the real SDK).
 */
package com.beldelin.platform.android;

public class BeldelinServerListEntity {
    private final String mRegionId;
    private final String mServerName;

    public BeldelinServerListEntity(String regionId, String serverName) {
        mRegionId = regionId;
        mServerName = serverName;
    }

    public String getRegionId() {
        return mRegionId;
    }

    public String getServerName() {
        return mServerName;
    }
}
