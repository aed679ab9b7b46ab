/*
 * Bridges a Flutter method channel, named by CHANNEL, to Android intents that open, share, save,
 * pick and install files. onMethodCall dispatches on the method name, and most branches launch an
 * intent and answer at once. openDir and openCamera instead park the Result in selectedFileResult
 * so the static selectedFile can answer it later from outside the plugin. The statics _instance,
 * channel, sApplicationContext, startWithFile and pendingCameraPath are shared between the plugin
 * object and static callers, so registerWith must run before getInstance or selectedFile can reach
 * an instance. File paths become content URIs through a FileProvider whose authority is the
 * package name plus ".fileprovider".
 */
package com.jalrovo.wbzufang;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;

public class FlutterNativeOpenFile implements FlutterPlugin, MethodChannel.MethodCallHandler {
    /**
     * Set by both onAttachedToEngine and registerWith; viewPdfFile and savePdfToPublicDownloads
     * fall back to it when _context is null.
     */
    private static Context sApplicationContext;

    /**
     * Activity given to registerWith; intents start from it, and the URI and PDF methods try
     * _context as an Activity when this is null.
     */
    private Activity activity;
    private Context _context;
    /**
     * Last value built by openFile and the value the "openFile" branch returns; it persists
     * between calls.
     */
    private String _filePath;
    static MethodChannel channel;
    static FlutterNativeOpenFile _instance;
    public static String CHANNEL = "openFileChannel";
    /**
     * Pending Result for openDir and openCamera, answered later through selectedFile; only the
     * next such call replaces it.
     */
    MethodChannel.Result selectedFileResult;

    /**
     * Static and public so code outside the plugin can set it; the "startWithFile" branch reads
     * it.
     */
    public static String startWithFile = "";

    /**
     * Private, so instances come only from registerWith; each construction also becomes _instance.
     */
    private FlutterNativeOpenFile(Activity activity, Context context) {
        this.activity = activity;
        this._context = context;
        FlutterNativeOpenFile._instance = this;
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        sApplicationContext = binding.getApplicationContext();
        // A fresh channel is made on each attach, and because it is static the most recent attach
        // owns it.
        channel = new MethodChannel(binding.getBinaryMessenger(), CHANNEL);
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        // The handler is removed before the reference is dropped so later messages no longer reach
        // this object.
        channel.setMethodCallHandler(null);
        channel = null;
    }

    /**
     * Builds the instance and hands it to the registry, which attaches it and so runs
     * onAttachedToEngine to create the channel.
     */
    public static void registerWith(@NonNull PluginRegistry registry, Activity activity, Context context) {
        FlutterNativeOpenFile._instance = new FlutterNativeOpenFile(activity, context);
        sApplicationContext = context.getApplicationContext();
        registry.add(_instance);
    }

    public static FlutterNativeOpenFile getInstance() {
        // Null until registerWith has run.
        return _instance;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Branches differ in when they answer: openDir and openCamera answer later, viewPdfFile,
        // savePdfToPublicDownloads and openFileByUri answer themselves, errors included, and the
        // rest call success right after the action whatever it did. Unknown names get
        // notImplemented.
        if (call.method.equals("openFile")) {
            String filePath = call.argument("path");
            openFile(filePath);
            result.success(_filePath); //返回文件路径
        } else if (call.method.equals("openDir")) {
            selectedFileResult = result;
            openDir();
        } else if (call.method.equals("openCamera")) {
            selectedFileResult = result;
            openCamera();
        } else if (call.method.equals("shareFile")) {
            String filePath = call.argument("path");
            shareFile(filePath);
            result.success(filePath); //返回文件路径
        } else if (call.method.equals("previewfile")) {
            String filePath = call.argument("path");
            openAssignFolder(filePath);
            result.success(filePath);
        } else if (call.method.equals("viewPdfFile")) {
            String filePath = call.argument("path");
            viewPdfFile(filePath, result);
        } else if (call.method.equals("savePdfToPublicDownloads")) {
            String sourcePath = call.argument("sourcePath");
            String fileName = call.argument("fileName");
            savePdfToPublicDownloads(sourcePath, fileName, result);
        } else if (call.method.equals("openFileByUri")) {
            String uri = call.argument("uri");
            openFileByUri(uri, result);
        } else if (call.method.equals("shareByUri")) {
            String uri = call.argument("uri");
            shareByUri(uri);
            result.success(uri);
        } else if (call.method.equals("openQQServer")) {
            String uin = call.argument("qq");
            openQQServer(uin);
            result.success(uin);
        } else if (call.method.equals("installAPK")) {
            String path = call.argument("path");
            // The path argument is parsed as a Uri and resolved to a file by
            // FileUtils.getRealFilePath before installApk wraps it in a FileProvider URI.
            installApk(new File(FileUtils.getRealFilePath(_context, Uri.parse(path))), _context);
            result.success(path);
        } else if (call.method.equals("startWithFile")) {
            Log.d("Sqflite", "onMethodCall: " + startWithFile);
            // startWithFile is handed out once and then cleared, so a later call answers null
            // instead of the same file again.
            if (startWithFile.length() > 0) {
                result.success(startWithFile);
                startWithFile = "";
            } else {
                result.success(null);
            }
        } else {
            result.notImplemented();
        }
    }

    private void openQQServer(String uin) {
        // The uin is appended to the mqqwpa chat URI as given, and the intent is started with no
        // check for a handler.
        Uri uri = Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + uin);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }

    public static void selectedFile(String result) {
        // Does nothing when no instance exists or no openDir/openCamera call is pending.
        if (_instance != null && _instance.selectedFileResult != null) {
            _instance.selectedFileResult.success(result);
        }
    }

    // 打开文件
    // path 文件路径
    private void openFile(String path) {
        try {
            _filePath = !path.contains("file://") ? "file://" + path : path;
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * 打开相册：优先使用系统图库（ACTION_PICK + image/*），并排除 DocumentsUI。
     */
    private void openDir() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // ACTION_PICK over the external images collection; when no gallery-like package is found
        // the intent stays open to any matching app.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        String pkg = chooseGalleryPackageName(_context, intent);
        if (pkg != null) {
            intent.setPackage(pkg);
        }

        // MainActivity receives the intent through its launchOpenDir; any other activity starts it
        // with request code 1, distinct from the camera's 2.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).launchOpenDir(intent);
        } else {
            activity.startActivityForResult(intent, 1);
        }
    }

    /**
     * This package is skipped when choosing a gallery, so the document picker is never pinned.
     */
    private static final String DOCUMENTSUI_PKG = "com.google.android.documentsui";

    /**
     * Scans apps in the order PackageManager returns them and takes the first match. Labels are
     * lowercased with Locale.ROOT, so "Gallery" matches "gallery"; package names are checked for
     * "gallery" or "photos". Example: "com.example.gallery" is accepted through its package name
     * even if its label has none of the words. Null when nothing resolves or nothing matches.
     */
    private static String chooseGalleryPackageName(Context context, Intent intent) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        if (list == null || list.isEmpty()) {
            return null;
        }
        for (ResolveInfo ri : list) {
            if (ri.activityInfo == null) {
                continue;
            }
            String pkg = ri.activityInfo.packageName;
            if (DOCUMENTSUI_PKG.equals(pkg)) {
                continue;
            }
            CharSequence labelCs = ri.loadLabel(pm);
            String label = labelCs != null ? labelCs.toString().toLowerCase(Locale.ROOT) : "";
            String lowerPkg = pkg.toLowerCase(Locale.ROOT);
            if (label.contains("相册")
                    || label.contains("图库")
                    || label.contains("gallery")
                    || label.contains("photos")
                    || label.contains("photo")
                    || lowerPkg.contains("gallery")
                    || lowerPkg.contains("photos")) {
                return pkg;
            }
        }
        return null;
    }

    private void openCamera() {
        try {
            // 创建本地缓存文件路径
            File imageFile = File.createTempFile("handover_camera_", ".jpg", _context.getExternalCacheDir());
            pendingCameraPath = imageFile.getAbsolutePath();
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes into the file through this content URI; the authority must match a
            // FileProvider declared for the app, or getUriForFile throws.
            Uri outputUri = FileProvider.getUriForFile(_context, _context.getPackageName() + ".fileprovider",
                    imageFile);
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            activity.startActivityForResult(cameraIntent, 2);
        } catch (IOException e) {
            // Only IOException from creating the temp file lands here, and it goes to the pending
            // caller as "camera_error".
            if (selectedFileResult != null) {
                selectedFileResult.error("camera_error", e.getMessage(), null);
            }
        }
    }

    /**
     * Static so it can be read without the instance once the camera returns.
     */
    static String pendingCameraPath = "";

    // 分享文件
    private void shareFile(String path) {
        // A null, empty or missing path returns silently, and the caller is still sent success
        // with the path.
        if (path == null || path.length() == 0)
            return;
        File file = new File(path);
        // A path naming a missing file also does nothing.
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // MIME type is chosen from the extension by getFileTypeParam.
            intent.setType(getFileTypeParam(path));
            // 把要分享的文件转成URI
            Uri contentUri = FileProvider.getUriForFile(_context, _context.getPackageName() + ".fileprovider", file);
            // 添加读取的标志
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, contentUri);
            activity.startActivity(Intent.createChooser(intent, "分享报告"));
        }
    }

    /**
     * 将 PDF 复制到公共下载目录「交接报告」，失败时退回 Downloads（Android 10+ MediaStore）。
     */
    private void savePdfToPublicDownloads(String sourcePath, String fileName, MethodChannel.Result result) {
        // Arguments, source existence, API level and context are checked in that order; each
        // failure answers its own error code and returns.
        if (sourcePath == null || fileName == null || fileName.length() == 0) {
            Log.e("Sqflite", "savePdfToPublicDownloads: INVALID_ARGS");
            result.error("INVALID_ARGS", "sourcePath and fileName required", null);
            return;
        }
        File source = new File(sourcePath);
        if (!source.exists()) {
            Log.e("Sqflite", "savePdfToPublicDownloads: FILE_NOT_FOUND " + sourcePath);
            result.error("FILE_NOT_FOUND", "Source file not found", null);
            return;
        }
        // MediaStore.Downloads and RELATIVE_PATH need API 29 (Q).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            Log.e("Sqflite", "savePdfToPublicDownloads: UNSUPPORTED API=" + Build.VERSION.SDK_INT);
            result.error("UNSUPPORTED", "Requires Android 10+", null);
            return;
        }
        // _context is preferred; the application context is used when the plugin was only
        // attached, not registered.
        Context ctx = _context != null ? _context : sApplicationContext;
        if (ctx == null) {
            Log.e("Sqflite", "savePdfToPublicDownloads: NO_CONTEXT");
            result.error("NO_CONTEXT", "Plugin context not available", null);
            return;
        }
        // The "交接报告" subfolder is tried first, then the Downloads root. Only a null insert moves
        // on to the next path; any exception or a null output stream deletes the inserted entry
        // and ends the call with an error.
        String[] relativePaths = new String[]{
                Environment.DIRECTORY_DOWNLOADS + "/交接报告",
                Environment.DIRECTORY_DOWNLOADS
        };
        for (String relativePath : relativePaths) {
            Uri item = null;
            try {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
                values.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
                // IS_PENDING 1 keeps the entry hidden from other apps while bytes are written; it
                // is cleared after the copy.
                values.put(MediaStore.MediaColumns.IS_PENDING, 1);
                Uri collection = MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
                item = ctx.getContentResolver().insert(collection, values);
                if (item == null) {
                    Log.e("Sqflite", "savePdfToPublicDownloads: INSERT_FAILED relativePath=" + relativePath);
                    continue;
                }
                // try-with-resources closes both streams before the entry is published.
                try (FileInputStream in = new FileInputStream(source);
                     OutputStream out = ctx.getContentResolver().openOutputStream(item)) {
                    if (out == null) {
                        ctx.getContentResolver().delete(item, null, null);
                        Log.e("Sqflite", "savePdfToPublicDownloads: OPEN_OUTPUT_FAILED");
                        result.error("OPEN_OUTPUT_FAILED", "openOutputStream failed", null);
                        return;
                    }
                    byte[] buffer = new byte[8192];
                    int n;
                    // read returns -1 at end of file, ending the loop; a 20000-byte PDF is written
                    // as 8192, 8192 and 3616 bytes.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                values.clear();
                values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                ctx.getContentResolver().update(item, values, null, null);
                // The content URI string returned here is the form openFileByUri and shareByUri
                // accept.
                result.success(item.toString());
                return;
            } catch (IOException io) {
                Log.e("Sqflite", "savePdfToPublicDownloads: IO_ERROR " + relativePath, io);
                if (item != null) {
                    ctx.getContentResolver().delete(item, null, null);
                }
                result.error("IO_ERROR", io.getMessage(), null);
                return;
            } catch (Exception e) {
                Log.e("Sqflite", "savePdfToPublicDownloads: ERROR " + relativePath, e);
                if (item != null) {
                    ctx.getContentResolver().delete(item, null, null);
                }
                result.error("ERROR", e.getMessage(), null);
                return;
            }
        }
        // Reached only when both inserts returned null.
        Log.e("Sqflite", "savePdfToPublicDownloads: INSERT_FAILED both paths tried");
        result.error("INSERT_FAILED", "MediaStore insert returned null for both paths", null);
    }

    /**
     * 使用系统 Intent 打开 PDF，并将成功/失败明确回传给 Flutter。
     */
    private void viewPdfFile(String path, MethodChannel.Result result) {
        // Path, existence, context and activity are checked in turn, each with its own error code.
        if (path == null || path.length() == 0) {
            result.error("INVALID_ARGS", "path required", null);
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            result.error("FILE_NOT_FOUND", "File not found: " + path, null);
            return;
        }
        Context ctx = _context != null ? _context : sApplicationContext;
        if (ctx == null) {
            result.error("NO_CONTEXT", "Plugin context not available", null);
            return;
        }
        // The stored activity is used first, then ctx if it is itself an Activity.
        Activity act = activity;
        if (act == null && ctx instanceof Activity) {
            act = (Activity) ctx;
        }
        if (act == null) {
            result.error("NO_ACTIVITY", "Activity not available", null);
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri contentUri = FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".fileprovider", file);
            intent.setDataAndType(contentUri, "application/pdf");
            // Querying first reports a missing viewer as NO_APP; exceptions from getUriForFile or
            // startActivity become OPEN_FAILED, using the class name when the message is null.
            if (act.getPackageManager().queryIntentActivities(intent, 0).size() == 0) {
                result.error("NO_APP", "No app can open PDF", null);
                return;
            }
            act.startActivity(intent);
            result.success(null);
        } catch (Exception e) {
            Log.e("Sqflite", "viewPdfFile: " + e.getMessage(), e);
            result.error("OPEN_FAILED", e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName(), null);
        }
    }

    /**
     * 通过保存好的 content://（含 MediaStore Download）直接调起系统 PDF 预览。
     */
    private void openFileByUri(String uriString, MethodChannel.Result result) {
        // The URI is used as given with no existence check, so a MediaStore URI saved by
        // savePdfToPublicDownloads opens directly.
        if (uriString == null || uriString.length() == 0) {
            result.error("INVALID_ARGS", "uri required", null);
            return;
        }
        Uri uri = Uri.parse(uriString);
        Activity act = activity;
        if (act == null && _context instanceof Activity) {
            act = (Activity) _context;
        }
        if (act == null) {
            result.error("NO_ACTIVITY", "Activity not available", null);
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/pdf");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (act.getPackageManager().queryIntentActivities(intent, 0).size() == 0) {
                result.error("NO_APP", "No app can open PDF", null);
                return;
            }
            act.startActivity(intent);
            result.success(null);
        } catch (Exception e) {
            Log.e("Sqflite", "openFileByUri: " + e.getMessage(), e);
            result.error("OPEN_FAILED", e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName(), null);
        }
    }

    /**
     * 使用 content:// Uri 分享 PDF。
     */
    private void shareByUri(String uriString) {
        // Null or empty input, or no activity, sends nothing; the caller still receives success
        // with the uri.
        if (uriString == null || uriString.length() == 0)
            return;
        Uri uri = Uri.parse(uriString);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // 允许跨进程读取 content:// 附件
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Activity act = activity;
        if (act == null && _context instanceof Activity) {
            act = (Activity) _context;
        }
        if (act != null) {
            act.startActivity(Intent.createChooser(intent, "分享报告"));
        }
    }

    private void openAssignFolder(String path) {
        // The parent folder of the path is offered to a GET_CONTENT handler; with no parent or a
        // missing folder it returns silently, and the caller still gets success.
        File file = new File(path);
        File folder = file.getParentFile();
        if (folder == null || !folder.exists()) {
            return;
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // A folder URI needs the folder to lie under a FileProvider path, or getUriForFile
            // throws.
            Uri contentUri = FileProvider.getUriForFile(_context, _context.getPackageName() + ".fileprovider", folder);
            intent.setDataAndNormalize(contentUri);
            List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(intent, 0);
            // The intent is started only when at least one app resolves it.
            if (resInfoList.size() > 0) {
                activity.startActivity(intent);
            }
        }
    }

    // 获取分享文件的type
    private String getFileTypeParam(String path) {
        // Comparisons are case-sensitive: "report.xlsx" gives application/vnd.ms-excel, but
        // "REPORT.PDF" yields "PDF", matches nothing and falls back to text/plain.
        String filetype = getFileType(path);
        String param = "text/plain";
        if ("docx".equals(filetype) || "dotx".equals(filetype) || "doc".equals(filetype) || "dot".equals(filetype) || "pagers".equals(filetype))
            param = "application/msword";
        else if ("pdf".equals(filetype))
            param = "application/pdf";
        else if ("ppt".equals(filetype) || "pptx".equals(filetype))
            param = "application/vnd.ms-powerpoint";
        else if ("xls".equals(filetype) || "xlsx".equals(filetype) || "xlt".equals(filetype) || "xltx".equals(filetype))
            param = "application/vnd.ms-excel";
        else if (
            "jpg".equals(filetype) ||
                "jpeg".equals(filetype) ||
                "gif".equals(filetype) ||
                "png".equals(filetype) ||
                "bmp".equals(filetype) ||
                "tiff".equals(filetype)
        )
            param = "image/*";
        return param;
    }

    private String getFileType(String path) {
        // Splits the trimmed path on every dot and keeps the last piece: "a.tar.gz" gives "gz",
        // "notes" gives one piece and so "". For "file." split drops the trailing empty piece,
        // leaving one piece and "". A dot only in a folder name, as in "/dir.v2/file", yields
        // "v2/file".
        path = path.trim();
        String[] pieces = path.split("\\."); // ". 要用\\. 衔接
        String fileType = "";
        if (pieces.length >= 2) {
            fileType = pieces[pieces.length - 1];
        }
        return fileType;
    }

    private boolean isAvailable(Context context, String packageName) {
        // Linear, case-insensitive scan of installed packages that logs each one checked and stops
        // at the first match.
        final PackageManager packageManager = context.getPackageManager(); // 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0); // 获取所有已安装程序的包信息
        int size = pinfo.size();
        boolean found = false;
        for (int i = 0; i < size; i++) {
            Log.i("isAvailable", "i=" + i + ", " + pinfo.get(i).packageName);
            if (pinfo.get(i).packageName.equalsIgnoreCase(packageName)) {
                found = true;
                break;
            }
        }

        return found;
    }

    // 应用内更新安装apk
    private void installApk(File file, Context context) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK allows starting from a non-activity context such as _context, and the read
        // grant lets the installer open the FileProvider URI.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent, 0);
        // Nothing starts when no installer resolves, and the caller still receives success.
        if (resInfoList.size() > 0) {
            context.startActivity(intent);
        }
    }
}
