/*
 * Exposes video players as Flutter platform views of type flutter_torlevo_render_view, drives them
 * through the flutter_torlevo_player method channel, and lets events flow back through an event
 * channel. Players sit in the players map under a Dart-chosen playerId. createPlayer or create()
 * adds them, and onDispose removes them when the view is disposed. onMethodCall handles
 * device-wide calls itself (volume, brightness, SDK setup) and forwards every other method to the
 * player named by playerId. Each player receives the event sink held when it is constructed, which
 * exists only after Dart listens.
 */
package com.example.flutter_torlevo_player;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.easefun.polyvsdk.PolyvSDKClient;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 保利威视FlutterSDK的java层代码，主要作用为利用MethodChannel和EventChannel以便于与flutter层通信
 */
public class FlutterTorlevoPlayerPlugin extends PlatformViewFactory implements FlutterPlugin, MethodChannel.MethodCallHandler, EventChannel.StreamHandler, FlutterTorlevoPlayerView.FlutterTorlevoPlayerViewListener, ActivityAware {
    public EventChannel eventChannel;
    /**
     * Stored by onListen and passed to each player at construction; a player built before Dart
     * listens gets the null held then.
     */
    public EventChannel.EventSink eventSink;

    public MethodChannel channel;
    public FlutterPluginBinding binding;

    /**
     * Keyed by playerId. A second put with the same id replaces the earlier player, and the
     * default branch of onMethodCall looks players up here.
     */
    public Map<String, FlutterTorlevoPlayerView> players = new HashMap<>();

    /**
     * Needed only for brightness, which is a per-window setting; while it is null, brightness
     * calls fail with NO_ACTIVITY.
     */
    public Activity activity;

    public FlutterTorlevoPlayerPlugin() {
        // The standard codec decodes the creation params that create() casts to a Map.
        super(StandardMessageCodec.INSTANCE);
    }

    //初始化EventChannel、MethodChannel、PlatformView
    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        System.out.print("插件初始话～～～～～～～");
        this.binding = flutterPluginBinding;
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "flutter_torlevo_player");
        eventChannel = new EventChannel(flutterPluginBinding.getBinaryMessenger(), "flutter_torlevo_player_event");
        eventChannel.setStreamHandler(this);
        // The Dart side must use the view type "flutter_torlevo_render_view" for create() to be
        // reached.
        flutterPluginBinding.getPlatformViewRegistry().registerViewFactory("flutter_torlevo_render_view", this);
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        activity = binding.getActivity();
    }

    //处理从flutter层调用native的方法
    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        switch (call.method) {
            case "setPlayerView": {
                Integer arg = call.argument("arg");
                String playerId = call.argument("playerId");
                // 取出对应id的player，然后赋值view
                FlutterTorlevoPlayerView player = players.get(playerId);
                // An unknown id or a missing arg is skipped silently, yet Dart still receives
                // true.
                if (player != null && arg != null) {
                    System.out.println("setPlayerView=====" + arg  + "======" + playerId);
                    player.setViewId(arg);
                }
                result.success(true);
                break;
            }
            case "getPlatformVersion":
                result.success("Android " + Build.VERSION.RELEASE);
                break;
            case "createPlayer": {
                // 创建player
                String playerId = call.argument("playerId");
                // Uses the application context and the sink onListen last stored; any player
                // already under this id is replaced.
                FlutterTorlevoPlayerView player = new FlutterTorlevoPlayerView(binding.getApplicationContext(), playerId, eventSink);
                players.put(playerId, player);
                result.success(true);
                break;
            }
            case "setSystemVolume": {
                //调用系统设置音量
                Double arg = call.argument("arg");
                if (arg != null) {
                    AudioManager audioManager = (AudioManager) binding.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                    // arg is a fraction of the maximum: 0.5 with a maximum of 15 gives 7.5, which
                    // the int cast truncates to 7, while 1.0 gives 15.
                    int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    // 转成当前音量
                    int volume = (int) (arg * maxVolume);
                    // 设置音量
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                    result.success(true);
                } else {
                    result.error("INVALID_ARGUMENT", "Volume value is null", null);
                }
                break;
            }
            case "setBrightness":
                //调用系统设置亮度
                if (activity != null) {
                    Double arg = call.argument("arg");
                    if (arg != null) {
                        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                        // This sets only this window's brightness on a 0 to 1 scale and leaves the
                        // system setting alone; a negative value such as -1 hands control back to
                        // the system level.
                        params.screenBrightness = arg.floatValue();
                        activity.getWindow().setAttributes(params);
                        result.success(true);
                    } else {
                        result.error("INVALID_ARGUMENT", "Brightness value is null", null);
                    }
                } else {
                    result.error("NO_ACTIVITY", "Activity is null", null);
                }
                break;
            case "getSystemVolume": {
                //获取系统音量
                AudioManager audioManager = (AudioManager) binding.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // 转成比例
                double volume = (double) streamVolume / maxVolume;
                // For example, 7 of 15 gives about 0.467, the same scale that setSystemVolume
                // accepts.
                result.success(volume);
                break;
            }
            case "getBrightness":
                //获取系统亮度
                if (activity != null) {
                    // 当前亮度 0-1
                    float brightness = activity.getWindow().getAttributes().screenBrightness;
                    // A negative value means the window has no override, so the system level is
                    // used instead.
                    if (brightness < 0) {
                        // 默认亮度
                        brightness = 0.5f;
                        // If the system setting can't be read, 0.5 stays as the answer; a reading
                        // of 128 becomes 128 / 255, about 0.502.
                        try {
                            //获取系统当前亮度(0-255)
                            brightness = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) / 255f;
                        } catch (Exception e) {
                            // Ignore this exception
                        }
                    }
                    result.success((double) brightness);
                } else {
                    result.error("NO_ACTIVITY", "Activity is null", null);
                }
                break;
            case "initSdk": {
                // Expects a map with userid, secretkey, readtoken and writetoken, the same keys
                // FlutterTorlevoPlayerView.initSdk reads.
                Map arg = call.argument("arg");
                // arg must be a non-null map; a missing key passes a null string on to the SDK
                // client.
                String userid = (String) arg.get("userid");
                String secretkey = (String) arg.get("secretkey");
                String readtoken = (String) arg.get("readtoken");
                String writetoken = (String) arg.get("writetoken");
                PolyvSDKClient client = PolyvSDKClient.getInstance();
                client.settingsWithUserid(userid, secretkey, readtoken, writetoken);
                client.initSetting(binding.getApplicationContext());
                client.enableHttpDns(true);
                result.success(true);
                break;
            }
            default:
                // 执行player的方法
                String playerId = call.argument("playerId");
                // A missing or unknown playerId gives null here, which turns into notImplemented,
                // not an error.
                FlutterTorlevoPlayerView player = players.get(playerId);
                Log.d("FlutterTorlevoPlayerView", players.toString());
                if (player != null) {
                    player.onMethodCall(call, result);
                } else {
                    result.notImplemented();
                }
        }
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        // The sink is only stored; players created earlier are not handed the new sink here.
        eventSink = events;
    }

    @Override
    public void onCancel(Object arguments) {
    }

    //创建PlatformView，可以被Flutter的widget渲染
    @Override
    public PlatformView create(Context context, int id, Object args) {
        //在args中取出对应的playId
        Map<String, Object> map = (Map<String, Object>) args;
        // Dart's creationParams must be a map holding playerId, or the cast fails.
        String playerId = (String) map.get("playerId");
        // 如果已经有对应id的player，也可能是丢失
        FlutterTorlevoPlayerView view = players.get(playerId);
        if (view != null) {
            System.out.println("PlatformView create=====");
            // A player made earlier by createPlayer is reused with its prior setup; the listener
            // lets its dispose remove it from the map.
            view.setFlutterTorlevoPlayerViewListener(this);
        } else {
            System.out.println("PlatformView create=====new ");
            // 创建新的view
            view = new FlutterTorlevoPlayerView(context, playerId, eventSink);
            view.setFlutterTorlevoPlayerViewListener(this);
            // 存入到map中
            players.put(playerId, view);
        }
        // 渲染view
        view.rendView();
        // rendView has just built the container that getView returns, so the view is complete when
        // handed back.
        return view;
    }

    @Override
    public void onDispose(String playerId) {
        // Called from the view's dispose; later calls with this id reply notImplemented until a
        // player is created under it again.
        players.remove(playerId);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // Cleared so that brightness calls report NO_ACTIVITY while no window is attached.
        activity = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivity() {
        activity = null;
    }
}
