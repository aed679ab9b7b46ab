// Stand-in for the maker's advert library (com.fh.library), which no registry serves.
package com.fh.library.webview.h5;

public class ParamsModel {
    final String url;
    final String method;
    final String userId;
    final String webSite;
    final boolean javaScriptEnabled;

    public ParamsModel(String url, String method, String userId, String webSite, boolean javaScriptEnabled) {
        this.url = url;
        this.method = method;
        this.userId = userId;
        this.webSite = webSite;
        this.javaScriptEnabled = javaScriptEnabled;
    }
}
