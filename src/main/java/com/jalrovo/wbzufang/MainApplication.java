/*
 * Sets up the advert library's database at process start, naming it after the last package
 * segment.
 */
package com.jalrovo.wbzufang;

import com.fh.library.tools.database.DataBaseMgr;

import io.flutter.app.FlutterApplication;

public class MainApplication extends FlutterApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        initAdvertLib();
    }

    /**
     * 注册广告库
     */
    private void initAdvertLib() {
        String packageName = "com.jalrovo.wbzufang";

        String appName = "default";
        // 包名的最后一个单词作为数据库名
        int index = packageName.lastIndexOf(".");
        // For "com.jalrovo.wbzufang" this gives "wbzufang"; a name with no dot would keep
        // "default".
        if (index > 0) {
            appName = packageName.substring(index + 1);
        }

        DataBaseMgr.initAdvDatabase(this, appName, 3, null);
    }
}
