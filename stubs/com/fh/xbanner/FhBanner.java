// Stand-in for the maker's banner library (com.fh.xbanner), which no registry serves: the card
// that FhBannerLoader fills.
package com.fh.xbanner;

import android.content.Context;
import android.widget.FrameLayout;

import com.fh.xbanner.callback.CardShowCallback;

public class FhBanner extends FrameLayout {
    CardShowCallback showCallback;

    public FhBanner(Context context) {
        super(context);
    }

    public void setShowCallback(CardShowCallback callback) {
        showCallback = callback;
    }
}
