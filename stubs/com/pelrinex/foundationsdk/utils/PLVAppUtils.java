// Stand-in for the foundation SDK (com.pelrinex.foundationsdk), which no registry serves.
package com.pelrinex.foundationsdk.utils;

import android.app.Application;

public class PLVAppUtils {
    /** The running Application, as the framework's ActivityThread knows it; null before one runs. */
    public static Application getApp() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
