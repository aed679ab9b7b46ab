// Stand-in for the maker's advert library (com.fh.library), which no registry serves.
package com.fh.library.advert.callback;

public interface RewardLoadCallback extends BaseLoadCallback {
    void onSkip();
}
