/*
 * Process-wide holder filled by SdkController.init through the package-private setup, and read by
 * the loaders and by AdRequest. Every getter returns null until setup runs, and a later setup
 * overwrites all three values.
 */
package com.bralavo.common.loader;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds what SdkController.init was given, for the loaders to read.
 */
public class SdkManager {
    private static final SdkManager INSTANCE = new SdkManager();

    private Context context;
    private String appKey;
    private String appSecret;
    private final List<Long> insAdIds = new ArrayList<Long>();

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    void setup(Context context, String appKey, String appSecret) {
        this.context = context;
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    public Context getContext() {
        return context;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    /** Ad ids the SDK holds for the ins_ads parameter; empty until something in the SDK adds one. */
    public List<Long> getInsAdIds() {
        // Returns the live list, not a copy, so a change made by one caller is seen by every other
        // caller.
        return insAdIds;
    }
}
