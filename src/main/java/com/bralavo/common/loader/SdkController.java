/*
 * Static entry point that stores the app key, secret and application context in SdkManager and
 * marks the SDK as initialized. The singleton instance also posts delayed tasks to the main
 * looper.
 */
package com.bralavo.common.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Entry point of the SDK: the app calls init once with its app key and secret before any ad is
 * requested.
 */
public class SdkController {
    private static final SdkController INSTANCE = new SdkController();
    /**
     * Volatile, so a worker thread sees the flag that init set. It is set after setup, so true
     * means SdkManager already holds the values; calling init again replaces them.
     */
    private static volatile boolean initialized;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static SdkController getInstance() {
        return INSTANCE;
    }

    public static void init(Context context, String appKey, String appSecret) {
        // Stores the application context, so the caller's activity is never kept alive by it.
        SdkManager.getInstance().setup(context.getApplicationContext(), appKey, appSecret);
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** Runs the task on the main thread after the delay in milliseconds. */
    public void postDelayed(Runnable task, long delay) {
        mainHandler.postDelayed(task, delay);
    }
}
