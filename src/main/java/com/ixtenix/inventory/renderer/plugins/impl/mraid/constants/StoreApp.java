package com.ixtenix.inventory.renderer.plugins.impl.mraid.constants;

/**
 * App stores by the scheme of their links; query is the web page of an app's details, into which
 * the link's query string goes.
 */
public enum StoreApp {
    GOOGLE_PLAY("market", "https://play.google.com/store/apps/details?%s"),
    AMAZON("amzn", "https://www.amazon.com/gp/mas/dl/android?%s");

    public final String scheme;
    public final String query;

    StoreApp(String scheme, String query) {
        this.scheme = scheme;
        this.query = query;
    }

    /** The store whose links have this scheme, or null. */
    public static StoreApp getStoreAppForIntentScheme(String scheme) {
        for (StoreApp storeApp : values()) {
            if (storeApp.scheme.equalsIgnoreCase(scheme)) return storeApp;
        }
        return null;
    }
}
