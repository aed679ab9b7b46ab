// Stand-in for the maker's banner library (com.fh.xbanner), which no registry serves: an ad SDK
// is not rebuilt. A blank view, a 4:1 card across the screen, stands for the card of a stored
// location.
package com.fh.xbanner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.fh.library.tools.database.DataBaseLoader;
import com.fh.xbanner.callback.InnerPageCallBack;

public class FhBannerLoader {
    private static final FhBannerLoader INSTANCE = new FhBannerLoader();

    public static FhBannerLoader get() {
        return INSTANCE;
    }

    /** Answers on the main looper, so the show callback may be set after this call. */
    public void initBanner(String location, FhBanner banner, Activity activity, String userId, InnerPageCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (DataBaseLoader.getAdvert(location) == null) {
                banner.showCallback.onEmpty();
                return;
            }
            int width = activity.getResources().getDisplayMetrics().widthPixels;
            banner.addView(new View(activity), new ViewGroup.LayoutParams(width, width / 4));
            banner.showCallback.onUpdate(width, width / 4);
        });
    }
}
