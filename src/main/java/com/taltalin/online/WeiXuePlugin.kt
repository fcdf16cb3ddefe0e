/*
 * Exposes a few native Android services to Flutter's Dart side over one method channel: tablet
 * detection, the SDK level, sending the app to the home screen, analytics SDK pre-initialization
 * and reading a media file's duration. Attaching to the engine binds the channel and keeps the
 * application context, which onMethodCall relies on, so attach must come first. Each call is then
 * dispatched on its method name and answered through its Result.
 */
package com.taltalin.online

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.media.MediaPlayer
import android.os.Build
import android.util.Log
import com.umeng.commonsdk.UMConfigure
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.IOException

class WeiXuePlugin : MethodChannel.MethodCallHandler, FlutterPlugin {

    private var applicationContext: Context? = null //上下文
    private var channel: MethodChannel? = null

    private   val SCREEN_SHARE_UID = 777777777  //屏幕分享UID定义
    /**
     * Dart code reaches these handlers only through a channel created with this same name.
     */
    val channelName = "wei_xue_plugin"

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        println("插件注册成功----------------")
        val messenger = binding.binaryMessenger
         channel = MethodChannel(messenger, channelName)
        channel!!.setMethodCallHandler(this)
        this.applicationContext = binding.applicationContext
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel!!.setMethodCallHandler(null)
    }



    override
    fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        try {
            when (call.method) {
                "isPadDevice" -> {
                    // Masks out the screen size bits and compares them with the large size, so
                    // large and xlarge count as tablets, while normal (2) is below large (3) and
                    // gives false.
                    result.success((applicationContext!!.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE)
                }
                  "getBuildVersion" -> {  result.success(Build.VERSION.SDK_INT)  }
                 "backDesktop" -> {
                    val intent = Intent(Intent.ACTION_MAIN)
                    // Assigning flags replaces any earlier value, so NEW_TASK is added afterwards;
                    // an application context can only start an activity in a new task.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.addCategory(Intent.CATEGORY_HOME)
                    applicationContext!!.startActivity(intent)
                    result.success("")
                }
                "umengPreinit" -> {
                    Log.d("Flutter","友孟预初始化")
                     //初始化友盟
                    UMConfigure.preInit(applicationContext!!, "YOUR_UMENG_APPKEY", "Android")
                    UMConfigure.setLogEnabled(false)
                    Log.d("Fultter", UMConfigure.isInit.toString())
                    result.success("")
                }
                "getMediaDuration" -> {
                    val path: String? = call.argument("path")
                    val player = MediaPlayer()
                    // Stays 0 when prepare fails, so the caller gets 0 rather than an error.
                    var len = 0
                    try {
                        player.setDataSource(path)
                        player.prepare()
                        len = player.duration
                        // Only a prepared player may be stopped.
                        player.stop()
                    } catch (e: IOException) {
                        // 失败时返回 0
                        println("获取音频时长失败----》" + e.message)
                    } finally {
                        // Runs whether or not the try failed, so the player is released either way.
                        player.reset()
                        player.release()
                    }
                    // Duration is in milliseconds, as MediaPlayer reports it.
                    result.success(len)
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            result.error("Name not found", e.message, null)
        }
    }


}
