package io.flutter.plugins;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Registers the plugins of the app with the engine. FlutterActivity finds this class by name.
 */
@Keep
public final class GeneratedPluginRegistrant {
  public static void registerWith(@NonNull FlutterEngine flutterEngine) {
    flutterEngine.getPlugins().add(new com.example.flutter_jc.FlutterJcPlugin());
    flutterEngine.getPlugins().add(new com.example.flutter_torlevo_player.FlutterTorlevoPlayerPlugin());
  }
}
