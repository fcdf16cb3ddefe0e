// Stand-in for the Flutter embedding (io.flutter), which no registry serves. The engine's messenger,
// and the Dart side of it: invokeMethod calls a platform handler as Dart would, and what the
// platform sends to Dart is kept in received.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    /** One message from the platform to Dart; method is null for an event. */
    public static final class Message {
        public final String channel;
        public final String method;
        public final Object arguments;

        Message(String channel, String method, Object arguments) {
            this.channel = channel;
            this.method = method;
            this.arguments = arguments;
        }
    }

    /** What Dart gets back for one call: status stays null until the handler replies. */
    public static final class Reply implements MethodChannel.Result {
        public String status;
        public Object result;
        public String errorMessage;

        @Override
        public void success(Object result) {
            status = "success";
            this.result = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            status = "error";
            result = errorCode;
            this.errorMessage = errorMessage;
        }

        @Override
        public void notImplemented() {
            status = "notImplemented";
        }
    }

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    public final List<Message> received = new ArrayList<>();

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public void send(String channel, String method, Object arguments) {
        received.add(new Message(channel, method, arguments));
    }

    /** Dart side: a call on a channel; with no handler there, Dart gets notImplemented. */
    public Reply invokeMethod(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
        } else {
            handler.onMethodCall(new MethodCall(method, arguments), reply);
        }
        return reply;
    }
}
