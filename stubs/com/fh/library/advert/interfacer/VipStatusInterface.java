// Stand-in for the maker's advert library (com.fh.library), which no registry serves.
package com.fh.library.advert.interfacer;

public interface VipStatusInterface {
    boolean isUserVip();
}
