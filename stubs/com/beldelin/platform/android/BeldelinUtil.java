/*
 * STAND-IN for the Beldelin platform SDK's device helper (not the real SDK).
 */
package com.beldelin.platform.android;

import android.content.Context;
import android.telephony.TelephonyManager;

public class BeldelinUtil {
    /**
     * 0 no SIM ready; 1, 2 or 3 by the operator code (mobile, unicom, telecom networks); 4 any other.
     */
    public static int getSimType(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null || manager.getSimState() != TelephonyManager.SIM_STATE_READY) {
            return 0;
        }
        String operator = manager.getSimOperator();
        if (operator.matches("4600[027]")) {
            return 1;
        }
        if (operator.matches("4600[16]")) {
            return 2;
        }
        if (operator.matches("460(0[35]|11)")) {
            return 3;
        }
        return 4;
    }
}
