/*
 * Answers the Flutter call named activity on a fixed channel by loading an insert ad for a
 * location. onAttachedToEngine creates the channel and installs this plugin as its handler.
 * onMethodCall resolves the width and height, and createActivityAd passes the location and
 * activity to the shared ad loader. The channel lives in a static field, so the most recently
 * attached instance owns it, and detaching clears it for every instance.
 */
package com.jalrovo.wbzufang.toutiaoad.view;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import com.fh.library.advert.callback.BaseLoadCallback;
import com.fh.library.advert.loader.AdvertLoader;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class TTAdActivityPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    static TTAdActivityPlugin _instance;
    public static String CHANNEL = "TTActivityAdChannel";
    static MethodChannel channel;
    private Activity activity;
    private Context _context;

    private TTAdActivityPlugin(Activity _activity, Context _ctx) {
        activity = _activity;
        _context = _ctx;
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        channel = new MethodChannel(
                flutterPluginBinding.getBinaryMessenger(), CHANNEL);
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        channel.setMethodCallHandler(null);
        channel = null;
    }

    /**
     * The activity and context are fixed at registration and are later used by onMethodCall and by
     * the load.
     */
    public static void registerWith(PluginRegistry registry, Activity _activity, Context _ctx) {
        registry.add(new TTAdActivityPlugin(_activity, _ctx));
    }

    @Override
    public void onMethodCall(@NonNull MethodCall methodCall, @NonNull MethodChannel.Result result) {
        if (methodCall.method.equals("activity")) {
            String location = methodCall.argument("location");
            Integer width = 0;
            Integer height = 0;
            // Width and height are read through toString, so both 320 and "320" parse to 320,
            // while a missing value keeps 0.
            if (methodCall.argument("width") != null) {
                width = Integer.parseInt(methodCall.argument("width").toString());
            }

            if (methodCall.argument("height") != null) {
                height = Integer.parseInt(methodCall.argument("height").toString());
            }

            // Fall back to the screen size when no valid size is given
            if (width <= 0 || height <= 0) {
                DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

                width = metrics.widthPixels;
                height = metrics.heightPixels;
            }
            createActivityAd(location, width, height);
            // The call is answered as soon as the load is started, so Flutter learns that the
            // request was accepted, not whether an ad appeared.
            result.success(null);
        } else {
            result.notImplemented();
        }
    }

    void createActivityAd(String location, Integer width, Integer height) {
        AdvertLoader.get().loadInsert(
                location,
                activity,
                new BaseLoadCallback() {
                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        //出错回调
                    }

                    @Override
                    public void onFinish() {
                    }
                }
        );
    }
}
