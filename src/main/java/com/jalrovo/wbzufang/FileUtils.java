/*
 * Turns an Android Uri into something the app can read as a file. getRealFilePath answers the path
 * a file or scheme-less Uri carries, or else the media data column that a content provider
 * reports. copyContentUriToEvidenceCache streams whatever the resolver opens into a new file in
 * the cache's evidence folder. The two methods keep no state, and both answer null instead of
 * throwing when nothing can be read.
 */
package com.jalrovo.wbzufang;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Uri 背后的文件路径：file:// 或无 scheme 取其 path，content:// 向 ContentResolver 查询；没有时返回 null
     */
    public static String getRealFilePath(Context context, Uri uri) {
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // The cursor is closed on every return. A null or empty cursor, or one without the
            // data column (index -1), falls through to null.
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (index > -1) {
                        return cursor.getString(index);
                    }
                }
            }
        }
        return null;
    }

    /**
     * 把 Uri 指向的内容复制到缓存目录 evidence 下，返回副本的绝对路径；读不到时返回 null
     */
    public static String copyContentUriToEvidenceCache(Context context, Uri uri) {
        File folder = new File(context.getCacheDir(), "evidence");
        // The millisecond prefix stops repeated copies of the same Uri from overwriting each
        // other, for example "<millis>_photo.jpg".
        File copy = new File(folder, System.currentTimeMillis() + "_" + uri.getLastPathSegment());
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // The folder is made only once the stream has opened. isDirectory is checked first
            // because mkdirs answers false for a folder that already exists.
            if (in == null || !(folder.isDirectory() || folder.mkdirs())) {
                return null;
            }
            try (OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return copy.getAbsolutePath();
        } catch (Exception e) {
            // Any failure while reading or writing removes the partial copy before answering null.
            copy.delete();
            return null;
        }
    }
}
