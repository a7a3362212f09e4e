/*
 * Keeps a locally stored paid-user flag ("iPU") in the "prefs" file and decides when a server grid
 * response may overwrite it. onBuyStart marks the user paid at once, sets a pending-verification
 * flag and clears the override flag. onLastPurchaseVerification clears pending, and onGridRequest
 * grants override only while nothing is pending. onGridResponse writes the returned value only
 * when override is granted or was never stored. Prefs access goes through the shared static lock,
 * and changes are announced as event -210 through Util.postOnMainThread.
 */
package com.ixtenix.billing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.talkingfriends.event.EventBus;

public class PayingUserUtil {

    public static final String PAYING_USER_VERIFICATION_PENDING = "iapu_verifPending";
    public static final String PAYING_USER_CAN_OVERRIDE = "ipau_canOverride";
    private static Object lock = new Object();

    private static SharedPreferences getSharedPreferences(Context activity) {
        return activity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    public static boolean isPaidUser(Context activity) {
        synchronized (lock) {
            return getSharedPreferences(activity).getBoolean("iPU", false);
        }
    }

    private static void notifyPaidUserChange(final Boolean paid, final EventBus eventBus) {
        Util.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                eventBus.fireEvent(-210, paid);
            }
        });
    }

    /**
     * Sets the paid flag optimistically; with override false, a grid response arriving before
     * verification ends cannot reset it.
     */
    public static void onBuyStart(EventBus eventBus, Context activity) {
        boolean idPaidUser = isPaidUser(activity);
        synchronized (lock) {
            getSharedPreferences(activity).edit().putBoolean("iPU", true)
                    .putBoolean(PAYING_USER_VERIFICATION_PENDING, true)
                    .putBoolean(PAYING_USER_CAN_OVERRIDE, false).apply();
        }

        if (!idPaidUser) {
            notifyPaidUserChange(Boolean.TRUE, eventBus);
        }
    }

    public static void onGridRequest(Context activity) {
        SharedPreferences preferences = getSharedPreferences(activity);
        synchronized (lock) {
            if (!preferences.getBoolean(PAYING_USER_VERIFICATION_PENDING, false)) {
                // Example: after onBuyStart then onLastPurchaseVerification, pending is false, so
                // this request grants override and the next response may overwrite the flag.
                preferences.edit().putBoolean(PAYING_USER_CAN_OVERRIDE, true).apply();
            }
        }
    }

    public static void onGridResponse(Boolean returnedPaidUser, EventBus eventBus, Activity activity) {

        // A null response leaves stored state and listeners untouched.
        if (returnedPaidUser == null) {
            return;
        }


        boolean wasPaidUser = isPaidUser(activity);

        synchronized (lock) {
            SharedPreferences sharedPreferences = getSharedPreferences(activity);
            // Defaults to true when the key is absent, as on a fresh install or after an earlier
            // response removed it; removing both flags returns to that state.
            if (sharedPreferences.getBoolean(PAYING_USER_CAN_OVERRIDE, true)) {
                sharedPreferences.edit().putBoolean("iPU", returnedPaidUser)
                        .remove(PAYING_USER_VERIFICATION_PENDING)
                        .remove(PAYING_USER_CAN_OVERRIDE).apply();
            }
        }

        if (wasPaidUser != returnedPaidUser) {
            notifyPaidUserChange(returnedPaidUser, eventBus);
        }
    }

    public static void onLastPurchaseVerification(Context activity) {
        synchronized (lock) {
            getSharedPreferences(activity).edit().putBoolean(PAYING_USER_VERIFICATION_PENDING, false).apply();
        }
    }
}
