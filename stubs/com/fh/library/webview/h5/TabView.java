// Stand-in for the maker's advert library (com.fh.library), which no registry serves: a WebView
// showing the model's url.
package com.fh.library.webview.h5;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

public class TabView extends WebView {
    public TabView(Context context, Activity activity, ParamsModel model) {
        super(context);
        getSettings().setJavaScriptEnabled(model.javaScriptEnabled);
        loadUrl(model.url);
    }
}
