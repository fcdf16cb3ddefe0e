// Stand-in for the Flutter embedding (io.flutter), which no registry serves. As in the engine,
// Dart subscribes with the methods "listen" and "cancel" on the channel's name; a sink stops
// delivering once its subscription is cancelled or replaced.
package io.flutter.plugin.common;

public final class EventChannel {
    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);
    }

    private final BinaryMessenger messenger;
    private final String name;
    private EventSink activeSink;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : (call, result) -> {
            if ("listen".equals(call.method)) {
                activeSink = new EventSink() {
                    @Override
                    public void success(Object event) {
                        if (activeSink == this) {
                            messenger.send(name, null, event);
                        }
                    }
                };
                handler.onListen(call.arguments, activeSink);
            } else if ("cancel".equals(call.method)) {
                activeSink = null;
                handler.onCancel(call.arguments);
            } else {
                result.notImplemented();
                return;
            }
            result.success(null);
        });
    }
}
