/*
 * STAND-IN for the Beldelin platform SDK's Google Play purchase (not the real SDK).
 */
package com.beldelin.platform.android.google;

public class Purchase {
    private final String mItemType;
    private final String mOriginalJson;
    private final String mSignature;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) {
        mItemType = itemType;
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
    }

    public String getItemType() {
        return mItemType;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }
}
