// Stand-in for the maker's advert library (com.fh.library), which no registry serves.
package com.fh.library.config;

public class FhLibInit {
    private static String umKey;
    private static String appName;

    public static void setUmKey(String key) {
        umKey = key;
    }

    /** The name the advert database was opened under. */
    public static String getAppName() {
        return appName;
    }

    public static void setAppName(String name) {
        appName = name;
    }
}
