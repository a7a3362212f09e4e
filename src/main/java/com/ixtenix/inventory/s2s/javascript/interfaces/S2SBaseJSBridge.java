package com.ixtenix.inventory.s2s.javascript.interfaces;

import android.content.Context;

/**
 * The native side of an S2S ad template, and what the template leaves for the adapter.
 */
public interface S2SBaseJSBridge {
    /** Runs the template in a hidden web view with this bridge as "o7s2s". */
    void execJS(Context ctx, String ad);

    String getBaseUrl();

    String getBeacon();

    String getUserAgent();

    int getWidth();

    void setWidth(int width);

    int getHeight();

    void setHeight(int height);

    String[] getImpressionTrackers();

    String[] getClickTrackers();
}
