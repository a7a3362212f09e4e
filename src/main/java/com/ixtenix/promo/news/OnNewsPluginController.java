package com.ixtenix.promo.news;

/** What the news plugin tells the game about: readiness, the manual button, closing. */
public interface OnNewsPluginController {
    /** Whether auto news forgets, at each start, that it was shown. */
    boolean onAutoNewsResetOnStart();

    void onAutoNewsPending(boolean isRetry);

    void onAutoNewsReady(boolean ready);

    /** The manual news placements' ready state as JSON ({"ready":..,"placements":..}). */
    void onManualNewsReady(String readyState);

    /** The manual news button's image file ("default" for the built-in one, null for none). */
    void onManualNewsBtnUpdate(String imagePath, String buttonEffect);

    void onNewsClosed(NewsManager manager);

    void onNewsCanceled();
}
