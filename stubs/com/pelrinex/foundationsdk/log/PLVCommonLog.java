// Stand-in for the foundation SDK (com.pelrinex.foundationsdk), which no registry serves.
package com.pelrinex.foundationsdk.log;

import android.util.Log;

public class PLVCommonLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
