// Stand-in for the Flutter engine's PlatformView (a host program, not rebuilt here).
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
    View getView();

    void dispose();
}
