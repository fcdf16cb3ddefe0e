/*
 * Wraps one PolyvVideoView as a Flutter platform view for a single playerId and runs the
 * per-player calls that the plugin forwards to it. Construction creates the video view with the
 * marquee on and wires listeners to the event sink. rendView must then build the black container
 * holding the video view and a centred loading view, because getView, startPlay, refreshView and
 * the picture-in-picture helper all rely on the container or the loading view. Playback work goes
 * to methods inherited from TorlevoPlayerBase. Dispose destroys the video view and tells the
 * registered listener, so the plugin can drop the id.
 */
package com.example.flutter_torlevo_player;

import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Icon;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;

import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.video.PolyvVideoView;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.ArrayList;
import java.util.Map;

/**
 * 保利威视视频播放器视图的java类，定义了视频播放器针对flutter层调用native方法的处理，以及对应播放器回调的监听
 */
public class FlutterTorlevoPlayerView extends TorlevoPlayerBase implements PlatformView {

    public static final int STREAM_TYPE = AudioManager.STREAM_MUSIC;

    // loading布局
    public TorlevoLoadingLayout loadingView = null;
    /**
     * Set by the plugin's create(); when it is null, dispose skips the callback.
     */
    public FlutterTorlevoPlayerViewListener listener;

    /**
     * Built by rendView and returned from getView; it is null before rendView runs.
     */
    public RelativeLayout container;

    /**
     * Created only on Android 8.0 and later, where picture-in-picture exists; below that it stays
     * null.
     */
    public PictureInPictureParams.Builder pipBuilder;
    public FlutterTorlevoPlayerView(Context context, String playerId, EventChannel.EventSink eventSink) {
        this.mPlayerId = playerId;
        this.mContext = context;
        // 创建播放器视图
        mTorlevoVideoView = new PolyvVideoView(context);
        // 打开跑马灯
        mTorlevoVideoView.setOpenMarquee(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            pipBuilder = PipParamsFactory.createPipParamsBuilder();
        }
        // 添加监听
        initListener(mTorlevoVideoView,eventSink);
    }

    //dispose 时调用
    @Override
    public void dispose() {
        // The video view is destroyed before the listener runs, so the plugin drops a player that
        // is already released.
        mTorlevoVideoView.destroy();
        Log.d("FlutterTorlevoPlayerView",  mPlayerId + "====destory()");
        if (listener != null) {
            listener.onDispose(mPlayerId);
        }
    }

    @Override
    public PolyvVideoView getTorlevoVideoView() {
        return mTorlevoVideoView;
    }

    @Override
    public View getView() {
        return container;
    }

    /**
     * Does the same SDK setup as the plugin's initSdk branch, reading four credential keys from
     * arg and turning on HTTP DNS with the application context.
     */
    public void initSdk(Context context, Map<String, Object> arg) {
        String userid = (String) arg.get("userid");
        String secretkey = (String) arg.get("secretkey");
        String readtoken = (String) arg.get("readtoken");
        String writetoken = (String) arg.get("writetoken");
        PolyvSDKClient client = PolyvSDKClient.getInstance();
        client.settingsWithUserid(userid, secretkey, readtoken, writetoken);
        client.initSetting(context.getApplicationContext());
        client.enableHttpDns(true);
    }

    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        System.out.println("FlutterTorlevoPlayerView---" + call.method);
        switch (call.method) {
            case "setVid": {
                // 设置视频vid，也就是视频id
                Map<String, Object> arg = call.argument("arg");
                // arg must be a map holding vid. autoPlay defaults to true and bitRate to 0 when
                // absent; when present they must be a Boolean and an Integer for the casts to
                // succeed.
                String vid = (String) arg.get("vid");
                boolean autoPlay = true;
                int bitRate = 0;
                if (arg.get("autoPlay") != null) {
                    autoPlay = (boolean) arg.get("autoPlay");
                }
                if (arg.get("bitRate") != null) {
                    bitRate = (int) arg.get("bitRate");
                }
                // Delegates to the inherited setVid; a map with only vid therefore starts playing
                // at once with bitRate 0.
                setVid(vid, autoPlay, bitRate);
                result.success(true);
                break;
            }
            case "startPlay": {
                // 隐藏loading
                loadingView.setVisibility(View.GONE);
                // loadingView is created in rendView, so this branch relies on the view having
                // been rendered.
                play();
                result.success(true);
                break;
            }
            case "pause":
                // 暂停播放
                pause();
                result.success(true);
                break;
            case "stop":
                stop();
                result.success(true);
                break;
            case "getDuration": {
                result.success(getDuration());
                break;
            }
            case "isInPlaybackState": {
                result.success(isInPlaybackState());
                break;
            }
            case "seekTo":
                // 跳转到指定时间播放
                int time = call.argument("arg");
                // arg was unboxed to int just above, so Dart must always send it.
                seekTo(time);
                result.success(true);
                break;
            case "getCurrentDuration": {
                // 获取当前播放时间
                result.success(getCurrentDuration());
                break;
            }
            case "isExceptionCompleted":
                // 获取播放器是否播放缓存的异常完成
                result.success(isExceptionCompleted());
                break;
            case "isCompletedState":
                // 获取播放器是否播放完成
                result.success(isCompletedState());
                break;
            case "muteSound":
                Boolean mute = call.argument("arg");
                muteSound(mute);
                result.success(true);
                break;
            case "setVolume":
                Integer volume = call.argument("arg");
                setVolume(volume);
                result.success(true);
                break;
            case "setSpeed": {
                // 设置倍速
                Double speed = call.argument("arg");
                // A missing speed falls back to normal speed 1.0; 1.5 from Dart is passed on as
                // 1.5f.
                setSpeed(speed != null ? speed.floatValue() : 1.0f);
                result.success(true);
                break;
            }
            case "getSpeed": {
                // 获取倍速
                result.success(getSpeed());
                break;
            }
            case "getSnapshot": {
                result.success(snapshot());
                break;
            }
            case "refreshView": {
                Boolean isLandscape = call.argument("arg");
                refreshView(isLandscape);
                result.success(true);
                break;
            }
            case "showPip": {
                result.success(false);
                return;
            }
            case "setMarquee": {
                Map<String, Object> arg = call.argument("arg");
                assert arg != null;
                setMarquee(arg);
                result.success(true);
                break;
            }
            case "removeMarquee": {
                removeMarquee();
                result.success(true);
                break;
            }
            default:
                result.notImplemented();
        }
    }

    public void refreshView(boolean isLandscape) {
        container.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        container.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /**
     * Builds a fresh full-size container each time it runs, with the video view under a centred
     * loading view. The video view gets a 60-second load timeout and a 30-second buffer timeout,
     * and loadingView becomes its buffering indicator.
     */
    public void rendView() {
        System.out.println("rendViewrendView");
        // 放到一个主容器内
        container = new RelativeLayout(mContext);
        container.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        container.setBackgroundColor(Color.BLACK);
        // 加载loading视图加载
        loadingView = new TorlevoLoadingLayout(mContext);
        RelativeLayout.LayoutParams loadingLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        loadingLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingView.setLayoutParams(loadingLayoutParams);
        //加载对应子控件之前隐藏起来
        loadingView.setVisibility(View.GONE);
        // 设置播放view
        mTorlevoVideoView.setBackgroundColor(Color.BLACK);
        ViewGroup.LayoutParams videoViewLayoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        mTorlevoVideoView.setLayoutParams(videoViewLayoutParams);

        mTorlevoVideoView.setLoadTimeoutSecond(true, 60);
        mTorlevoVideoView.setBufferTimeoutSecond(true, 30);
        mTorlevoVideoView.setAutoContinue(true);
        mTorlevoVideoView.setSeekType(0);
        // 设置加载视图
        mTorlevoVideoView.setPlayerBufferingIndicator(loadingView);

        // 后添加的子view显示在上层，loading需在视频之后添加，否则会被视频渲染覆盖
        container.addView(mTorlevoVideoView);
        container.addView(loadingView);
    }

    public void setFlutterTorlevoPlayerViewListener(FlutterTorlevoPlayerViewListener listener) {
        this.listener = listener;
    }

    /**
     * Swaps in another video view; initListener is not run for it, and the container is not
     * rebuilt.
     */
    public void setPlayer(PolyvVideoView torlevoVideoView) {
        this.mTorlevoVideoView = torlevoVideoView;
    }

    public void updatePictureInPictureActions(@DrawableRes int iconId, String title, int controlType, int requestCode) {
        // Returning below Android 8.0 also guarantees that pipBuilder, created only from 8.0 on,
        // is non-null further down.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return;
        final ArrayList<RemoteAction> actions = new ArrayList<>();

        // The broadcast carries action media_control with controlType as the extra control_type.
        // requestCode keeps the PendingIntents of different controls apart, and getView() needs
        // rendView to have built the container.
        final PendingIntent intent = PendingIntent.getBroadcast(
                getView().getContext(),
                requestCode,
                new Intent("media_control").putExtra("control_type", controlType),
                PendingIntent.FLAG_IMMUTABLE
        );
        final Icon icon = Icon.createWithResource(getView().getContext(), iconId);
        actions.add(PipActionFactory.createRemoteAction(icon, title, title, intent));

        // Replaces the builder's actions with this single one; nothing here applies the params to
        // an activity.
        pipBuilder.setActions(actions);
    }

    /**
     * 保利威视视频播放器视图的监听接口，以便于flutter层调用回调
     */
    public interface FlutterTorlevoPlayerViewListener {
        /**
         * The plugin implements this to remove the player from its map when the view is disposed.
         */
        void onDispose(String playerId);
    }
}
