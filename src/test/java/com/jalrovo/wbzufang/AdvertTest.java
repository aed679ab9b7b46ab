/*
 * Tests the advert calls and views end to end through AppStart's line player. Each test first
 * writes an app config and an advert list into the files folder, then calls registerTTAdSdk with a
 * file: host URL pointing there. It then creates views or makes calls and compares the printed
 * replies, messages to Dart, toasts and view trees. ADVERTS holds the locations open, banner and
 * reward, so the location "none" drives the no-advert branch of each view.
 */
package com.jalrovo.wbzufang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The advert calls and views, against advert JSON served from a folder of the app's. */
@RunWith(RobolectricTestRunner.class)
public class AdvertTest {
    /**
     * Only the advert_location values matter to the assertions; the param values pass through
     * unchanged.
     */
    private static final String ADVERTS = "[{\"advert_location\":\"open\",\"advert_param_0\":\"5001\"},"
            + "{\"advert_location\":\"banner\",\"advert_param_0\":\"5002\"},{\"advert_location\":\"reward\",\"advert_param_0\":\"5003\"}]";
    private final AppStart app = new AppStart();

    @Before
    public void boot() throws Exception {
        app.boot();
    }

    /**
     * Both host files are written before the call because registerTTAdSdk reads them from hostUrl.
     * The answer is every line printed for the call.
     */
    private List<String> register(String adverts, String isVip) throws Exception {
        app.play("file {files}/host/appConfig {\"free_time\":30}");
        app.play("file {files}/host/advertList " + adverts);
        return app.play("call AndroidBridgeChannel registerTTAdSdk {\"hostUrl\":\"file:{files}/host\",\"isVip\":\"" + isVip + "\"}");
    }

    private ViewGroup content() {
        return app.activity.findViewById(android.R.id.content);
    }

    @Test
    public void registerTTAdSdkSendsTheAdvertListAndInitialisesTheSdk() throws Exception {
        // No direct reply arrives. The list goes back to Dart as a string, so GSON.toJson quotes
        // and escapes the raw text exactly as the printed argument does.
        assertEquals(List.of("reply: none", "to-dart AndroidBridgeChannel getAdList " + AppStart.GSON.toJson(ADVERTS),
                "to-dart AndroidBridgeChannel advertLibSuccess \"\""), register(ADVERTS, "false"));
    }

    @Test
    public void registerTTAdSdkReportsAnUnreachableHostAnEmptyListAndAClosedSplash() throws Exception {
        // get(1) skips the "reply: none" line. The "none" host folder is never written, so the
        // fetch fails with FileNotFoundException.
        assertTrue(app.play("call AndroidBridgeChannel registerTTAdSdk {\"hostUrl\":\"file:{files}/none\"}").get(1)
                .startsWith("to-dart AndroidBridgeChannel getAdvertListError \"java.io.FileNotFoundException"));
        // An empty list makes the second message an advertLibError instead of advertLibSuccess.
        assertEquals(List.of("reply: none", "to-dart AndroidBridgeChannel advertLibError \"model == null\""), register("[]", "false"));
        String notOpen = "[{\"advert_location\":\"banner\",\"advert_param_0\":\"5002\"}]";
        // A list without an open-location advert still registers, but the third printed line
        // reports the missing splash advert.
        assertEquals("to-dart AndroidBridgeChannel AdvertLib onError \"isOpenAdvert.get() == false\"", register(notOpen, "false").get(2));
    }

    @Test
    public void splashAdShowsAndTimesOverOrSkipsWithoutAnAdvert() throws Exception {
        register(ADVERTS, "false");
        // Messages to Dart are printed before the view tree. With an open advert the splash view
        // holds one child and times over. With location "none" it holds nothing and reports a
        // skip.
        assertEquals(List.of("to-dart plugins.fanghe.top/TTAdView_1 TTAdViewActions {\"actionType\":\"onAdTimeOver\"}", "view FrameLayout[View]"),
                app.play("view plugins.fanghe.top/TTAdView 1 {\"type\":\"splashAd\",\"location\":\"open\",\"width\":320,\"height\":480}"));
        assertEquals(List.of("to-dart plugins.fanghe.top/TTAdView_2 TTAdViewActions {\"actionType\":\"onAdSkip\"}", "view FrameLayout"),
                app.play("view plugins.fanghe.top/TTAdView 2 {\"type\":\"splashAd\",\"location\":\"none\",\"width\":320,\"height\":480}"));
    }

    @Test
    public void bannerAdStaysUntilClosed() throws Exception {
        register(ADVERTS, "false");
        // Only the view tree prints, because a banner sends nothing while it stays shown.
        assertEquals(List.of("view FrameLayout[View]"),
                app.play("view plugins.fanghe.top/TTAdView 1 {\"type\":\"bannerAd\",\"location\":\"banner\",\"width\":320,\"height\":50}"));
        ((ViewGroup) app.view.getView()).getChildAt(0).performClick();
        // The close message appears under the next played line, because play idles the looper and
        // collects messages only while a line runs.
        assertEquals(List.of("to-dart plugins.fanghe.top/TTAdView_1 TTBannerAdClose {\"location\":\"banner\"}"), app.play("resume"));
    }

    @Test
    public void vipUsersSeeNoAdvert() throws Exception {
        register(ADVERTS, "true");
        // With isVip "true" the banner closes at once and the FrameLayout stays empty, even though
        // a banner advert exists.
        assertEquals(List.of("to-dart plugins.fanghe.top/TTAdView_1 TTBannerAdClose {\"location\":\"banner\"}", "view FrameLayout"),
                app.play("view plugins.fanghe.top/TTAdView 1 {\"type\":\"bannerAd\",\"location\":\"banner\",\"width\":320,\"height\":50}"));
    }

    @Test
    public void cardAdUpdatesOrClosesWithoutAnAdvert() throws Exception {
        register(ADVERTS, "false");
        // A card at a known location sends CardUpdate and holds the card with its content. At
        // "none" it sends CardAdClose and leaves the card empty.
        assertEquals(List.of("to-dart plugins.fanghe.top/TTAdView_1 CardUpdate {\"location\":\"banner\"}", "view FrameLayout[FhBanner[View]]"),
                app.play("view plugins.fanghe.top/TTAdView 1 {\"type\":\"cardAd\",\"location\":\"banner\",\"width\":320,\"height\":80,\"userId\":\"u1\"}"));
        assertEquals(List.of("to-dart plugins.fanghe.top/TTAdView_2 CardAdClose {\"location\":\"none\"}", "view FrameLayout[FhBanner]"),
                app.play("view plugins.fanghe.top/TTAdView 2 {\"type\":\"cardAd\",\"location\":\"none\",\"width\":320,\"height\":80,\"userId\":\"u1\"}"));
    }

    @Test
    public void quitAdShowsAnInsertOverTheActivity() throws Exception {
        register(ADVERTS, "false");
        // The quit advert is added to the activity's content root, not to the platform view.
        app.play("view plugins.fanghe.top/TTAdView 1 {\"type\":\"quitAd\",\"location\":\"banner\",\"width\":320,\"height\":480}");
        assertEquals(1, content().getChildCount());
    }

    @Test
    public void incentiveVideoAnswersTrueOrFalseWithoutAnAdvert() throws Exception {
        register(ADVERTS, "false");
        // Location reward answers true with a toast. Location "none" answers false and toasts the
        // error text, which names the location.
        assertEquals(List.of("reply: success true", "toast 奖励已发放，功能已解锁"), app.play("call TTVideoAdChannel incentiveVideo {\"location\":\"reward\"}"));
        assertEquals(List.of("reply: success false", "toast 4003no advert for location none"), app.play("call TTVideoAdChannel incentiveVideo {\"location\":\"none\"}"));
    }

    @Test
    public void activityShowsAnInsertUntilClosed() throws Exception {
        register(ADVERTS, "false");
        // The reply comes at once. The insert then stays in the content root until a click on it
        // removes it, and any other method answers notImplemented.
        assertEquals(List.of("reply: success null"), app.play("call TTActivityAdChannel activity {\"location\":\"banner\",\"width\":300,\"height\":400}"));
        assertEquals(List.of("reply: notImplemented"), app.play("call TTActivityAdChannel other"));
        assertEquals(1, content().getChildCount());
        content().getChildAt(0).performClick();
        assertEquals(0, content().getChildCount());
    }

    @Test
    public void h5AdViewShowsTheUrl() throws Exception {
        // The H5 view needs no registerTTAdSdk first, and the WebView's shadow reports the URL it
        // was last told to load.
        assertEquals(List.of("view TabView"), app.play("view plugins.fanghe.top/H5AdView 1 {\"url\":\"https://example.com/h5\",\"userId\":\"u1\",\"webSite\":\"w\"}"));
        assertEquals("https://example.com/h5", shadowOf((WebView) app.view.getView()).getLastLoadedUrl());
    }
}
