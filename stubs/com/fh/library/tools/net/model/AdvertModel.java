// Stand-in for the maker's advert library (com.fh.library), which no registry serves.
package com.fh.library.tools.net.model;

public class AdvertModel {
    private String advert_location;
    private String advert_param_0;

    public String getAdvert_location() {
        return advert_location;
    }

    public String getAdvert_param_0() {
        return advert_param_0;
    }
}
