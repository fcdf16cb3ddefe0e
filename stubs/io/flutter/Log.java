// Stand-in for the Flutter embedding (io.flutter), which no registry serves: its logger.
package io.flutter;

public final class Log {
    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }
}
