package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Flutter engine's messenger, without a message codec: a method call sent on a
 * channel name goes to the handler set for that name, whichever side (Android or Dart) set it.
 */
public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

    void setHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    void send(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
            return;
        }
        // The handler runs inline before send returns; Flutter's messages reach the other side
        // asynchronously.
        handler.onMethodCall(call, result);
    }
}
