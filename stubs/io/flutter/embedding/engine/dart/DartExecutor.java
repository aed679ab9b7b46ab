// Stand-in for the Flutter engine's DartExecutor (a host program, not rebuilt here). It carries
// MethodCalls as they are, with no byte codec: the host sends calls to the app's handlers and
// reads every message that the app sent to Dart.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    /** A message that the app sent to Dart on a channel. */
    public static class Message {
        public final String channel;
        public final MethodCall call;

        Message(String channel, MethodCall call) {
            this.channel = channel;
            this.call = call;
        }
    }

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final List<Message> sentToDart = new ArrayList<>();

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    @Override
    public synchronized void send(String channel, MethodCall call, MethodChannel.Result callback) {
        sentToDart.add(new Message(channel, call));
    }

    /**
     * The Dart side calls a channel's handler; a channel without one answers notImplemented, and a
     * handler that throws answers the error "error", as the engine does.
     */
    public void callFromDart(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
            return;
        }
        try {
            handler.onMethodCall(call, result);
        } catch (RuntimeException e) {
            result.error("error", e.getMessage(), null);
        }
    }

    /** The messages sent to Dart since the last call, oldest first. */
    public synchronized List<Message> takeSentToDart() {
        List<Message> taken = new ArrayList<>(sentToDart);
        sentToDart.clear();
        return taken;
    }
}
