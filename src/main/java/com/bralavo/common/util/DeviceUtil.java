/*
 * Reads screen metrics: system bar heights come from the framework's own dimension resources,
 * looked up by name, and width from the display metrics.
 */
package com.bralavo.common.util;

import android.content.Context;

public class DeviceUtil {

    public static int getNavigationBarHeight(Context context) {
        return systemDimension(context, "navigation_bar_height");
    }

    public static int getStatusBarHeight(Context context) {
        return systemDimension(context, "status_bar_height");
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    private static int systemDimension(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        // getIdentifier gives 0 when the device defines no such resource, so the height then falls
        // back to 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
