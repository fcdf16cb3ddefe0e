/*
 * Declares an empty final class with no fields or methods.
 */
package com.example.flutter_torlevo_player;

public final class FlutterPlayerConfig {
}
