/*
 * Plays a rewarded video ad when Flutter calls incentiveVideo. It answers that call with true once
 * the video finishes, or with false on an error or a skip. onMethodCall stores the pending result,
 * and createVideoAd starts the load through the shared ad loader. The loader callbacks then
 * complete that result and show a short toast using the context given at registration.
 */
package com.jalrovo.wbzufang.toutiaoad.view;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.fh.library.advert.callback.RewardLoadCallback;
import com.fh.library.advert.loader.AdvertLoader;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class TTAdVideoPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    public static String CHANNEL = "TTVideoAdChannel";
    static MethodChannel channel;
    private Activity activity;
    private Context _context;
    MethodChannel.Result finishResult;

    private TTAdVideoPlugin(Activity _activity, Context _ctx) {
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

    public static void registerWith(PluginRegistry registry, Activity _activity, Context _ctx) {
        registry.add(new TTAdVideoPlugin(_activity, _ctx));
    }

    @Override
    public void onMethodCall(@NonNull MethodCall methodCall, @NonNull MethodChannel.Result result) {
        if (methodCall.method.equals("incentiveVideo")) {
            String location = methodCall.argument("location");
            // The result is kept in a field until createVideoAd hands it to this call's loader
            // callbacks, which answer it later.
            finishResult = result;
            createVideoAd(location);
        }
    }

    private void createVideoAd(String location) {
        // Copying the field into a local ties this load's callbacks to its own result, so a second
        // incentiveVideo call that replaces the field cannot make the first load answer the newer
        // call.
        final MethodChannel.Result finishResult = this.finishResult;
        AdvertLoader.get().loadReward(
                location,
                activity,
                new RewardLoadCallback() {
                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        finishResult.success(false);
                        // The toast text is the error code followed directly by the message, so
                        // code 5 with message "timeout" shows "5timeout".
                        Toast.makeText(_context, errorCode + errorMessage, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSkip() {
                        // A skip returns false just as a load error does, so Flutter cannot tell
                        // the two apart from the result alone.
                        finishResult.success(false);
                        Toast.makeText(_context, "未完成任务，无法获取奖励", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {
                        finishResult.success(true);
                        Toast.makeText(_context, "奖励已发放，功能已解锁", Toast.LENGTH_SHORT).show();
                    }
                });
    }

}
