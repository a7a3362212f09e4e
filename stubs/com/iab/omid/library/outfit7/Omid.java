// Stand-in for the IAB Open Measurement SDK (partner build), which no registry serves: only its
// version string and its activation.
package com.iab.omid.library.outfit7;

public final class Omid {
    private Omid() {
    }

    private static boolean active;

    public static void activate(android.content.Context context) {
        active = true;
    }

    public static String getVersion() {
        return "1.0.0-stand-in";
    }
}
