/*
 * Shows one ad inside a transparent FrameLayout that Flutter embeds as a platform view, picking a
 * splash, banner, card or quit ad from the creation params. The constructor builds the container,
 * opens a channel whose name ends with the view id, then switches on the type to one create
 * method. Ad events flow back to Flutter over that channel, either as named calls carrying the
 * location or, for the splash ad, through adViewActions. dispose only detaches the channel
 * handler.
 */
package com.jalrovo.wbzufang.toutiaoad.view;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fh.library.advert.callback.BaseLoadCallback;
import com.fh.library.advert.loader.AdvertLoader;
import com.fh.xbanner.FhBanner;
import com.fh.xbanner.FhBannerLoader;
import com.fh.xbanner.callback.CardShowCallback;
import com.fh.xbanner.callback.InnerPageCallBack;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.HashMap;
import java.util.Map;

public class TTAdView implements PlatformView, MethodChannel.MethodCallHandler {
    private Activity activity;
    private FrameLayout container;
    private final MethodChannel methodChannel;

    /**
     * Creation params must include type, location, width and height, plus userId for card ads.
     * Each is read through toString, so a missing key throws a NullPointerException, and a width
     * of 320.0 throws NumberFormatException because "320.0" is not an integer string.
     */
    TTAdView(Activity activityParam, BinaryMessenger binaryMessenger, int id, Map<String, Object> params) {
        activity = activityParam;
        if (container == null) {
            container = new FrameLayout(activity);
            container.setBackgroundColor(Color.TRANSPARENT);
        }
        methodChannel = new MethodChannel(binaryMessenger, "plugins.fanghe.top/TTAdView_" + id);
        methodChannel.setMethodCallHandler(this);
        String type = params.get("type").toString();
        String location = params.get("location").toString();
        Integer width = Integer.parseInt(params.get("width").toString());
        Integer height = Integer.parseInt(params.get("height").toString());

        // A type outside the four cases loads nothing and leaves the transparent container empty.
        switch (type) {
            case "splashAd":
                createSplashAd(location, width, height);
                break;
            case "bannerAd":
                createBannerAd(location, width, height);
                break;
            case "cardAd":
                createCardAd(location, width, height, params.get("userId").toString());
                break;
            case "quitAd":
                createQuitAd(location, width, height);
                break;
        }
    }

    @Override
    public View getView() {
        return container;
    }

    @Override
    public void dispose() {
        methodChannel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall methodCall, @NonNull MethodChannel.Result result) {
    }

    /**
     * The splash ad draws into the container, and both outcomes are reported so that Flutter hears
     * back either way: reaching the end sends onAdTimeOver and a load error sends onAdSkip.
     */
    private void createSplashAd(String location, Integer width, Integer height) {
        AdvertLoader.get().loadSplash(
                location,
                activity,
                container,
                new BaseLoadCallback() {
                    @Override
                    public void onFinish() {
                        Log.d("[csj] ", "showOpenAdvert onFinish()");
                        adViewActions("onAdTimeOver");
                    }

                    /**
                     * 与广告加载有关的错误信息
                     * @param errorCode 错误码
                     * @param errorMsg 错误描述
                     */
                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        Log.e("[csj] ", "showOpenAdvert onError() errorCode : " + errorCode + " ; errorMsg : " + errorMsg);
                        adViewActions("onAdSkip");
                    }
                }
        );
    }

    /**
     * Wraps the action in a map under actionType and invokes TTAdViewActions; the reply is
     * ignored, so a missing Dart handler raises nothing here.
     */
    void adViewActions(String actionType) {
        Map<String, Object> map = new HashMap<>();
        map.put("actionType", actionType);
        methodChannel.invokeMethod("TTAdViewActions", map, new MethodChannel.Result() {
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

    /**
     * The quit ad is loaded against the activity alone, unlike the splash and banner ads, so
     * nothing is placed in the container.
     */
    void createQuitAd(String location, Integer width, Integer height) {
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

    /**
     * The banner loads into the container. Its end is reported as TTBannerAdClose with the
     * location in a map, letting Flutter tell which banner ended.
     */
    void createBannerAd(String location, Integer width, Integer height) {
        AdvertLoader.get().loadBanner(
                location,
                activity,
                container,
                new BaseLoadCallback() {
                    @Override
                    public void onFinish() {
                        Map<String, Object> map = new HashMap<>();
                        map.put("location", location);
                        methodChannel.invokeMethod("TTBannerAdClose", map);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("location", location);
                        methodChannel.invokeMethod("TTBannerAdOnError", errorMessage);
                    }
                }
        );
    }

    /**
     * The card banner is added to the container before initBanner runs, so the loader receives a
     * view that is already in the hierarchy.
     */
    void createCardAd(String location, Integer width, Integer height, String userId) {
        FhBanner banner = new FhBanner(activity);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) banner.getLayoutParams();
        // A newly built banner may have no layout params, so full width and content height are
        // used; a 1080-pixel-wide container then gives a card 1080 wide and as tall as its
        // content.
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        Log.d("testLayoutParams", "TTAdView() , banner layoutParams = " + layoutParams);
        // Bottom combined with center keeps the card on the bottom edge and centred horizontally
        // whenever it is shorter than the container.
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
        container.addView(banner, layoutParams);
        FhBannerLoader.get().initBanner(
                location,
                banner,
                activity,
                userId,
                new InnerPageCallBack() {
                    @Override
                    public void goInnerPage(@NonNull String protocol, @Nullable String extra) {

                    }
                }
        );

        // Size changes are sent as CardUpdate and an emptied card as CardAdClose, both carrying
        // the location; the new width and height reach only the log.
        banner.setShowCallback(new CardShowCallback() {
            @Override
            public void onUpdate(int width, int height) {
                Map<String, Object> map = new HashMap<>();
                map.put("location", location);
                methodChannel.invokeMethod("CardUpdate", map);
                Log.d("testLayoutParams", "size 更新 ，现在尺寸 ： [ " + width + " * " + height + " ]");
            }

            @Override
            public void onEmpty() {
                Map<String, Object> map = new HashMap<>();
                map.put("location", location);
                methodChannel.invokeMethod("CardAdClose", map);
                Log.d("testLayoutParams", "清空卡片");
            }
        });
    }

}
