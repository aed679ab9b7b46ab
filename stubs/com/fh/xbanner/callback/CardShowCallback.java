// Stand-in for the maker's banner library (com.fh.xbanner), which no registry serves.
package com.fh.xbanner.callback;

public interface CardShowCallback {
    void onUpdate(int width, int height);

    void onEmpty();
}
