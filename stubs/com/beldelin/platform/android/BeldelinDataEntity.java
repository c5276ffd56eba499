/*
 * STAND-IN for the Beldelin platform SDK's data answer (not the real SDK).
 */
package com.beldelin.platform.android;

public class BeldelinDataEntity {
    private final String mData;

    BeldelinDataEntity(String data) {
        mData = data;
    }

    public String getData() {
        return mData;
    }
}
