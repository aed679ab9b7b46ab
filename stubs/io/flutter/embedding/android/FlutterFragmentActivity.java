// Stand-in for the Flutter engine's FlutterFragmentActivity (a host program, not rebuilt here):
// it makes an engine, lets the app configure it, and tells ActivityAware plugins of the activity.
package io.flutter.embedding.android;

import android.os.Bundle;

import androidx.activity.ComponentActivity;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterFragmentActivity extends ComponentActivity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        configureFlutterEngine(flutterEngine);
        flutterEngine.getPlugins().attachToActivity(this);
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    /** The host (the Dart side) reaches the engine through this. */
    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }
}
