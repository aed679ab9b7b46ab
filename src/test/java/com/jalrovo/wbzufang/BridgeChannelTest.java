/*
 * Checks what MainActivity sets up at start and the AndroidBridgeChannel calls other than the
 * advert ones. Each test plays against a freshly booted app. It checks the database file, the
 * registration of every channel and of both view types, the manifest channel name, Umeng
 * initialisation, the density and OAID results sent to Dart, and clearing user data.
 */
package com.jalrovo.wbzufang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The start and the AndroidBridgeChannel calls but the adverts, as the Dart side makes them. */
@RunWith(RobolectricTestRunner.class)
public class BridgeChannelTest {
    private final AppStart app = new AppStart();

    @Before
    public void boot() throws Exception {
        app.boot();
    }

    @Test
    public void startOpensTheAdvertDatabaseAndRegistersEveryChannelAndView() throws Exception {
        // The database file already exists after boot, before any call is made.
        assertTrue(app.activity.getDatabasePath("wbzufang").exists());
        for (String call : new String[]{"AndroidBridgeChannel getAndroidChannel", "openFileChannel startWithFile",
                "TTVideoAdChannel incentiveVideo", "TTActivityAdChannel activity"}) {
            // Any outcome but notImplemented counts as registered, including no reply. Each call
            // gets an empty map of arguments.
            assertFalse(call, app.play("call " + call + " {}").contains("reply: notImplemented"));
        }
        // Views are created straight through the registry, so only the factories' registration is
        // checked and nothing is printed.
        assertNotNull(app.activity.getFlutterEngine().getPlatformViewRegistry().createView("plugins.fanghe.top/TTAdView", app.activity, 1,
                AppStart.GSON.fromJson("{\"type\":\"none\",\"location\":\"x\",\"width\":1,\"height\":1}", Object.class)));
        assertNotNull(app.activity.getFlutterEngine().getPlatformViewRegistry().createView("plugins.fanghe.top/H5AdView", app.activity, 2,
                AppStart.GSON.fromJson("{\"url\":\"about:blank\",\"userId\":\"u\",\"webSite\":\"w\"}", Object.class)));
    }

    @Test
    public void getAndroidChannelAnswersTheManifestChannel() throws Exception {
        // Answers the manifest meta-data channel name directly as the reply.
        assertEquals(List.of("reply: success \"official\""), app.play("call AndroidBridgeChannel getAndroidChannel"));
    }

    @Test
    public void initUmengInitialisesUmengWithTheKeyAndChannel() throws Exception {
        // initUmeng takes the key from Dart and the channel from the manifest, and also records
        // privacy consent.
        app.play("call AndroidBridgeChannel initUmeng {\"umengValue\":\"5f0000000000000000000000\"}");
        assertTrue(UMConfigure.getInitStatus());
        assertEquals("5f0000000000000000000000", UMConfigure.sAppkey);
        assertEquals("official", UMConfigure.sChannel);
        assertTrue(MainActivity.isPrivacyAgreed());
        // The pause and resume lines run the lifecycle hooks once Umeng is initialised; they only
        // have to not throw.
        app.play("pause");
        app.play("resume");
    }

    @Test
    public void getUmengKeySendsTheOaid() throws Exception {
        // With no OAID available under the test, the result goes to Dart as JSON null.
        assertTrue(app.play("call AndroidBridgeChannel getUmengKey").contains("to-dart AndroidBridgeChannel getUmengKeyResult null"));
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void getDensitySendsTheScreenDensity() throws Exception {
        // The xxhdpi qualifier gives density 3.0. It is sent as a string message instead of a
        // reply, so the call shows "reply: none".
        assertEquals(List.of("reply: none", "to-dart AndroidBridgeChannel getDensityResult \"3.0\""),
                app.play("call AndroidBridgeChannel getDensity"));
    }

    @Test
    public void clearApplicationUserDataClearsTheAppsData() throws Exception {
        app.play("call AndroidBridgeChannel clearApplicationUserData");
        ActivityManager manager = (ActivityManager) app.activity.getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow records that the clear was requested.
        assertTrue(shadowOf(manager).isApplicationUserDataCleared());
    }
}
