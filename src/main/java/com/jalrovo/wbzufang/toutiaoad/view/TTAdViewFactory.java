/*
 * Flutter platform-view factory that builds each TTAdView from the activity and messenger fixed at
 * construction.
 */
package com.jalrovo.wbzufang.toutiaoad.view;

import android.app.Activity;
import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

/**
 * Creates a TTAdView for the held activity from the creation params map.
 */
public class TTAdViewFactory extends PlatformViewFactory {
    private final BinaryMessenger messenger;
    private final Activity activity;

    public TTAdViewFactory(BinaryMessenger messenger, Activity activity) {
        // StandardMessageCodec decodes the creation params sent from Dart, so a map written on the
        // Dart side arrives here as args.
        super(StandardMessageCodec.INSTANCE);
        this.messenger = messenger;
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public PlatformView create(Context context, int viewId, Object args) {
        // The context Flutter passes in is not used; the held activity is used instead. The
        // decoded args are cast to a string-keyed map.
        return new TTAdView(activity, messenger, viewId, (Map<String, Object>) args);
    }
}
