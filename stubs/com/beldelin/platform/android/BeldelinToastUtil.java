/*
 * STAND-IN for the Beldelin platform SDK's toast helper (not the real SDK).
 */
package com.beldelin.platform.android;

import android.content.Context;
import android.widget.Toast;

public class BeldelinToastUtil {
    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
