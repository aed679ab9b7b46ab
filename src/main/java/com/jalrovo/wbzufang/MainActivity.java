/*
 * Hosts the Flutter UI and registers the custom plugins along with a file-operation channel served
 * by FlutterNativeOpenFile. Picked files come back through two routes: the launcher created in
 * onCreate, and onActivityResult for request codes 1 and 2. Both routes end in
 * FlutterNativeOpenFile.selectedFile. Analytics lifecycle calls are made only after
 * FlutterNativePlugin sets the static privacy flag. A data URI in the launch or new intent is
 * turned into a path and stored in FlutterNativeOpenFile.startWithFile.
 */
package com.jalrovo.wbzufang;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.jalrovo.wbzufang.h5ad.H5AdViewFlutterPlugin;
import com.jalrovo.wbzufang.toutiaoad.view.TTAdActivityPlugin;
import com.jalrovo.wbzufang.toutiaoad.view.TTAdVideoPlugin;
import com.jalrovo.wbzufang.toutiaoad.view.TTAdViewFlutterPlugin;
import com.umeng.analytics.MobclickAgent;

import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;

@SuppressWarnings("all")
public class MainActivity extends FlutterFragmentActivity {

    private static final String TAG_PHOTO_PICKER = "PhotoPicker";
    /**
     * A process-wide flag that is false at each process start until initUmeng sets it; nothing
     * here saves it.
     */
    private static boolean isPrivacyAgreed = false;
    private ActivityResultLauncher<Intent> photoPickerLauncher;

    public static void setPrivacyAgreed(boolean agreed) {
        isPrivacyAgreed = agreed;
        Log.i("UMLog", "setPrivacyAgreed: " + agreed);
    }

    public static boolean isPrivacyAgreed() {
        return isPrivacyAgreed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate because an activity-result launcher has to be registered before the
        // activity is started.
        photoPickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // Cancelling, or returning no intent or no URI, still calls selectedFile with null, so
            // the Dart side always gets an answer.
            if (result.getResultCode() == RESULT_OK && result.getData() != null && result.getData().getData() != null) {
                Uri uri = result.getData().getData();
                // The URI is copied into the cache first; the real file path is used only when the
                // copy gives null or a blank string.
                String path = FileUtils.copyContentUriToEvidenceCache(this, uri);
                if (path == null || path.trim().isEmpty()) {
                    path = FileUtils.getRealFilePath(this, uri);
                }
                // Only "ok" or "null" is logged, never the path itself.
                Log.i(TAG_PHOTO_PICKER, "photo picker path=" + (path != null && !path.isEmpty() ? "ok" : "null"));
                FlutterNativeOpenFile.selectedFile(path);
            } else {
                Log.i(TAG_PHOTO_PICKER, "photo picker uri=null (cancelled or no data)");
                FlutterNativeOpenFile.selectedFile(null);
            }
        });
    }

    /**
     * Does nothing when called before onCreate has created the launcher, or when given a null
     * intent.
     */
    public void launchOpenDir(Intent intent)  {
        if (photoPickerLauncher != null && intent != null) {
            photoPickerLauncher.launch(intent);
        }
    }

    /********************************************************
     * inner methods
     *******************************************************/

    /**
     * 注册Flutter自定义Java侧
     */
    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {

        /*
         * 注册自动生成的Flutter插件
         */
        GeneratedPluginRegistrant.registerWith(flutterEngine);

        /*
         * 注册Flutter自定义插件
         */
        registerCustomPlugin(flutterEngine.getPlugins());

        /*
         * 注册文件操作MethodChannel
         */
        new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), FlutterNativeOpenFile.CHANNEL)
                .setMethodCallHandler(FlutterNativeOpenFile.getInstance());

        // Runs after the generated and custom plugins and the file channel have been set up.
        registerH5AdSdk(flutterEngine.getPlugins());

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics pause and resume are skipped until privacy consent has been recorded through
        // initUmeng.
        if (isPrivacyAgreed) {
            MobclickAgent.onPause(this);
        }
        Log.i("UMLog", "onPause@MainActivity, isPrivacyAgreed=" + isPrivacyAgreed);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isPrivacyAgreed) {
            MobclickAgent.onResume(this);
        }
        Log.i("UMLog", "onResume@MainActivity, isPrivacyAgreed=" + isPrivacyAgreed);
    }

    private void registerH5AdSdk(PluginRegistry plugins) {
        H5AdViewFlutterPlugin.registerWith(plugins, this);
    }

    /**
     * 该方法专门用于注册Flutter plugin
     *
     * @param plugins
     */
    private void registerCustomPlugin(PluginRegistry plugins) {
        // The activity is passed as both activity and context, and FlutterNativePlugin depends on
        // this when it casts its context to Activity.
        FlutterNativePlugin.registerWith(plugins, this, this);
        FlutterNativeOpenFile.registerWith(plugins, this, this);
        TTAdViewFlutterPlugin.registerWith(plugins, this);
        TTAdVideoPlugin.registerWith(plugins, this, this);
        TTAdActivityPlugin.registerWith(plugins, this, this);
    }

    /**
     * 打开相册、文件夹或相机后的回调
     *
     * @param requestCode id
     * @param resultCode  是否成功
     * @param data        data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 reports success and failure alike; code 2 reports only RESULT_OK, sending the
        // camera path that FlutterNativeOpenFile stored beforehand.
        if (requestCode == 1) {
            boolean dataNull = data == null;
            Uri uri = data != null ? data.getData() : null;
            boolean uriNull = uri == null;
            Log.i(TAG_PHOTO_PICKER, "onActivityResult(1) resultCode=" + resultCode + " dataNull=" + dataNull + " uriNull=" + uriNull);
            if (resultCode == RESULT_OK && !dataNull && !uriNull) {
                // 先复制到缓存目录，失败时退回真实文件路径
                String path = FileUtils.copyContentUriToEvidenceCache(this, uri);
                // Same fallback as in the launcher callback: the real file path is used when the
                // cache copy gives nothing usable.
                if (path == null || path.trim().isEmpty()) {
                    path = FileUtils.getRealFilePath(this, uri);
                }
                FlutterNativeOpenFile.selectedFile(path);
            } else {
                FlutterNativeOpenFile.selectedFile(null);
            }
        } else if (resultCode == RESULT_OK && requestCode == 2) {
            FlutterNativeOpenFile.selectedFile(FlutterNativeOpenFile.pendingCameraPath);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that onStart reads this intent, not the launch intent, on the next start.
        setIntent(intent);
        // Handles the new data right away and again on the next onStart, since setIntent made it
        // the current intent.
        handleIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the latest intent's file path is written to startWithFile again
        // each time the activity returns to the foreground.
        handleIntent(getIntent());
    }

    private void handleIntent(Intent intent) {
        // An intent with no data leaves startWithFile as it is, but a URI that resolves to null
        // overwrites it with null.
        if (intent != null && intent.getData() != null) {
            Uri uri = intent.getData();
            String filePath = FileUtils.getRealFilePath(this, uri);
            FlutterNativeOpenFile.startWithFile = filePath;
        }
    }

}
