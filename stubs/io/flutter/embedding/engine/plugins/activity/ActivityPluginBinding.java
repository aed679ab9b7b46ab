// Stand-in for the Flutter engine's ActivityPluginBinding (a host program, not rebuilt here).
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

public interface ActivityPluginBinding {
    Activity getActivity();
}
