/*
 * Control methods pass straight through to the wrapped PolyvVideoView. initListener hooks the
 * view's callbacks and turns each one into a map for an EventChannel sink, and handleMessage posts
 * every map to the main looper before the sink sees it. setMarquee and removeMarquee attach and
 * detach an overlay view inside the player view. mTorlevoVideoView, mPlayerId and mContext are
 * shared state that subclasses set. The view must exist before any method here is called, and
 * setMarquee also needs mContext.
 */
package com.example.flutter_torlevo_player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.easefun.polyvsdk.video.PolyvVideoView;
import com.easefun.polyvsdk.video.listener.IPolyvOnGetCurrentPositionListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnInfoListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnPlayPauseListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnPreparedListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnSeekCompleteListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnSeekStartListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoPlayErrorListener2;
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoPlayeErrorListener;
import com.easefun.polyvsdk.video.listener.IPolyvOnVideoTimeoutListener;
import com.example.flutter_torlevo_player.marquee.PLVMarqueeView;
import com.example.flutter_torlevo_player.marquee.model.PLVMarqueeModel;

import io.flutter.plugin.common.EventChannel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Base for a player wrapper around one PolyvVideoView that forwards the view's events to Flutter
 * as maps tagged with "method", "playerId" and "vid". Subclasses supply the view. Every delegating
 * method assumes mTorlevoVideoView is already set, and throws NullPointerException if it is not.
 */
public  abstract  class TorlevoPlayerBase {
    /**
     * The wrapped view. Every delegate reads this field directly, and the marquee overlay is added
     * to it as a child.
     */
    protected PolyvVideoView mTorlevoVideoView;
    /**
     * Copied into every event map so that Flutter can tell players apart. The listeners read it
     * each time they fire, so a later change affects events sent after that.
     */
    protected  String mPlayerId;
    /**
     * Read in the shown code only by setMarquee, which builds the overlay view with it.
     */
    protected Context  mContext;
    protected FlutterTorlevoPlayerListener mFlutterTorlevoPlayerListener;
    /**
     * The newest marquee overlay, or null when none is attached. removeMarquee clears it after
     * detaching the view.
     */
    protected  PLVMarqueeView  marqueeView;
    /**
     * Returns the view's current playback position from getCurrentPosition, not the total length.
     * getDuration gives the total length.
     */
    public  int  getCurrentDuration(){
        return  mTorlevoVideoView.getCurrentPosition();
    };
    public  void  setViewId(int id){
        mTorlevoVideoView.setId(id);
    }
    /**
     * Subclasses return their view from this. The base methods read mTorlevoVideoView directly and
     * never call this.
     */
    public abstract  PolyvVideoView getTorlevoVideoView();
    public  void  pause(){
        mTorlevoVideoView.pause();
    }
    public  void  play(){
        mTorlevoVideoView.start();
    }

    public int getDuration(){
        return mTorlevoVideoView.getDuration();
    }
    public void setSpeed(float  speed)
    {
        mTorlevoVideoView.setSpeed(speed);
    }
    public float getSpeed(){
        return  mTorlevoVideoView.getSpeed();
    }
    public int getVolume(){
        return mTorlevoVideoView.getVolume();
    }
    public boolean isCompletedState(){
        return  mTorlevoVideoView.isCompletedState();
    }
    public void setVolume(int  volume){
        mTorlevoVideoView.setVolume(volume);
    }
    /**
     * The value goes to the view unchanged. Nothing here clamps it to the range from zero to the
     * duration.
     */
    public  void  seekTo(int  millisecond){
        mTorlevoVideoView.seekTo(millisecond);
    }
    /**
     * Switches the view to another video. Playback is released first, then vid and autoplay are
     * set, and preload is always turned on.
     */
    public  void setVid( String  vid,boolean  autoPlay,int bitRate){
        // Releasing before setVid stops the previous video before the new vid is loaded.
        mTorlevoVideoView.release();
         mTorlevoVideoView.setVid(vid);
            mTorlevoVideoView.setAutoPlay(autoPlay);
            mTorlevoVideoView.setOpenPreload(true);
    }

    public boolean isExceptionCompleted(){
        return  mTorlevoVideoView.isExceptionCompleted();
    }
    public boolean isInPlaybackState(){
        return  mTorlevoVideoView.isInPlaybackState();
    }
    public  void stop(){
        mTorlevoVideoView.stopPlayback();
    }
    /**
     * true calls closeSound and false calls openSound. The level set by setVolume is not touched
     * here.
     */
    public  void  muteSound(boolean  isMuteSound){
        if(isMuteSound){
            mTorlevoVideoView.closeSound();
        }else{
            mTorlevoVideoView.openSound();
        }
    }

    /**
     * 视频截图并保存到缓存目录，返回截图信息Map
     *
     * @return Map<String, Object> 截图结果，失败时为null
     */
    public Map<String, Object> snapshot() {
        // When the screenshot is null, the method returns null without writing any file.
        Bitmap bitmap = mTorlevoVideoView.screenshot();
        Map<String, Object> result;
        if (bitmap == null) {
            return null;
        }
        // The position is read right after the screenshot is taken, so "timestamp" is as close as
        // possible to the captured frame.
        int pos = mTorlevoVideoView.getCurrentPosition(); // 获取当前播放位置
        // Each name comes from the current millisecond. Two snapshots taken in the same
        // millisecond would share a name, and the second would overwrite the first file.
        String imageName = "snapshot_" + System.currentTimeMillis() + ".jpg";
        // Android may clear the app cache directory, so a caller that must keep the image needs to
        // copy it elsewhere.
        File dir = mTorlevoVideoView.getContext().getCacheDir();
        File imageFile = new File(dir, imageName);
        try {
            try (FileOutputStream fos = new FileOutputStream(imageFile)) {
                // Quality 100 is the highest JPEG setting. The result map is built only after
                // compress and flush return without throwing.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                result = new HashMap<>();
                // The map has two keys: "path" holds the absolute file path and "timestamp" holds
                // the position read earlier.
                result.put("path", imageFile.getAbsolutePath());
                result.put("timestamp", pos);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The finally block runs on both success and IOException, so the bitmap is always
            // recycled once it is non-null. It cannot be drawn after this.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return result;
    }


    /**
     * Registers nine view listeners. Each one builds a new map with a "method" name, the playerId
     * and the current vid, then forwards it through handleMessage. Every listener keeps a
     * reference to the same eventSink.
     */
    public void initListener(final PolyvVideoView torlevoVideoView, EventChannel.EventSink eventSink) {

        torlevoVideoView.setOnPreparedListener(new IPolyvOnPreparedListener2() {
             @Override
             public void onPrepared() {
                 Map<String ,Object> dataMap = new HashMap<>();
                 dataMap.put("method","OnPrepared");
                 dataMap.put("playerId",mPlayerId);
                 // The vid is read from the view when the callback fires, so it names whatever
                 // video is current at that moment.
                 dataMap.put("vid",torlevoVideoView.getCurrentVid());
                System.out.println("onPrepared"+ mPlayerId);

                 handleMessage(dataMap,eventSink);
             }
        });
        // A single listener reports three events: completion, pause and play, each under its own
        // "method" value.
        torlevoVideoView.setOnPlayPauseListener(new IPolyvOnPlayPauseListener() {
            @Override
            public void onCompletion() {
                Map<String ,Object> dataMap = new HashMap<>();
                dataMap.put("method","OnCompletion");
                dataMap.put("playerId",mPlayerId);
                dataMap.put("vid",torlevoVideoView.getCurrentVid());
                handleMessage(dataMap,eventSink);
            }

            @Override
            public void onPause() {
                Map<String ,Object> dataMap = new HashMap<>();
                dataMap.put("method","OnPause");
                dataMap.put("playerId",mPlayerId);
                dataMap.put("vid",torlevoVideoView.getCurrentVid());
                handleMessage(dataMap,eventSink);
            }

            @Override
            public void onPlay() {
                Map<String ,Object> dataMap = new HashMap<>();
                dataMap.put("method","OnPlay");
                dataMap.put("playerId",mPlayerId);
                dataMap.put("vid",torlevoVideoView.getCurrentVid());
                handleMessage(dataMap,eventSink);
            }
        });
        torlevoVideoView.setOnGetCurrentPositionListener(new IPolyvOnGetCurrentPositionListener() {
            @Override
            public void onGet(String vid, int duration) {
                Map<String ,Object> dataMap = new HashMap<>();
                dataMap.put("method","OnDurationChange");
                dataMap.put("vid",vid);
                // The int passed to onGet is sent under "duration" with the method name
                // OnDurationChange.
                dataMap.put("duration",duration);
                dataMap.put("playerId",mPlayerId);
                dataMap.put("vid",torlevoVideoView.getCurrentVid());
                System.out.println("OnDurationChange====" + vid + "====" + mPlayerId + "===="+ torlevoVideoView);
                handleMessage(dataMap,eventSink);
            }
        });
        torlevoVideoView.setOnInfoListener(new IPolyvOnInfoListener2() {
            @Override
            public boolean onInfo(int what, int extra) {
                Map<String ,Object>dataMap = new HashMap<>();
                dataMap.put("method","OnVideoInfoChange");
                // Only "what" is sent, under "type". "extra" is not included in the map.
                dataMap.put("type",what);
                dataMap.put("playerId",mPlayerId);
                dataMap.put("vid",torlevoVideoView.getCurrentVid());
                Log.d("OnVideoInfoChange",dataMap.toString());
                handleMessage(dataMap,eventSink);
                // Returning true marks the info event as handled for the view.
                return true;
            }
        });
        torlevoVideoView.setOnSeekCompleteListener(new IPolyvOnSeekCompleteListener2() {
            @Override
            public void onSeekComplete() {
                Map<String ,Object> dataMap = new HashMap<>();
                dataMap.put("method","OnSeekComplete");
                dataMap.put("playerId",mPlayerId);
                dataMap.put("vid",torlevoVideoView.getCurrentVid());
                handleMessage(dataMap,eventSink);
            }
        });
        torlevoVideoView.setOnSeekStartListener(new IPolyvOnSeekStartListener() {
            @Override
            public void onSeekStart(long startPos) {
                Map<String ,Object> dataMap = new HashMap<>();
                dataMap.put("method","OnSeekStart");
                dataMap.put("playerId",mPlayerId);
                dataMap.put("vid",torlevoVideoView.getCurrentVid());
                // The long startPos from the callback is sent as "position".
                dataMap.put("position",startPos);
                handleMessage(dataMap,eventSink);
            }
        });
        // This error listener sends the numeric code as "type" with the method OnVideoError. The
        // listener below sends a text message instead.
        torlevoVideoView.setOnVideoPlayErrorListener(new IPolyvOnVideoPlayErrorListener2() {
            @Override
            public boolean onVideoPlayError(int what) {
                Map<String ,Object> dataMap = new HashMap<>();
                dataMap.put("method","OnVideoError");
                dataMap.put("playerId",mPlayerId);
                dataMap.put("type",what);
                dataMap.put("vid",torlevoVideoView.getCurrentVid());
                Log.d("mEventSink",dataMap.toString());
                handleMessage(dataMap,eventSink);
                // Returning true marks the error as handled for the view.
                return true;
            }
        });
        torlevoVideoView.setOnVideoPlayerErrorListener(new IPolyvOnVideoPlayeErrorListener() {
            @Override
            public void onVideoPlayError(String vid, String errorMsg, String errorCode) {
                // errorCode appears only in this log line. The map sent to Flutter carries
                // errorMsg but not the code.
                Log.d("mEventSink",vid+"code===" + errorCode);
                Map<String ,Object> dataMap = new HashMap<>();
                dataMap.put("method","OnPlayError");
                dataMap.put("errorMsg",errorMsg);
                dataMap.put("vid",torlevoVideoView.getCurrentVid());
                dataMap.put("playerId",mPlayerId);
                handleMessage(dataMap,eventSink);
            }
        });
        torlevoVideoView.setOnVideoTimeoutListener(new IPolyvOnVideoTimeoutListener() {
            @Override
            public void onBufferTimeout(int timeout, int progressBuffer) {
                Log.d("onBufferTimeout","请求超时");
                Map<String ,Object> dataMap = new HashMap<>();
                dataMap.put("method","OnBufferTimeout");
                dataMap.put("errorMsg","请求超时");
                dataMap.put("playerId",mPlayerId);
                dataMap.put("vid",torlevoVideoView.getCurrentVid());
                handleMessage(dataMap,eventSink);
            }
        });

    }
    /**
     * Flutter expects EventSink calls on the platform main thread, so every map is posted to the
     * main looper. Posts from one thread run in the order they were made. A call made on the main
     * thread is still deferred to a later turn of the loop.
     */
    public  void handleMessage(final  Map<String ,Object> map,EventChannel.EventSink  eventSink){
       new Handler(Looper.getMainLooper()).post(new Runnable() {
           @Override
           public void run() {
               eventSink.success(map);
           }
       });
    }
    /**
     * Every value is cast without checks, so a missing Integer or Boolean key throws
     * NullPointerException, and a value of the wrong type throws ClassCastException. fontColor and
     * filterColor must be strings that Color.parseColor accepts, such as "#FF0000", or it throws
     * IllegalArgumentException. Each call builds and attaches a new overlay, but marqueeView keeps
     * only the newest one, so removeMarquee detaches only that one.
     */
    public void  setMarquee(  Map<String ,Object>  marqueeData ){
          marqueeView= new PLVMarqueeView(mContext);
          mTorlevoVideoView.addView(marqueeView);
        // "content" is passed to setUserName and "animationType" to setSetting.
        PLVMarqueeModel model =  new PLVMarqueeModel()
                .setUserName((String)marqueeData.get("content"))
                .setFontAlpha((Integer)marqueeData.get("fontAlpha"))
                .setFontSize((Integer)marqueeData.get("fontSize"))
                .setFontColor(Color.parseColor((String)marqueeData.get("fontColor")))
                .setFilter((Boolean)marqueeData.get("isFilter"))
                .setFilterAlpha((Integer)marqueeData.get("filterAlpha"))
                .setFilterColor(Color.parseColor((String)marqueeData.get("filterColor")))
                .setFilterBlurX((Integer)marqueeData.get("filterBlurX"))
                .setFilterBlurY((Integer)marqueeData.get("filterBlurY"))
                .setFilterStrength((Integer)marqueeData.get("filterStrength"))
                .setSetting((Integer)marqueeData.get("animationType"))
                .setInterval((Integer)marqueeData.get("interval"))
                .setTweenTime((Integer)marqueeData.get("tweenTime"))
                .setLifeTime((Integer)marqueeData.get("lifeTime"))
                .setSpeed((Integer)marqueeData.get("speed"))
                .setAlwaysShowWhenRun((Boolean)marqueeData.get("alwaysShowWhenRun"))
                .setHiddenWhenPause((Boolean)marqueeData.get("hiddenWhenPause"));
          // The model is set before start so the overlay begins running with the full
          // configuration.
          marqueeView.setPLVMarqueeModel(model);
          marqueeView.start();
        System.out.println("设置跑马灯成功");
    }
    /**
     * Does nothing when marqueeView is null. Otherwise it stops the animation, clears the
     * overlay's children, detaches it from the player view and clears the field, so a second call
     * returns at once.
     */
    public  void removeMarquee(){
         if(marqueeView!=null){
             marqueeView.stop();
             marqueeView.removeAllViews();
             mTorlevoVideoView.removeView(marqueeView);
             marqueeView=null;
         }
    }
    public void setOnFlutterListener(FlutterTorlevoPlayerListener  flutterTorlevoPlayerListener){
        mFlutterTorlevoPlayerListener = flutterTorlevoPlayerListener;
    }
    public  void setAuth(){

    }
}
