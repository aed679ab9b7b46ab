// Stand-in for the maker's banner library (com.fh.xbanner), which no registry serves.
package com.fh.xbanner.callback;

public interface InnerPageCallBack {
    void goInnerPage(String protocol, String extra);
}
