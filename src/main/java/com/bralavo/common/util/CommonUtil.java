/*
 * Static Android helpers: they look up the app's own resources by name, convert
 * density-independent pixels to pixels, and report whether a network is connected.
 */
package com.bralavo.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CommonUtil {

    /** The id of the app's resource of that name and type ("layout", "id", "color"), 0 if none. */
    public static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 5 dip at density 1.5 is 7.5,
        // plus 0.5 gives 8.0, cast to 8.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
