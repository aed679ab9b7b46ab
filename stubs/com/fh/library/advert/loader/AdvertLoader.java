// Stand-in for the maker's advert library (com.fh.library), which no registry serves: an ad SDK
// is not rebuilt. A blank view stands for the ad of a stored location, in the container or over
// the activity; a banner or insert stays until it is clicked closed, splash and reward finish at
// once.
package com.fh.library.advert.loader;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.fh.library.advert.callback.BaseLoadCallback;
import com.fh.library.advert.callback.RewardLoadCallback;
import com.fh.library.advert.init.AdvertInitiator;
import com.fh.library.advert.interfacer.VipStatusInterface;
import com.fh.library.tools.database.DataBaseLoader;

public class AdvertLoader {
    public static final int ERROR_NOT_INITIALISED = 4002;
    public static final int ERROR_NO_ADVERT = 4003;
    private static final AdvertLoader INSTANCE = new AdvertLoader();

    public static AdvertLoader get() {
        return INSTANCE;
    }

    public void loadSplash(String location, Activity activity, ViewGroup container, BaseLoadCallback callback) {
        load(location, activity, container, false, callback);
    }

    public void loadBanner(String location, Activity activity, ViewGroup container, BaseLoadCallback callback) {
        load(location, activity, container, true, callback);
    }

    public void loadInsert(String location, Activity activity, BaseLoadCallback callback) {
        load(location, activity, activity.findViewById(android.R.id.content), true, callback);
    }

    public void loadReward(String location, Activity activity, RewardLoadCallback callback) {
        load(location, activity, null, false, callback);
    }

    private void load(String location, Activity activity, ViewGroup container, boolean untilClosed, BaseLoadCallback callback) {
        VipStatusInterface vipStatus = AdvertInitiator.get().getVipStatus();
        if (vipStatus == null) {
            callback.onError(ERROR_NOT_INITIALISED, "advert sdk not initialised");
            return;
        }
        if (DataBaseLoader.getAdvert(location) == null) {
            callback.onError(ERROR_NO_ADVERT, "no advert for location " + location);
            return;
        }
        if (vipStatus.isUserVip()) {
            callback.onFinish();
            return;
        }
        if (container != null) {
            View advert = new View(activity);
            container.addView(advert, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (untilClosed) {
                advert.setOnClickListener(v -> {
                    container.removeView(v);
                    callback.onFinish();
                });
                return;
            }
        }
        callback.onFinish();
    }
}
