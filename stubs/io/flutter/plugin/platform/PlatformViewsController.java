// Stand-in for the Flutter embedding (io.flutter), which no registry serves. Serves the engine's
// "flutter/platform_views" channel: create makes a view through its registered factory and adds
// it to the activity's content, dispose takes it out again.
package io.flutter.plugin.platform;

import android.app.Activity;
import android.view.ViewGroup;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class PlatformViewsController implements PlatformViewRegistry, MethodChannel.MethodCallHandler {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private final Map<Integer, PlatformView> views = new HashMap<>();
    private Activity activity;

    public void attach(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        return factories.putIfAbsent(viewTypeId, factory) == null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        int id = call.argument("id");
        ViewGroup content = activity.findViewById(android.R.id.content);
        if ("create".equals(call.method)) {
            PlatformViewFactory factory = factories.get(call.<String>argument("viewType"));
            if (factory == null || views.containsKey(id)) {
                result.error("error", "Cannot create platform view " + id, null);
                return;
            }
            PlatformView view = factory.create(activity, id, call.argument("params"));
            views.put(id, view);
            // Flutter's controller sizes the view from the create arguments and places it in the
            // Flutter view's hierarchy, while this stub adds it to the activity's content unsized.
            content.addView(view.getView());
            result.success(id);
        } else if ("dispose".equals(call.method)) {
            PlatformView view = views.remove(id);
            if (view == null) {
                result.error("error", "Unknown platform view " + id, null);
                return;
            }
            content.removeView(view.getView());
            view.dispose();
            result.success(null);
        } else {
            result.notImplemented();
        }
    }
}
