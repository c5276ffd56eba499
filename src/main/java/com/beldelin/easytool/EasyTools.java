/*
 * Static helpers built on one stored application context. SetContext must run first; until then
 * GetPackageName and GetPackageMetaData throw on the null context.
 */
package com.beldelin.easytool;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Helpers of the game bridge. EasyActivity.onCreate hands over the context they read.
 */
public class EasyTools {
    /**
     * Holds the application context rather than the activity, so keeping it in a static field does
     * not keep the activity alive.
     */
    private static Context mContext = null;

    public static void SetContext(Context context) {
        mContext = context.getApplicationContext();
    }

    public static String GetPackageName() {
        return mContext.getPackageName();
    }

    /** The app's manifest meta-data of that name as a String (a number as its digits), "" when missing. */
    public static String GetPackageMetaData(String name) {
        try {
            Bundle metaData = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Bundle.get returns any type, so toString turns an int meta-data value such as 42
            // into "42".
            Object value = (metaData == null) ? null : metaData.get(name);
            return (value == null) ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * True for null and for ""; a string of only spaces returns false.
     */
    public static boolean IsNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
