/*
 * Wraps the RemoteAction constructor in one static call, passing icon, title, content description
 * and PendingIntent through unchanged.
 */
package com.example.flutter_torlevo_player;

import android.app.PendingIntent;
import android.app.RemoteAction;
import android.graphics.drawable.Icon;

public final class PipActionFactory {
    public static RemoteAction createRemoteAction(
        Icon icon, CharSequence title, CharSequence contentDescription,
        PendingIntent intent) {
        return new RemoteAction(icon, title, contentDescription, intent);
    }
}
