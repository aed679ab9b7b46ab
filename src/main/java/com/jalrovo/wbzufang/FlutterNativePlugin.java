/*
 * Bridges the Flutter channel named by CHANNEL to native setup of analytics, the advert SDK,
 * display density and the OAID. registerWith adds an instance to the engine's registry, which
 * calls onAttachedToEngine; that creates the static channel and makes this object its handler.
 * onMethodCall dispatches on the method name, and several branches answer by calling back into
 * Dart with channel.invokeMethod instead of through result. The advert path runs in order: store
 * the host, fetch the app config, then fetch the advert list, persist it, read the app id and
 * start the SDK with this object as its VIP-status source. The isVip string set by the
 * registerTTAdSdk call is what isUserVip later reads.
 */
package com.jalrovo.wbzufang;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fh.library.advert.init.AdvertInitiator;
import com.fh.library.advert.interfacer.VipStatusInterface;
import com.fh.library.config.FhLibConfig;
import com.fh.library.config.FhLibInit;
import com.fh.library.tools.callback.Callback;
import com.fh.library.tools.database.DataBaseLoader;
import com.fh.library.tools.net.FhNetLoader;
import com.fh.library.tools.net.model.AdvertModel;
import com.fh.library.tools.net.model.FreeTimeModel;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.listener.OnGetOaidListener;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;

import org.litepal.LitePal;

@SuppressWarnings("all")
public class FlutterNativePlugin implements
        FlutterPlugin,
        ActivityAware,
        MethodChannel.MethodCallHandler,
        VipStatusInterface {

    /**
     * Dart must open a MethodChannel with this exact name for onMethodCall to receive anything.
     */
    public static String CHANNEL = "AndroidBridgeChannel";
    static FlutterNativePlugin _instance;
    static PluginRegistry _registrar;
    /**
     * Static, so callbacks that outlive a call can still reach Dart; it is null after
     * onDetachedFromEngine, and later invokeMethod calls would then fail.
     */
    static MethodChannel channel;

    private Activity activity;
    private Context _context;
    /**
     * Compared with "true" only, so any other value, including null from a missing argument, means
     * not VIP.
     */
    private String isVip = "false";

    /**
     * Private, so the only way to build the plugin is registerWith, which supplies the activity
     * and context the handlers rely on.
     */
    private FlutterNativePlugin(Activity activity, Context context) {
        this.activity = activity;
        this._context = context;
    }

    /*************************************
     * flutter_embedding
     *************************************/

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        // Built on the messenger of the engine this plugin was added to, so calls from that
        // engine's Dart side arrive here.
        channel = new MethodChannel(binding.getBinaryMessenger(), CHANNEL);
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        channel = null;
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        // Nothing is taken from the binding; the activity used later is the one given to the
        // constructor.
        Log.e("onAttachedToActivity", "onAttachedToActivity");
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {

    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {

    }

    @Override
    public void onDetachedFromActivity() {

    }

    /*************************************
     * flutter_register
     *************************************/

    public static void registerWith(PluginRegistry registry, Activity activity, Context context) {
        // Adding the plugin to a FlutterEngine's registry makes the engine call
        // onAttachedToEngine, which opens the channel.
        _registrar = registry;
        _registrar.add(new FlutterNativePlugin(activity, context));
    }

    /**************************************
     * 官方MethodChannel
     **************************************/

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // A method name that matches no branch gets no reply at all, neither success nor
        // notImplemented.
        if (call.method.equals("getAndroidChannel")) {
            String channelName = PackageUtil.getChannelName(_context, "UMENG_CHANNEL");
            result.success(channelName);
        } else if (call.method.equals("getDeviceInfo")) {

        } else if (call.method.equals("createDoc")) {

        } else if (call.method.equals("initUmeng")) {
            // The key arrives in the "umengValue" argument and is used for both the pre-init and
            // the full init.
            String initUmengKey = call.argument("umengValue");
            initUmeng(initUmengKey);
        } else if (call.method.equals("registerTTAdSdk")) {
            String hostUrl = call.argument("hostUrl");
            // Stored before the SDK starts, because the advert library asks isUserVip during and
            // after initialisation.
            isVip = call.argument("isVip");
            registerTTAdSdk(hostUrl);
        } else if (call.method.equals("clearApplicationUserData")) {
            ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            am.clearApplicationUserData();
        } else if (call.method.equals("getDensity")) {
            // The density is sent back as a separate "getDensityResult" call with the float as
            // text, for example 2.75f becomes "2.75".
            final float scale = _context.getResources().getDisplayMetrics().density;
            channel.invokeMethod("getDensityResult", scale + "");
        } else if (call.method.equals("getUmengKey")) {

            // The OAID arrives asynchronously, so the value goes back through "getUmengKeyResult".
            // The cast to Activity holds because MainActivity registers itself as the context, and
            // runOnUiThread keeps the channel call on the main thread.
            UMConfigure.getOaid(_context, new OnGetOaidListener() {
                @Override
                public void onGetOaid(@Nullable String oaid) {
                    Log.e("getUmengKey", "getUmengKey :" + oaid);
                    FhLibInit.setUmKey(oaid);
                    Activity mActivity = (Activity) _context;
                    mActivity.runOnUiThread(() -> channel.invokeMethod("getUmengKeyResult", oaid));
                }
            });
        }
    }

    /**
     * 注册友盟
     */
    private void initUmeng(String initUmengKey) {
        // 预初始化
        UMConfigure.preInit(_context, initUmengKey, PackageUtil.getChannelName(_context, "UMENG_CHANNEL"));
        // 完整初始化
        UMConfigure.init(_context, initUmengKey, PackageUtil.getChannelName(_context, "UMENG_CHANNEL"), UMConfigure.DEVICE_TYPE_PHONE, null);
        // Turns on SDK logging and automatic page collection after the full init.
        UMConfigure.setLogEnabled(true);
        Log.i("UMLog", "UMConfigure.init@MainApplication");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        // 标记隐私协议已同意
        MainActivity.setPrivacyAgreed(true);
        // From here on, MainActivity forwards onPause and onResume to MobclickAgent.
        Log.i("UMLog", "initUmeng completed, privacy agreed");
    }

    private void registerTTAdSdk(String hostUrl) {
        // The host is written to the shared library config before any advert request runs, so
        // those requests use it.
        FhLibConfig.ADV_HOST = hostUrl;
        initAdvertEnv();
    }

    /**
     * A failed config fetch does not stop the flow: both callbacks go on to getAdvertList.
     */
    private void initAdvertEnv() {

        /**
         * 先获取应用配置，无论成功与否都继续拉取广告列表
         */
        FhNetLoader.getAppConfig(new Callback<FreeTimeModel>() {
            @Override
            public void onSuccess(FreeTimeModel freeTimeModel) {
                Log.d("AdvertLib", " getAppConfig onSuccess(), " + " FreeTimeModel = " + freeTimeModel);
                getAdvertList();
            }

            @Override
            public void onError(String msg) {
                getAdvertList();
                Log.e("AdvertLib", "getAppConfig() onError : " + msg);
            }
        });
    }

    private void getAdvertList() {
        Log.d("AdvertLib", "getAdvertList");
        // Stored adverts are cleared before the request, so after a failed fetch the table stays
        // empty rather than holding old entries.
        LitePal.deleteAll(AdvertModel.class);
        FhNetLoader.getAdvertList(new Callback<List<AdvertModel>>() {

            @Override
            public void onSuccess(List<AdvertModel> model) {
                Log.d("AdvertLib", "getAdvertList onSuccess() :" + model);
                // A null or empty list is reported to Dart as "advertLibError" and the SDK is not
                // started.
                if (model == null || model.isEmpty()) {
                    channel.invokeMethod("advertLibError", "model == null");
                    return;
                }
                String modelJson = new Gson().toJson(model);
                Log.d("AdvertLib", "modelJson : " + modelJson);
                // Dart gets the JSON of the whole list before it is saved; the save must come
                // before getAdvertAppId, which reads from the database.
                channel.invokeMethod("getAdList", modelJson);
                LitePal.saveAll(model);
                AdvertModel advertAppId = DataBaseLoader.getAdvertAppId();
                if (advertAppId == null) {
                    channel.invokeMethod("advertLibError", "model == null");
                    return;
                }
                // 判断开屏是否开启
                boolean isOpenAdvert = advertAppId.getAdvert_location().equalsIgnoreCase("open");

                // The SDK is started on the UI thread with the stored app id, and this plugin acts
                // as its VipStatusInterface.
                activity.runOnUiThread(() -> AdvertInitiator.get().initSdk(_context, advertAppId.getAdvert_param_0(), FhLibInit.getAppName(), FlutterNativePlugin.this, new AdvertInitiator.InitSDKCallback() {
                    @Override
                    public void success() {
                        Log.d("AdvertLib", "success()");
                        activity.runOnUiThread(() -> {
                            if (!isOpenAdvert) {
                                // The SDK did initialise, but with the splash advert off this is
                                // reported under the method name "AdvertLib onError".
                                channel.invokeMethod("AdvertLib onError", "isOpenAdvert.get() == false");
                            } else {
                                channel.invokeMethod("advertLibSuccess", "");
                            }
                        });
                    }

                    @Override
                    public void fail(int code, String msg) {
                        Log.e("AdvertLib", "fail() code : " + code + " ; message : " + msg);
                        channel.invokeMethod("advertLibError", "fail() code : " + code + " ; message : " + msg);
                    }
                }));
            }

            @Override
            public void onError(String msg) {
                Log.e("AdvertLib", "advertLibError() :" + msg);
                // A failed list fetch uses its own method name, "getAdvertListError", which is
                // separate from the SDK errors.
                channel.invokeMethod("getAdvertListError", msg);
            }
        });
    }

    @Override
    public boolean isUserVip() {
        // Written as a literal-first equals, so a null isVip gives false instead of throwing.
        return "true".equals(isVip);
    }
}
