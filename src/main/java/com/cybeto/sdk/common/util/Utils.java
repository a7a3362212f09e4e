package com.cybeto.sdk.common.util;

import android.content.Context;

/** The game-wall SDK's helpers that its promo store calls. */
public final class Utils {

    private Utils() {
    }

    /** Its preferences are shared between the app's processes. */
    @SuppressWarnings("deprecation")
    public static int getMultiProcessPrefMode() {
        return Context.MODE_MULTI_PROCESS;
    }

    /** True when the string has a character other than white space. */
    public static boolean hasText(String text) {
        return text != null && text.trim().length() > 0;
    }
}
