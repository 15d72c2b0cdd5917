// Stand-in for Flutter's messenger. It plays Dart's side: sendFromDart delivers a method call to the
// handler registered on a channel, and toDart lists, in order, what Java pushed with invokeMethod.
package io.flutter.plugin.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BinaryMessenger {
    final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    public final List<MethodCall> toDart = new ArrayList<>();

    public void sendFromDart(String channel, String method, Map<String, Object> arguments, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(new MethodCall(method, arguments), result);
        }
    }
}
