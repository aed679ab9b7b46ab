/*
 * Registers the ad platform view type with Flutter, building its factory from the engine's
 * messenger and the activity captured at registration.
 */
package com.jalrovo.wbzufang.toutiaoad.view;

import android.app.Activity;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;

public class TTAdViewFlutterPlugin implements FlutterPlugin {

    private Activity activity;

    private TTAdViewFlutterPlugin(Activity _activity) {
        activity = _activity;
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {

    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        binding.getPlatformViewRegistry().registerViewFactory("plugins.fanghe.top/TTAdView", new TTAdViewFactory(binding.getBinaryMessenger(), activity));
    }

    /**
     * Adding the plugin to the registry attaches it to the engine, which runs onAttachedToEngine
     * and so registers the factory.
     */
    public static void registerWith(PluginRegistry registry, Activity _activity) {
        registry.add(new TTAdViewFlutterPlugin(_activity));
    }
}
