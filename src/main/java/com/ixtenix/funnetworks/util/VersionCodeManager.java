package com.ixtenix.funnetworks.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Tells whether this start runs a new app version, by the version code that the last start saw. */
public final class VersionCodeManager {
    public enum VersionState { FIRST_START, SAME_VERSION, NEW_VERSION }

    private static final String KEY = "lastVersionCode";
    private static VersionState state;

    private VersionCodeManager() {
    }

    /** The same answer for the whole process: the stored code is updated on the first call. */
    public static synchronized VersionState getVersionState(Context context) {
        if (state == null) {
            SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
            int current = Util.getVersionCode(context);
            int last = prefs.getInt(KEY, -1);
            state = last == -1 ? VersionState.FIRST_START : last == current ? VersionState.SAME_VERSION : VersionState.NEW_VERSION;
            prefs.edit().putInt(KEY, current).apply();
        }
        return state;
    }
}
