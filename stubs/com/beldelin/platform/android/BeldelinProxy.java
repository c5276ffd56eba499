/*
 * STAND-IN for the Beldelin platform SDK's proxy (not the real SDK): init, login, payment, role
 * submission, server id and exit, answered locally. Payment always answers unpaid.
 */
package com.beldelin.platform.android;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class BeldelinProxy {
    private static final BeldelinProxy INSTANCE = new BeldelinProxy();

    private boolean mInitialized;
    private Beldelin.LogoutListener mLogoutListener;
    private String mServerId;

    public static BeldelinProxy getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, Beldelin.initCallback callback) {
        mInitialized = true;
        callback.onComplete(0, null);
    }

    public void setLogoutListener(Beldelin.LogoutListener listener) {
        mLogoutListener = listener;
    }

    void notifyLogout() {
        if (mLogoutListener != null) {
            mLogoutListener.onLogout(null);
        }
    }

    public void doLogin(Activity activity, Beldelin.LoginListener listener) {
        if (!mInitialized) {
            listener.onComplete(1, "SDK not initialised", null);
            return;
        }
        listener.onComplete(0, "ok", Beldelin.signIn());
    }

    public void purchase(Activity activity, String productCode, int price, int rate, String callbackInfo,
                         Beldelin.PurchaseDialogListener listener) {
        listener.onComplete(1, "unpaid: " + productCode + " for " + price * rate + " was not paid");
    }

    public void submitRoleInfo(Activity activity, Bundle roleInfo) {
        Log.i("BeldelinProxy", "role " + roleInfo.getString("roleId") + " on server " + mServerId);
    }

    public void setBeldelinServerId(String serverId) {
        mServerId = serverId;
    }

    /** This stand-in has no exit flow of its own: the bridge shows its dialog. */
    public void exit(Activity activity, Beldelin.ExitCallback callback) {
        callback.onNodialog();
    }
}
