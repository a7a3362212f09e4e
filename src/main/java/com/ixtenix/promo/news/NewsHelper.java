package com.ixtenix.promo.news;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixtenix.funnetworks.util.Logger;

public class NewsHelper {

    /**
     * 1000 * 60 * 3 = 180000 ms.
     */
    private static final long NEWS_SESSION_TIMEOUT = 1000 * 60 * 3; // 3 minutes in milliseconds
    public static final String NEWS_SESSION_PREF_KEY = "NewsHelper.Session";
    public static final String NEWS_SESSION_ID_KEY = "NewsHelper.Session.Id";
    public static final String NEWS_SESSION_START_KEY = "NewsHelper.Session.Start";
    public static final String NEWS_SESSION_END_KEY = "NewsHelper.Session.End";

    private Context context;

    public NewsHelper(Context context) {
        this.context = context;
    }

    public void endSession() {
        // The session values live in their own preferences file, separate
        // from the grid proxy's.
        final SharedPreferences sessionPrefs = context.getSharedPreferences(NEWS_SESSION_PREF_KEY, Context.MODE_PRIVATE);
        sessionPrefs.edit().putLong(NEWS_SESSION_END_KEY, System.currentTimeMillis()).apply();
    }

    /**
     * Returns true only when a previous session ended more than the timeout ago and its end is
     * later than its start. Example: start 1000, end 5000, now 185001 (> 5000 + 180000) starts a
     * new session. The very first call only stores the start time and returns false.
     */
    public boolean startSession() {
        boolean isNewSession = false;

        final SharedPreferences sessionPrefs = context.getSharedPreferences(NEWS_SESSION_PREF_KEY, Context.MODE_PRIVATE);

        // Remove session values that are not stored as long
        try {
            // A value of another type under this key makes getLong throw ClassCastException. It is
            // removed so the reads below fall back to -1.
            sessionPrefs.getLong(NEWS_SESSION_START_KEY, -1);
        } catch (final ClassCastException e) {
            sessionPrefs.edit().remove(NEWS_SESSION_START_KEY).apply();
        }
        try {
            sessionPrefs.getLong(NEWS_SESSION_END_KEY, -1);
        } catch (final ClassCastException e) {
            sessionPrefs.edit().remove(NEWS_SESSION_END_KEY).apply();
        }

        final long sessionStart = sessionPrefs.getLong(NEWS_SESSION_START_KEY, -1);
        final long sessionEnd = sessionPrefs.getLong(NEWS_SESSION_END_KEY, -1);
        final long currentTime = System.currentTimeMillis();

        if (sessionStart != -1 &&
                sessionEnd != -1 &&
                currentTime > sessionEnd + NEWS_SESSION_TIMEOUT &&
                sessionEnd > sessionStart) {

            int sessionId = sessionPrefs.getInt(NEWS_SESSION_ID_KEY, 0);

            final SharedPreferences.Editor editor = sessionPrefs.edit();
            editor.putLong(NEWS_SESSION_START_KEY, currentTime);
            // The id defaults to 0, so the first new session gets id 1. The end time is left as
            // is, and only a later endSession moves it past the new start.
            editor.putInt(NEWS_SESSION_ID_KEY, ++sessionId);
            editor.apply();

            isNewSession = true;

            Logger.debug("NewsHelper", "New session");
        }

        if (sessionStart == -1) {
            final SharedPreferences.Editor editor = sessionPrefs.edit();
            editor.putLong(NEWS_SESSION_START_KEY, currentTime);
            editor.apply();
        }

        return isNewSession;
    }

}
