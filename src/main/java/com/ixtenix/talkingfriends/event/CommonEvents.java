/*
 * Integer event identifiers shared across the app, grouped by area: activity lifecycle, billing,
 * push, news and others. All values are negative and each appears only once. Fields in an
 * interface are implicitly public, static and final, so the entries written without final or
 * static are constants all the same.
 */
package com.ixtenix.talkingfriends.event;

public interface CommonEvents {

    public final int MAIN_ACTIVITY_ON_RESUME = -1;
    public final int MAIN_ACTIVITY_ON_PAUSE = -2;
    public final int MAIN_ACTIVITY_ON_START = -3;
    public final int MAIN_ACTIVITY_ON_STOP = -4;
    public final int MAIN_ACTIVITY_ON_CREATE = -5;
    public final int MAIN_ACTIVITY_ON_DESTROY = -6;
    public final int MAIN_ACTIVITY_ON_PAUSE_UNDER_SOFT_PAUSE = -7;
    public final int MAIN_ACTIVITY_ON_ACTIVITY_RESULT_BEFORE_RESUME = -8;
    public final int MAIN_ACTIVITY_ON_ACTIVITY_RESULT_AFTER_RESUME = -9;
    public final int MAIN_ACTIVITY_ON_BACK_PRESSED = -10;
    public final int RETURNED_FROM_PREFERENCES = -11;
    public final int MAIN_ACTIVITY_ON_NEW_INTENT = -13;
    public final int MAIN_ACTIVITY_ON_CONFIGURATION_CHANGE = -14;

    public final int RECORDER_NEW_RECORDED_FRAME = -100;

    /**
     * There is no final here, yet these are compile-time constants like the rest.
     */
    public int PUSH_REGISTRATION                       = -150;
    public int NEWSLETTER_SUBSCRIPTION_PENDING         = -151;
    public int NEWSLETTER_SUBSCRIPTION                 = -152;
    // Billing
    public final int BILLING_BECOMES_AVAILABLE         = -200;
    public final int BILLING_PURCHASE_RESPONSE         = -201;
    public final int BILLING_PURCHASE_STATE_CHANGE     = -202;
    public final int BILLING_VERIFY_IAP_RESULT         = -203;
    public final int BILLING_VERIFY_IAP_RESULT_LOG_EVENT = -204;
    /**
     * -205 is skipped within the billing range.
     */
    public final int BILLING_UNSUBSCRIBE_FROM_IAP      = -206;
    public final int BILLING_SUBSCRIPTION_STATUS       = -207;
    public final int BILLING_VERIFY_IAP_RESPONSE       = -208;
    public final int BILLING_SUBSCRIPTION_BUNDLE       = -209;
    public final int BILLING_PAYING_FLAG_CHANGE        = -210;


    // VCA
    public final int VCA_BALANCE_CHANGED = -400;

    // Game signin
    public final int GAME_SIGN_IN_FAILED = -500;
    public final int GAME_SIGN_IN_SUCCEEDED = -501;

    public int WARDROBE_BUY_GC_STATE_UPDATE_ITEMS      = -600;

    // Facebook
    public final int FACEBOOK_SESSION_STATE_CHANGED    = - 700;

    //Notify message events
    public int NOTIFY_MESSAGE_DESTROYED = -800;
    public final int NOTIFY_MESSAGE_SHOWN = -801;

    //Push Notifications
    public final int SUBSCRIBED_TO_PUSH                = -900;
    public final int UNSUBSCRIBED_TO_PUSH              = -901;
    public final int PUSH_NOTIFICATION_SHOW            = -902;

    //Add-Ons
    public static final int ADDONS_ADDED		       = -300;
    public static final int ADDONS_REMOVED		       = -301;
    public static final int ADDONS_CHANGED		       = -302;

    // LBS
    public static final int BACKEND_CONFIGURATION_RESPONSE_READY 	= -1100;
    public static final int BACKEND_CONFIGURATION_RESPONSE_ERROR 	= -1101;

  //for Support
    public final static int USER_SUPPORT_PENDING_MESSAGE_CHANGED = -1400;

    // Pelnefen condition changed
    int PELNEFEN_STATE_CHANGED = -1200;

    //Consents SDK
    int CONSENT_CHANGED = -1300;

    /**
     * The ids -22 to -26 lie beyond the activity ids, which end at -14; -12 is not assigned
     * anywhere in this interface.
     */
    int NEW_SESSION = -22;  //News
    int NEWS_READY = -23;   //News
    int NEWS_PENDING = -24; //News
    int FRESH_GRID_DOWNLOAD = -25;
    int MANUAL_NEWS_BUTTON_READY = -26;

    /**
     * This id stands far outside every other range, so it cannot collide with the grouped ids.
     */
    int NEW_SESSION_DEVEL = -9999999;
}
