// Stand-in for what the Flutter tool generates (a host program's output, not rebuilt here): it
// registers the Dart packages' Android plugins, and no such plugin is part of this project.
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
    }
}
