/*
 * Builds MainActivity under Robolectric once Device.setUp has put the device shadows in place, and
 * keeps the engine's DartExecutor so callers can invoke channel methods as the Dart side would.
 * Both call and broadcast end by idling the main looper, so work they queued has run before any
 * result is read. sent drains everything the app emitted since the last drain (recorded Dart
 * messages, started activities and new downloads), so calling it after each step ties the output
 * to that step. json and parse move values between Java objects and JSON text.
 */
package com.taltalin.online.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.taltalin.online.MainActivity;

import io.flutter.embedding.engine.dart.DartExecutor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The host of the app under Robolectric: MainActivity started as the launcher starts it, with the
 * Dart side of its engine and the system around it. The start and the tests use it.
 */
public class Host {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final DartExecutor dart;

    public Host() {
        // Runs before the activity is built, so the media info provider, the player create
        // listener and the media store provider are already in place when setup() takes the
        // activity through its start.
        Device.setUp();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        dart = activity.getFlutterEngine().getDartExecutor();
    }

    /** A Dart-side call; the main looper idles before the reply is read. */
    public DartExecutor.Reply call(String channel, String method, Object arguments) {
        DartExecutor.Reply reply = dart.invokeMethod(channel, method, arguments);
        // Lets whatever the call queued on the main looper run before the caller reads the reply;
        // format shows a reply whose status is still null as "no reply".
        idle();
        return reply;
    }

    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void broadcast(String action, Map<String, Object> extras) {
        Intent intent = new Intent(action);
        // Null extras count as an empty map, so the intent still goes out, with no extras.
        for (Map.Entry<String, Object> extra : extras == null ? new HashMap<String, Object>().entrySet() : extras.entrySet()) {
            Object value = extra.getValue();
            // Only Integer and Boolean keep their type, so a receiver reading getIntExtra finds
            // them; any other value, including a Long such as 5000000000 or null, goes in as its
            // string form, "5000000000" or "null".
            if (value instanceof Integer) {
                intent.putExtra(extra.getKey(), (int) value);
            } else if (value instanceof Boolean) {
                intent.putExtra(extra.getKey(), (boolean) value);
            } else {
                intent.putExtra(extra.getKey(), String.valueOf(value));
            }
        }
        // Idling straight after the send runs the receivers' onReceive before broadcast returns.
        activity.getApplicationContext().sendBroadcast(intent);
        idle();
    }

    /** What the app sent since the last call: calls and events to Dart, activities started, downloads saved. */
    public List<String> sent() {
        List<String> lines = new ArrayList<>();
        for (DartExecutor.Message message : dart.received) {
            // A message with no method is an event; a method call gets channel, method and
            // arguments on one line.
            lines.add(message.method == null ? "event " + message.channel + " " + json(message.arguments)
                    : message.channel + " " + message.method + " " + json(message.arguments));
        }
        // Clearing here means the next sent reports only messages that arrived after this one.
        dart.received.clear();
        // Each getNextStartedActivity call removes the intent it returns, so the loop drains the
        // queue until it yields null.
        for (Intent intent; (intent = shadowOf(activity.getApplication()).getNextStartedActivity()) != null; ) {
            lines.add("started " + intent);
        }
        lines.addAll(Device.newDownloads());
        return lines;
    }

    public static String format(DartExecutor.Reply reply) {
        if (reply.status == null) {
            return "no reply";
        }
        switch (reply.status) {
            case "success":
                return "success " + json(reply.result);
            case "error":
                // The result is printed as it is, not through json.
                return "error " + reply.result + " " + reply.errorMessage;
            default:
                return reply.status;
        }
    }

    public static String json(Object value) {
        // Wrapping the value in a one-element array lets org.json write scalars too, then the
        // brackets are cut off: a map {"a":1} gives [{"a":1}] and then {"a":1}, and null becomes
        // null.
        String array = new JSONArray().put(JSONObject.wrap(value)).toString();
        return array.substring(1, array.length() - 1);
    }

    /** JSON text as Dart values arrive on the platform side: maps, lists, numbers, strings, booleans, null. */
    public static Object parse(String json) throws JSONException {
        // nextValue reads the first value of the text.
        return plain(new JSONTokener(json).nextValue());
    }

    private static Object plain(Object value) throws JSONException {
        // Recurses, so {"a":[1,null]} becomes a HashMap from a to the list [1, null]; key order is
        // not kept.
        if (value instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, plain(((JSONObject) value).get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                list.add(plain(((JSONArray) value).get(i)));
            }
            return list;
        }
        // JSONObject.NULL turns into Java null, as a Dart null arrives.
        return value == JSONObject.NULL ? null : value;
    }
}
