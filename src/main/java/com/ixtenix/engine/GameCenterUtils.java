/*
 * Persists a game-service player id and a signed-in flag in their own private prefs file. Reads
 * fall back to null for the id and false for the flag when nothing was stored; writes use apply(),
 * so the new value is readable at once while the disk write happens in the background.
 */
package com.ixtenix.engine;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class GameCenterUtils {

    private static final String GAME_CENTER_PLAYER_ID = "GAME_CENTER_PLAYER_ID";
    private static final String GAME_CENTER_SHARED_PREFS = "GAME_CENTER_SHARED_PREFS";
    private static final String GAME_CENTER_SIGNED_IN = "GAME_CENTER_SIGNED_IN";

    static String getSavedPlayerId(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences(GAME_CENTER_SHARED_PREFS, Context.MODE_PRIVATE);
        return preferences.getString(GAME_CENTER_PLAYER_ID, null);
    }

    static boolean getSignedIn(Activity activity) {
        return activity.getSharedPreferences(GAME_CENTER_SHARED_PREFS, Context.MODE_PRIVATE)
                .getBoolean(GAME_CENTER_SIGNED_IN, false);

    }

    static void setPlayerId(Activity activity, String id) {
        SharedPreferences preferences = activity.getSharedPreferences(GAME_CENTER_SHARED_PREFS, Context.MODE_PRIVATE);
        // Under SharedPreferences rules a null id removes the key, so getSavedPlayerId then
        // returns null again.
        preferences.edit().putString(GAME_CENTER_PLAYER_ID, id).apply();
    }

    static void setSignedIn(Activity activity, boolean signedIn) {
        SharedPreferences preferences = activity.getSharedPreferences(GAME_CENTER_SHARED_PREFS, Context.MODE_PRIVATE);
        preferences.edit().putBoolean(GAME_CENTER_SIGNED_IN, signedIn).apply();
    }
}
