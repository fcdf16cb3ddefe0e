// Stand-in for the analytics SDK (com.umeng.commonsdk), which no registry serves. It keeps what it
// is given and sends nothing: preInit alone does not initialise, so isInit stays false.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static boolean isInit = false;
    private static String appKey;
    private static String channel;
    private static boolean logEnabled;

    public static void preInit(Context context, String appkey, String channel) {
        UMConfigure.appKey = appkey;
        UMConfigure.channel = channel;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static String getAppKey() {
        return appKey;
    }
}
