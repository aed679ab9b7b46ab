/*
 * Reads one string from the application's manifest meta-data, answering null when the package
 * lookup fails, there is no meta-data bundle, or the key is absent or holds no string.
 */
package com.jalrovo.wbzufang;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class PackageUtil {

    /**
     * 读取清单中 application 的 meta-data，如渠道名；没有时返回 null
     */
    public static String getChannelName(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
