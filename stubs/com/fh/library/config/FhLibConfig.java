// Stand-in for the maker's advert library (com.fh.library), which no registry serves.
package com.fh.library.config;

public class FhLibConfig {
    /** The advert host; the advert list and app config are read below it. */
    public static String ADV_HOST;
}
