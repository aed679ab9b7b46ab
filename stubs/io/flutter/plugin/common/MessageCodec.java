// Stand-in for the Flutter engine's MessageCodec (a host program, not rebuilt here). The stand-in
// messenger carries values as they are, so no encoding is declared.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
