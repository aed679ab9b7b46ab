/*
 * Hosts a web page as a Flutter platform view and opens a separate method channel for each view.
 * The constructor builds the page from the creation params and makes this object the channel's
 * handler. getView hands that page to Flutter, dispose detaches the handler, and adViewActions
 * pushes action events back over the same channel.
 */
package com.jalrovo.wbzufang.h5ad;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fh.library.webview.h5.ParamsModel;
import com.fh.library.webview.h5.TabView;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.HashMap;
import java.util.Map;

public class H5AdView implements PlatformView, MethodChannel.MethodCallHandler {
    private View layout;
    private final MethodChannel methodChannel;
    /**
     * The params map must hold url, userId and webSite, since each value is turned into a string
     * with toString and a missing key throws a NullPointerException here.
     */
    H5AdView(Activity activity, BinaryMessenger binaryMessenger, int id, Map<String, Object> params) {
        // Appending the view id gives each view instance its own channel name, so events from two
        // views on screen stay apart.
        this.methodChannel = new MethodChannel(binaryMessenger, "plugins.fanghe.top/H5AdView_" + id);
        methodChannel.setMethodCallHandler(this);
        String url=params.get("url").toString();
        String method="getUserInfoFromAndroid";
        String userId=params.get("userId").toString();
        String webSite=params.get("webSite").toString();
        layout = new TabView(activity, activity, new ParamsModel(url,method,userId,webSite,true));
    }
    @Override
    public View getView() {
        return layout;
    }

    @Override
    public void dispose() {
        methodChannel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall methodCall, @NonNull MethodChannel.Result result) {


    }


    // Sends an action event to the Flutter side.
    void adViewActions(String actionType) {
        Map<String, Object> map = new HashMap<>();
        map.put("actionType", actionType);
        // Flutter's reply is ignored, so success, error and a missing Dart handler all end the
        // same way.
        methodChannel.invokeMethod("H5AdViewActions", map, new MethodChannel.Result() {
            @Override
            public void success(@Nullable Object o) {

            }

            @Override
            public void error(@NonNull String s, @Nullable String s1, @Nullable Object o) {
            }

            @Override
            public void notImplemented() {
            }
        });
    }
}
