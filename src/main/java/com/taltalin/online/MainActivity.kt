/*
 * Hosts the Flutter UI and, once the engine is configured, adds WeiXuePlugin alongside the default
 * plugin registration.
 */
package com.taltalin.online

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

class MainActivity : FlutterActivity() {

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        //注册插件
        flutterEngine.plugins.add(WeiXuePlugin())
    }
}
