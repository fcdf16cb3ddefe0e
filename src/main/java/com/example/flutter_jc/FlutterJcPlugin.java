/*
 * Bridges the flutter_jc_plugin method channel to Android device services: APK install, tablet
 * detection, media duration, home-screen and settings launches, device identifiers, copying a file
 * into Downloads, and stream volume. onAttachedToEngine must run first, because it stores the
 * channel and application context in static fields that every handler and static helper reads.
 * onMethodCall dispatches on the method name, answers through the Result, and replies
 * notImplemented for unknown names. Music-stream volume changes reported by VolumeChangeReceiver,
 * and onKeyDownBack, call back into Dart over the same channel.
 */
package com.example.flutter_jc;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import io.flutter.Log;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;

public class FlutterJcPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
  /**
   * Static so that onKeyDownBack and the volume callback can reach Dart; it is null until
   * onAttachedToEngine runs and is replaced on each attach.
   */
  private static MethodChannel channel;

  /**
   * Set once per attach and read by every handler, including the static volume helpers.
   */
  private static Context applicationContext;

  /**
   * Built on attach, but it only watches for changes between startListeningVolumeChange and
   * stopListeningVolumeChange calls from Dart.
   */
  VolumeChangeReceiver volumeChangeReceiver;

  @Override
  public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
    System.out.println("插件注册成功1----------------");
    channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "flutter_jc_plugin");
    channel.setMethodCallHandler(this);
    applicationContext = flutterPluginBinding.getApplicationContext();
    volumeChangeReceiver = new VolumeChangeReceiver(applicationContext, new VolumeChangeReceiver.OnVolumeChangedListener() {
      // 播放器要切换到耳机模式时响应
      @Override
      @SuppressLint("NewApi")
      public void onBecomingNoisy() {
        Log.d("onBecomingNoisy", "播放器要切换到耳机模式时响应");
      }
      // 耳机模式时响应
      @Override
      public void onHeadsetPlug(int state) {
        Log.d("onHeadsetPlug", "耳机模式时响应" + state);
      }
      // 音量变化时响应
      @Override
      public void onVolumeChanged(int streamType, int volumeIndex) {
        Log.d("onVolumeChanged", "streamType:" + streamType + " volumeIndex:" + volumeIndex);
        // Only music-stream changes reach Dart, as onVolumeChange with the raw index; ring or
        // alarm changes are logged and dropped.
        if(streamType==STREAM_MUSIC){
          channel.invokeMethod("onVolumeChange", volumeIndex);
        }
      }
    });
  }

  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
    if (call.method.equals("getPlatformVersion")) {
      result.success("Android " + android.os.Build.VERSION.RELEASE);
    } else if (call.method.equals("installApk")) {
      // apkPath must be non-null, since the File constructor rejects null. The reply is sent as
      // soon as ApkUtils.install returns, so true only means the call was made.
      String apkPath = call.argument("apkPath");
      String provider = call.argument("provider");
      System.out.println("============path========" + apkPath);
      File file = new File(apkPath);
      ApkUtils.install(applicationContext, file, provider);
      result.success(true);
    } else if (call.method.equals("isPadDevice")) {
      //获取设备的屏幕尺寸信息
      int screenLayout = applicationContext.getResources().getConfiguration().screenLayout;
      // The low bits of screenLayout hold the size class: small 1, normal 2, large 3, xlarge 4. A
      // phone reporting normal (2) gives false; a tablet reporting xlarge (4) gives true.
      boolean isTablet = (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
      result.success(isTablet);
    } else if (call.method.equals("getMediaDuration")) {
      String path = call.argument("path");
      MediaPlayer mediaPlayer = new MediaPlayer();
      // Stays 0 when preparing throws an IOException, so Dart gets 0 instead of an error;
      // otherwise it holds MediaPlayer's length in milliseconds.
      int duration = 0;
      try {
        mediaPlayer.setDataSource(path);
        mediaPlayer.prepare();
        duration = mediaPlayer.getDuration();
        // Only a prepared player may be stopped.
        mediaPlayer.stop();
      } catch (IOException e) {
        // 失败时 duration 保持 0，统一在下方返回
        System.out.println("获取音频时长失败---》" + e.getMessage());
      } finally {
        // Runs on every path, so the native player is freed even when setDataSource or prepare
        // throws.
        mediaPlayer.reset();
        mediaPlayer.release();
      }
      result.success(duration);
    } else if (call.method.equals("backDesktop")) {
      Intent backIntent = new Intent(Intent.ACTION_MAIN);
      // The HOME category sends the user to the launcher; NEW_TASK is required because the start
      // comes from the application context, not an activity.
      backIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      backIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      backIntent.addCategory(Intent.CATEGORY_HOME); // 返回桌面调用
      applicationContext.startActivity(backIntent);
      result.success(true);
    } else if (call.method.equals("getBuildVersion")) {
      // An integer API level such as 29, unlike getPlatformVersion, which returns the release
      // string.
      result.success(Build.VERSION.SDK_INT);
    } else if (call.method.equals("getAndroidId")) {
      result.success(getAndroidId());
    } else if (call.method.equals("getAndroidSN")) {
      result.success(getAndroidSN());
    } else if (call.method.equals("createFile")) {
      String fileName = call.argument("fileName");
      String filePath = call.argument("filePath");
      // Below Android 10 the MediaStore.Downloads collection does not exist, so the reply is false
      // and the file is left untouched.
      boolean isSuccess = false;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        isSuccess = saveFileToDownloadDirectory(applicationContext, fileName, filePath);
      }
      result.success(isSuccess);
    } else if (call.method.equals("getRingVolume")) {
      // The value is an AudioManager stream constant such as STREAM_MUSIC; it is unboxed to int,
      // so Dart must always send it.
      int streamType = call.argument("audioManager");
      getRingVolume(streamType, result);
    } else if (call.method.equals("setRingVolume")) {
      int streamType = call.argument("audioManager");
      int newVolume = call.argument("newVolume");
      setRingVolume(streamType, newVolume);
      result.success(true);
    }else if(call.method.equals("startListeningVolumeChange")){
      volumeChangeReceiver.startListening();
      result.success(true);
    }else if (call.method.equals("stopListeningVolumeChange")){
      volumeChangeReceiver.stopListening();
      result.success(true);
    } else if (call.method.equals("openSystemSettings")) {
      Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
      // Started from the application context, so it needs a task of its own.
      settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      applicationContext.startActivity(settingsIntent);
      result.success(true);
    } else {
      result.notImplemented();
    }
  }

  /**
   * The buffer is sized from file.length(). A missing file throws from the stream constructor, and
   * an empty file yields a zero-length array, which saveFileToDownloadDirectory treats as failure.
   */
  public static byte[] getFileBytes(File file) throws IOException {
    FileInputStream fis = new FileInputStream(file);
    byte[] bytes = new byte[(int) file.length()];
    fis.read(bytes);
    fis.close();
    return bytes;
  }

  /**
   * Copies filePath into the shared Downloads collection under fileName, then deletes the source,
   * and returns true only after a non-empty copy. A null uri or stream, an empty source, or an
   * IOException gives false, and any row already inserted is deleted. Example: a 0-byte file gets
   * a row, skips the write, and that row is removed before false is returned.
   */
  @RequiresApi(api = Build.VERSION_CODES.Q)
  public boolean saveFileToDownloadDirectory(Context context, String fileName, String filePath) {
    ContentValues values = new ContentValues();
    values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
    values.put(MediaStore.MediaColumns.MIME_TYPE, "file/docx");
    values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);

    Uri uri = null;
    try {
      // Inserting creates the Downloads entry and yields the uri whose output stream receives the
      // bytes.
      uri = context.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
      File localFile =  new File(filePath);  // 使用从 Flutter 传递过来的文件路径;
      if (uri != null) {
        try (OutputStream outputStream = context.getContentResolver().openOutputStream(uri)) {
          if (outputStream != null) {
            byte[] fileBytes = getFileBytes(localFile);
            if (fileBytes.length > 0) {
              outputStream.write(fileBytes);  // 将文件内容写入到 URI 对应的输出流
              outputStream.flush();
              outputStream.close();
              // 删除工作目录中的文件
              localFile.delete();
              return true;  // 文件保存成功
            }
          }
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    // Nothing was copied, so the new Downloads entry is removed again.
    if (uri != null) {
      context.getContentResolver().delete(uri, null, null);
    }
    return false;  // 文件保存失败
  }

  /**
   * Tells Dart that the back key was pressed; it needs onAttachedToEngine to have set channel
   * first.
   */
  public static void onKeyDownBack() {
    channel.invokeMethod("onKeyDownBack", null);
  }

  private static final int STREAM_MUSIC = AudioManager.STREAM_MUSIC;

  /**
   * Replies with a map such as {currentVolume: 7, maxVolume: 15}; both are index steps of that
   * stream, not percentages.
   */
  public static void getRingVolume(int streamType, @NonNull MethodChannel.Result result) {
    AudioManager audioManager = (AudioManager) applicationContext.getSystemService(Context.AUDIO_SERVICE);
    int currentVolume = audioManager.getStreamVolume(streamType);
    int maxVolume = audioManager.getStreamMaxVolume(streamType);
    HashMap<String, Object> res = new HashMap<>();
    res.put("currentVolume", currentVolume);
    res.put("maxVolume", maxVolume);
    result.success(res);
  }

  /**
   * newVolume is an index from 0 up to getStreamMaxVolume; flags 0 changes it without showing the
   * volume panel or playing a sound.
   */
  public static void setRingVolume(int streamType, int newVolume) {
    AudioManager audioManager = (AudioManager) applicationContext.getSystemService(Context.AUDIO_SERVICE);
    audioManager.setStreamVolume(streamType, newVolume, 0);
  }

  @SuppressLint("HardwareIds")
  public String getAndroidId() {
    String androidId = Settings.Secure.getString(applicationContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    Log.d("FlutterJcPlugin", "getAndroidId====" + androidId);
    return androidId;
  }

  @SuppressLint("HardwareIds")
  public String getAndroidSN() {
    String serial = "";
    try {
      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
        serial = android.os.Build.getSerial();
      } else {
        serial = android.os.Build.SERIAL;
      }
    } catch (Exception e) {
      Log.d("FlutterJcPlugin", "获取序列号失败");
    }
    Log.d("FlutterJcPlugin", "getAndroidSN====" + serial);
    boolean isAvailable = serial != null && !serial.isEmpty() && !serial.equalsIgnoreCase(Build.UNKNOWN);
    return isAvailable ? serial.trim() : getAndroidId();
  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    // Only the handler is cleared; the static channel and context keep their last values.
    channel.setMethodCallHandler(null);
  }
}
