/*
 * STAND-IN for the Beldelin platform SDK's Facebook module (not the real SDK): set-up opens a
 * local session, logout closes it.
 */
package com.beldelin.platform.android.facebook;

import android.app.Activity;

public class BeldelinFbSdk {
    private static BeldelinFbSdk sInstance;

    private boolean mLoggedIn;

    public static synchronized BeldelinFbSdk instance(Activity activity) {
        if (sInstance == null) {
            sInstance = new BeldelinFbSdk();
        }
        sInstance.mLoggedIn = true;
        return sInstance;
    }

    /** The set-up module; the Facebook calls fail before instance() was called. */
    public static synchronized BeldelinFbSdk get() {
        if (sInstance == null) {
            throw new IllegalStateException("Facebook is not set up");
        }
        return sInstance;
    }

    public boolean isLoggedIn() {
        return mLoggedIn;
    }

    public void logOut() {
        mLoggedIn = false;
    }
}
