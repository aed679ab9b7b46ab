// Stand-in for the Flutter engine's BinaryMessenger (a host program, not rebuilt here). With no
// byte codec it carries MethodCalls as they are.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    void send(String channel, MethodCall call, MethodChannel.Result callback);
}
