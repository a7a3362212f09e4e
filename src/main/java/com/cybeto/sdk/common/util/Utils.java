package com.cybeto.sdk.common.util;

import android.content.Context;
import android.view.View;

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

    /** Immersive full screen for the view's window, as the game wall's CommonUtils sets it. */
    public static void setImmersiveModeFlags(View rootView) {
        if (rootView != null) {
            rootView
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
