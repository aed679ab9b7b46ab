/*
 * Registers the web-page platform view type with Flutter, handing the view factory the engine's
 * messenger and the activity captured at registration.
 */
package com.jalrovo.wbzufang.h5ad;

import android.app.Activity;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;

public class H5AdViewFlutterPlugin implements FlutterPlugin {

    private Activity activity;

    private H5AdViewFlutterPlugin(Activity _activity) {
        activity = _activity;
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {

    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        binding.getPlatformViewRegistry().registerViewFactory("plugins.fanghe.top/H5AdView", new H5AdViewFactory(binding.getBinaryMessenger(), activity));
    }

    /**
     * The activity is stored here, before the engine attaches the plugin and builds the factory in
     * onAttachedToEngine, so it must be supplied at this point.
     */
    public static void registerWith(PluginRegistry registry, Activity _activity) {
        registry.add(new H5AdViewFlutterPlugin(_activity));
    }
}
