// Stand-in for the Flutter engine's FlutterApplication (a host program, not rebuilt here).
package io.flutter.app;

import android.app.Application;

public class FlutterApplication extends Application {
}
