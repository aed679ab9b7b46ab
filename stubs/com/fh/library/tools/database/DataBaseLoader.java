// Stand-in for the maker's advert library (com.fh.library), which no registry serves.
package com.fh.library.tools.database;

import com.fh.library.tools.net.model.AdvertModel;

import org.litepal.LitePal;

public class DataBaseLoader {
    /** The first stored advert row, or null. */
    public static AdvertModel getAdvertAppId() {
        return LitePal.findFirst(AdvertModel.class);
    }

    /** The first stored advert row of that location, or null. */
    public static AdvertModel getAdvert(String location) {
        for (AdvertModel advert : LitePal.findAll(AdvertModel.class)) {
            if (advert.getAdvert_location().equals(location)) {
                return advert;
            }
        }
        return null;
    }
}
