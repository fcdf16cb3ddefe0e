// Stand-in for the Flutter embedding (io.flutter), which no registry serves. Messages pass as Java
// objects, with no codec: a handler per channel name, and sends from the platform to Dart.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Platform to Dart: a method call, or an event on an event channel when method is null. */
    void send(String channel, String method, Object arguments);
}
