// Stand-in for the Flutter engine's StandardMessageCodec (a host program, not rebuilt here).
package io.flutter.plugin.common;

public class StandardMessageCodec implements MessageCodec<Object> {
    public static final StandardMessageCodec INSTANCE = new StandardMessageCodec();
}
