// Stand-in for the maker's advert library (com.fh.library), which no registry serves: an ad SDK
// is not rebuilt; this one only checks the app id and remembers who tells it of VIP users.
package com.fh.library.advert.init;

import android.content.Context;

import com.fh.library.advert.interfacer.VipStatusInterface;

public class AdvertInitiator {
    public static final int ERROR_NO_APP_ID = 4001;
    private static final AdvertInitiator INSTANCE = new AdvertInitiator();
    private VipStatusInterface vipStatus;

    public static AdvertInitiator get() {
        return INSTANCE;
    }

    public void initSdk(Context context, String appId, String appName, VipStatusInterface vipStatus, InitSDKCallback callback) {
        if (appId == null || appId.isEmpty()) {
            callback.fail(ERROR_NO_APP_ID, "app id is empty");
            return;
        }
        this.vipStatus = vipStatus;
        callback.success();
    }

    /** Null until initSdk has succeeded. */
    public VipStatusInterface getVipStatus() {
        return vipStatus;
    }

    public interface InitSDKCallback {
        void success();

        void fail(int code, String msg);
    }
}
