package com.cybeto.sdk.common.util;

import android.util.Log;

import java.text.MessageFormat;

/**
 * The game-wall SDK's log: a message with {0}, {1}... placeholders filled from the arguments,
 * written to Android's debug log under the caller's tag, with the exception when one is given.
 */
public final class Logger {

    private Logger() {
    }

    public static void debug(String tag, String message, Object... args) {
        Log.d(tag, MessageFormat.format(message, args));
    }

    public static void debug(String tag, Throwable throwable, String message, Object... args) {
        Log.d(tag, MessageFormat.format(message, args), throwable);
    }
}
