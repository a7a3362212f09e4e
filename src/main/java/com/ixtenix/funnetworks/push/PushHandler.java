/*
 * Handles push messaging for the app through static methods that share state in static fields and
 * in the "prefs" SharedPreferences file. register and unregister either hand the whole job to a
 * PushRegistrationOverride, or save request parameters and call PushHandlerImpl. The platform
 * callbacks onRegistered and onUnregistered then set the stored opt-in flag and, on a worker
 * thread, POST or DELETE the token at the push service URL from remote config; EventBus and the
 * observer hear about it only when the backend confirms. onMessage turns an incoming push Intent
 * into a system notification, records a flag for the push type, broadcasts the receipt and logs a
 * BigQuery event. Those flags are read and cleared later through checkAndResetGotPushNotification.
 */
package com.ixtenix.funnetworks.push;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.google.gson.JsonObject;
import com.ixtenix.felis.core.FelisCore;
import com.ixtenix.funnetworks.FunNetworks;
import com.ixtenix.funnetworks.R;
import com.ixtenix.funnetworks.analytics.bigquery.BigQueryEvent;
import com.ixtenix.funnetworks.remoteconfig.domain.model.ServiceUrls;
import com.ixtenix.funnetworks.servicelocator.ServiceLocator;
import com.ixtenix.funnetworks.signature.SignatureType;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.MyHttpResponse;
import com.ixtenix.funnetworks.util.RESTClient;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.talkingfriends.event.CommonEvents;
import com.ixtenix.talkingfriends.event.EventBus;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.util.StringUtils;

/**
 * Push handler.
 * Handles all receiving, registering, unregistering of push notifications.
 */
public class PushHandler {

    /**
     * Keys in the "prefs" file that hold the request context captured at register time, so
     * onRegistered can restore part of it if the process was restarted before the token arrived.
     */
    private static final String SP_REQUEST_UID = "spRequestUid";
    private static final String SP_REQUEST_USER_AGENT = "spRequestUserAgent";
    private static final String SP_REQUEST_ACCOUNT_ID = "spRequestAccountId";
    private static final String SP_REQUEST_GRID_URL_PLATFORM = "spRequestGridUrlPlatform";
    private static final String SP_REQUEST_PACKAGE_NAME_OVERRIDE = "spRequestPackageNameOverride";

    /**
     * There is one observer slot; registerObserver replaces any earlier observer, and
     * unregisterObserver clears it.
     */
    private static PushRegistrationObserver pushObserver;
    /**
     * When set, register and unregister delegate to this object and skip both the saved parameters
     * and PushHandlerImpl.
     */
    private static PushRegistrationOverride pushRegOverride;
    /**
     * Static, so it is lost when the process dies; it is written to
     * SP_REQUEST_PACKAGE_NAME_OVERRIDE on register and read back in
     * applyRequestParametersFromSharedPreferencesMaybe.
     */
    private static String mPackageNameOverride = null;
    private static Dialog progress;

    public static final String TAG = PushHandler.class.getName();

    /**
     * Key of the boolean opt-in flag in "prefs"; it is written by
     * toggleUserOptedInPushNotifications and checked by onMessage for background pushes.
     */
    private static final String PUSH_NOTIFICATION_SUBSCRIBED_STATUS = "fb_state";
    private static final String PUSH_NOTIFICATION_FIREBASE_TOKEN = "fb_token";

    /**
     * These class names are looked up by reflection, so the app runs whether or not the ADM
     * library is present at runtime.
     */
    public static final String ADM_CLASSNAME = "com.amazon.device.messaging.ADM";
    public static final String ADMV2_HANDLER = "com.amazon.device.messaging.ADMMessageHandlerJobBase";
    public static final String ADM_PREFIX = "ADM|";
    public static final int ADM_JOB_ID = 63951;

    /**
     * Name of a separate SharedPreferences file that maps a group number, stored as a string, to
     * the stacked text shown for that group.
     */
    public static final String EXPANDED_NOTIFICATIONS = "expandedNotifications";
    public static final String DEFAULT_CHANNEL = "default";

    /**
     * Base notification id; onMessage adds the group number to it, so each group reuses and
     * replaces its own notification.
     */
    public static final int NOTIFICATION_ID = 1232;

    /**
     * Check if devices supports amazon push
     * @return True if ADM or ADM2 is available.
     */
    public static boolean allowAmazonPush() {
        // True if either ADM class can be loaded; ADMV2 needs ADM as well, so in practice this
        // follows isADMAvailable.
        return isADMAvailable() || isADMV2Available();
    }

    public static boolean isADMAvailable() {
        return isClassAvailable(ADM_CLASSNAME);
    }

    public static boolean isADMV2Available() {
        // Both the base ADM class and the job-based handler class must load for V2 to count as
        // available.
        return isADMAvailable() && isClassAvailable(ADMV2_HANDLER);
    }

    private static boolean isClassAvailable(String className) {
        try {
            // Only ClassNotFoundException means "not available"; Class.forName also loads and
            // initializes the class the first time it succeeds.
            Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            return false;
        }

        return true;
    }

    /**
     * Check whether there is new gotNotification.
     * @param context
     * @return true - got push notification
     *         false - no push notification since last check
     */
    public static boolean checkAndResetGotPushNotification(final Context context) {

        // Uses the general "gotNotification" flag, which onMessage sets for reward pushes that are
        // not brush, like or swamp pushes.
        return checkAndResetGotPushNotification(context, "gotNotification");
    }

    /**
     * Check whether there is new specific gotNotification.
     * @param context
     * @return true - got specific push notification
     *         false - no push notification since last check
     */
    public static boolean checkAndResetGotPushNotification(final Context context, String notification) {

        SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // Read-and-clear: a true flag is reset to false before returning true, so two calls in a
        // row after one push give true and then false. A key never written reads as false.
        boolean gotNotification = prefs.getBoolean(notification, false);
        if (!gotNotification) return false;

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(notification, false);
        editor.apply();

        return true;
    }

    /**
     * Clear all expanded notifications.
     * @param context
     */
    public static void clearExpandedNotifications(final Context context) {
        SharedPreferences prefs = context.getSharedPreferences(EXPANDED_NOTIFICATIONS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Removes the stacked text of every group, so the next push in any group starts its
        // expanded text afresh.
        editor.clear();
        editor.apply();
    }

    /**
     * Get push notification token.
     * @param context
     */
    public static String getFirebasePushNotificationToken(final Context context) {
        SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // Returns null until setFirebasePushNotificationToken has stored a token.
        return prefs.getString(PUSH_NOTIFICATION_FIREBASE_TOKEN, null);
    }

    /**
     * Sets push notification package name override.
     */
    public static void setPackageNameOverride(final String packageNameOverride) {
        // Only takes effect in memory; it is saved for later restore only when register runs
        // without an override.
        mPackageNameOverride = packageNameOverride;
    }

    /**
     * Set push override class.
     * @param override null - use standard registration procedure
     *                 override - override registration
     */
    public static void setPushRegOverride(final PushRegistrationOverride override) {
        pushRegOverride = override;
    }

    /**
     * Set push registration observer - if you need to get feedback.
     * @param observer observer
     *                 null - no feedback
     */
    public static void registerObserver(final PushRegistrationObserver observer) {
        // The observer is called from a background thread in onRegistered and onUnregistered, and
        // from the caller's thread in onError.
        pushObserver = observer;
    }

    /**
     * Unregister observer.
     */
    public static void unregisterObserver() {
        pushObserver = null;
    }

    /**
     * Verify, that push token is present on the backend.
     * @param context current context
     */
    public static void checkToken(Context context) {
        PushHandlerImpl.checkToken(context);
    }

    /**
     * Register current device for push.
     * @param activity current activity, used as UI stuff
     */
    public static void register(Activity activity) {
        // With an override installed, its register fully replaces the default flow; any exception
        // it throws is printed and swallowed, and no request parameters are saved.
        if (pushRegOverride != null) {
            try {
                pushRegOverride.register(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }

        // Saving happens before PushHandlerImpl starts registration, so the values are on disk if
        // the token callback arrives in a freshly started process.
        saveRequestParametersToSharedPreferences(activity);

        PushHandlerImpl.register(activity);
    }

    /**
     * Unregister current device from push.
     * @param activity current activity, used as UI stuff
     */
    public static void unregister(Activity activity) {
        if (pushRegOverride != null) {
            try {
                pushRegOverride.unregister(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }

        // The default path does not touch the opt-in flag here; onUnregistered clears it when the
        // platform reports completion.
        PushHandlerImpl.unregister(activity);
    }

    /**
     * Handle onError push event.
     *
     * @param context current context
     * @param errorId error
     */
    public static void onError(final Context context, final String errorId) {
        // Only logs and forwards the error id to the observer; the opt-in flag and the backend
        // state are left unchanged.
        Logger.warning(
                TAG,
                "Push registration error, unable to Register: %s", errorId
        );

        if (pushObserver != null) {
            pushObserver.onError(errorId);
        }
    }

    /**
     * Save request info, so it can be restored if the app gets killed in the background.
     */
    private static void saveRequestParametersToSharedPreferences(Context context) {

        SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The user agent, uid and platform path are written here, but
        // applyRequestParametersFromSharedPreferencesMaybe reads back only the account id and
        // package override.
        editor.putString(SP_REQUEST_USER_AGENT, FelisCore.appDeviceContext.getUserAgentName());
        editor.putString(SP_REQUEST_UID, FelisCore.appDeviceContext.getUid());
        editor.putString(SP_REQUEST_GRID_URL_PLATFORM, FunNetworks.getMarketSpecificPlatformUrlPath());
        editor.putString(SP_REQUEST_ACCOUNT_ID, FunNetworks.getAccountId());
        editor.putString(SP_REQUEST_PACKAGE_NAME_OVERRIDE, mPackageNameOverride);
        editor.apply();
    }

    /**
     * Restore request info, when app is killed in background.
     */
    private static void applyRequestParametersFromSharedPreferencesMaybe(Context context) {

        // If all these values are null, we can assume that the app was killed after being in the background
        // => in this case restore the saved shared preferences info
        if (FelisCore.appDeviceContext.getUserAgentName() == null &&
                FelisCore.appDeviceContext.getUid() == null &&
                FunNetworks.getMarketSpecificPlatformUrlPath() == null) {

            SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);

            // Runs only when the user agent, uid and platform URL path are all null. A missing
            // saved account id becomes an empty string, and a missing override stays null.
            FunNetworks.setAccountId(prefs.getString(SP_REQUEST_ACCOUNT_ID, ""));
            mPackageNameOverride = prefs.getString(SP_REQUEST_PACKAGE_NAME_OVERRIDE, null);

        } else {
            Logger.debug(TAG, "App was not killed, not restoring the FunNetworks info");
        }
    }

    /**
     * Get package name.
     *
     * @param context
     * @return package name
     */
    private static String getPackageName(final Context context) {
        // A non-null override set via setPackageNameOverride, or restored from prefs, takes
        // precedence over the context's own package name.
        if (mPackageNameOverride != null) {
            return mPackageNameOverride;
        }

        return context.getPackageName();
    }

    /**
     * Handle onMessage push event.
     * Received push.
     *
     * @param context current context
     * @param intent push intent
     * @param foreground if states if we are in foreground right now
     */
    public static void onMessage(final Context context, final Intent intent, final boolean foreground) {
        Logger.debug(TAG, "Push message!");

        // A push arriving while the app is in the foreground is shown even if the user has not
        // opted in; in the background, the stored opt-in flag must be true.
        if (!foreground && !isUserOptedInPushNotifications(context)) {
            return;
        }

        // Extras should contain "title", "short", "long" and "icon" fields
        final Bundle b = intent.getExtras();

        if (b == null) {
            Logger.warning(TAG, "No extras");
            return;
        }

        // Both "short", used as the ticker, and "long", used as the body text, are required; a
        // push missing either is dropped before any notification or broadcast.
        final String shortText = b.getString("short");

        if (shortText == null) {
            Logger.warning(TAG, "No 'short' string");
            return;
        }

        String title = b.getString("title");
        // A missing or empty title falls back to the app_name string resource.
        if (title == null || title.equals("")) {
            title = context.getString(R.string.app_name);
        }

        final String refUrl = b.getString("url");
        final String longText = b.getString("long");

        if (longText == null) {
            Logger.warning(TAG, "No 'long' string");
            return;
        }

        // A missing or non-numeric "group" leaves group at 0, which means ungrouped: no stacked
        // text, and the notification id is NOTIFICATION_ID itself.
        int group = 0;
        if (b.containsKey("group")) {
            try {
                group = Integer.parseInt(b.getString("group"));
            }
            catch (Exception e) { }
        }

        // A push without "channelID" goes to the "default" channel, which is created on first use
        // with the name "Default".
        String channelID = DEFAULT_CHANNEL;
        if (b.containsKey("channelID")) {
            channelID = b.getString("channelID");
        }

        String customSound = null;
        if (b.containsKey("sound")) {
            customSound = b.getString("sound");
        }

        // The same timestamp is used for the notification's "when", the launchedViaNotification
        // extra and the actionTs extra.
        final long launchTime = System.currentTimeMillis();

        Intent launchIntent;

        // With "url", the tap opens that URI through ACTION_VIEW and none of the push extras are
        // attached; without it, the app's launcher activity is started with them.
        if (refUrl != null) {
            // Got "url", launch browser
            launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(refUrl));
        } else {

            PackageManager pm = context.getPackageManager();

            // Launch application via its launcher intent
            launchIntent = pm.getLaunchIntentForPackage(context.getPackageName());
            // No launcher intent means nothing to open, so the push is dropped without a
            // notification, broadcast or log event.
            if (launchIntent == null) {
                Logger.error(TAG, "Cannot find launcher activity class");
                return;
            }

            // Attach notification specific extras
            launchIntent.putExtra("launchedViaNotification", launchTime);
            // These keys are copied one by one so the launched activity finds them; social,
            // messages and reminder become the string "true" regardless of their pushed value.
            if (b.containsKey("pnd")) {
                launchIntent.putExtra("pnd", b.getString("pnd"));
            }
            if (b.containsKey("action")) {
                launchIntent.putExtra("action", b.getString("action"));
                launchIntent.putExtra("actionTs", launchTime);
            }

            // button1/button2 extras are used further down - see BigQuery logging section
            if (b.containsKey("socialId")) {
                launchIntent.putExtra("socialId", b.getString("socialId"));
            }
            if (b.containsKey("pushType")) {
                launchIntent.putExtra("pushType", b.getString("pushType"));
            }
            if (b.containsKey("social")) {
                launchIntent.putExtra("social", "true");
            }
            if (b.containsKey("messages")) {
                launchIntent.putExtra("messages", "true");
            }
            if (b.containsKey("reminder")) {
                launchIntent.putExtra("reminder", "true");
            }
            if (b.containsKey("altId")) {
                launchIntent.putExtra("altId", b.getString("altId"));
            }

            if (b.containsKey("button1")) {
                launchIntent.putExtra("button1", b.getString("button1"));
            }

            if (b.containsKey("button2")) {
                launchIntent.putExtra("button2", b.getString("button2"));
            }

            if (b.containsKey("fE")) {
                launchIntent.putExtra("fE", b.getString("fE"));
            }

            if (b.containsKey("mID")) {
                launchIntent.putExtra("mID", b.getString("mID"));
            }

            // Copies every push extra too; for keys already put above, the copied value replaces
            // the earlier one, while launchedViaNotification and actionTs stay unless the push
            // carries the same keys.
            launchIntent.putExtras(b);
        }

        ApplicationInfo appInfo = context.getApplicationInfo();
        // The channel path depends on the app's target SDK, not on the device;
        // checkNewNotificationChannel separately returns early on devices older than O.
        int platformVersion = appInfo.targetSdkVersion;


        // Get icon
        int iconRes = R.drawable.push_message;
        int iconNeg = R.drawable.push_message;
        // For "icon" equal to "star", the drawable "star" becomes the normal icon if it exists,
        // and "star_n" becomes the pre-Lollipop icon if it exists; each falls back to push_message
        // or to the resolved normal icon.
        if (b.containsKey("icon") && b.getString("icon") != null) {
            iconNeg = context.getResources().getIdentifier(b.getString("icon"), "drawable", context.getPackageName());
            if (iconNeg != 0) {
                iconRes = iconNeg;
            } else {
                iconNeg = iconRes;
            }
            iconNeg = context.getResources().getIdentifier(b.getString("icon") + "_n", "drawable", context.getPackageName());
            if (iconNeg == 0) {
                iconNeg = iconRes;
            }
        }

        // The pending intent built next uses the low 28 bits of the current time as its request
        // code. This keeps it a non-negative int, and it differs from earlier pushes so their
        // one-shot intents are not reused.
        NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);


        // Intent wrapper for launch intent -> pending intent
        PendingIntent pelaunchIntent = PendingIntent.getActivity(context,
                (int)(System.currentTimeMillis() & 0xfffffff),
                launchIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = null;

        Notification notification = null;
        // A failure to look up or create the channel drops the push entirely, since a
        // channel-bound notification could not be posted.
        if (platformVersion >= Build.VERSION_CODES.O) {
            try {
                checkNewNotificationChannel(nm, context, channelID, customSound);
            }
            catch (Exception e) {
                e.printStackTrace();
                return;
            }

            builder = new NotificationCompat.Builder(context, channelID);
        } else {
            builder = new NotificationCompat.Builder(context);
        }

        // Below Lollipop the "_n" variant resolved above is used as the small icon; from Lollipop
        // on, the normal icon is used.
        builder.setSmallIcon(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? iconNeg : iconRes);
        builder.setTicker(shortText);
        builder.setWhen(launchTime);
        builder.setDefaults(Notification.DEFAULT_LIGHTS);

        builder.setAutoCancel(true);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        // A notification color of pure black in the resources means "leave the color unset".
        if (context.getResources().getColor(R.color.lollipop_notification_color) != Color.parseColor("#000000")) {
            builder.setColor(context.getResources().getColor(R.color.lollipop_notification_color));
        }

        // Prepare layout for notifications
        final boolean custom = context.getResources().getBoolean(R.bool.custom_layout_notifications) && foreground;

        // The custom small layout is used only when the resource flag is on and the push arrived
        // in the foreground; otherwise the standard layout with expanded text is used.
        if (custom) {

            // Prepare layout for notifications
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.o7_notification_small);

            remoteViews.setImageViewResource(R.id.o7_notification_image, R.mipmap.ic_launcher);
            remoteViews.setTextViewText(R.id.o7_notification_title, title);
            remoteViews.setTextViewText(R.id.o7_notification_text, longText);

            // Set layout to builder
            builder.setCustomContentView(remoteViews);
        }

        // Set custom sound for push notification if defined or also use default one
        if (b.containsKey("sound")) {
            if (b.getString("sound") != null && !b.getString("sound").equals("true")) {
                builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + b.getString("sound").replace(".wav", "")));
            }
            else {
                builder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND);
            }
        }

        builder.setContentIntent(pelaunchIntent);
        builder.setContentTitle(title);
        builder.setContentText(longText);

        // Only pre-Lollipop notifications get a large icon, decoded from the resolved normal icon.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), iconRes));
        }

        // Show the stacked text of the notification group
        if (!custom) {
            // Text is stacked only for the standard layout; a grouped push also updates the stored
            // text for its group.
            String expanded = storeExpandedNotification(context, longText, group);
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(expanded));
        }

        // Handles "button1" and "button2"; each present label adds an action that opens a copy of
        // the launch intent.
        for (int i = 1; i <= 2; i++) {
            if (b.getString("button" + i) != null) {

                int id = 0, altId = 0;

                // The "iconN" name is looked up first in the app's drawables and then in the
                // platform's; the app's wins, and if neither resolves the icon id stays 0.
                if (b.getString("icon" + i) != null) {
                    id = context.getResources().getIdentifier(b.getString("icon" + i), "drawable", context.getPackageName());
                    altId = context.getResources().getIdentifier(b.getString("icon" + i), "drawable", "android");
                }

                // Pass-on the intent to generated notifs as well
                Intent nlaunchIntent = new Intent(launchIntent);
                // The copied intent keeps all launch extras, and "actionN" is added as
                // notification_action so the activity can tell which button was tapped.
                if (b.getString("action" + i) != null) {
                    nlaunchIntent.putExtra("notification_action", b.getString("action" + i));
                }

                int icon = id == 0 ? altId : id;

                String text = b.getString("button" + i);

                // Adding i to the time gives each button a request code different from the main
                // intent and from the other button for the same push.
                PendingIntent pnlaunchIntent = PendingIntent.getActivity(context,
                        (int)((System.currentTimeMillis() + i) & 0xfffffff),
                        nlaunchIntent,
                        PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                    builder.addAction(icon, text, pnlaunchIntent);

                } else {
                    builder.addAction(new NotificationCompat.Action.Builder(icon, text, pnlaunchIntent).build());
                }
            }
        }

        notification = builder.build();
        // FLAG_SHOW_LIGHTS is added after build because the builder only requested DEFAULT_LIGHTS.
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;

        // With group 3 the id is 1232 + 3 = 1235, so a later push in group 3 replaces it. A "like"
        // push takes its id from the current time, so each one stays separate.
        if (!b.containsKey("like")) {
            nm.notify(NOTIFICATION_ID + group, notification);
        } else {
            nm.notify((int)System.currentTimeMillis(), notification);
        }


        // Check if the push carries reward
        if (b.containsKey("reward") && !b.containsKey("brush") && !b.containsKey("like") && !b.containsKey("swamp")) {
            // Store status
            storeNotification(context, "gotNotification");
            // Bradcast the push reward receipt so that client code can react (like update UI)
            Intent pushIntent = new Intent(context.getPackageName() + ".REWARDEDPUSH");
            // This branch covers reward pushes that are not brush, like or swamp pushes: it sets
            // the general flag and broadcasts <package>.REWARDEDPUSH carrying the original
            // intent's extras.
            pushIntent.putExtras(intent);

            context.sendBroadcast(pushIntent);
            Logger.debug(TAG, "Sending broadcast %s.REWARDEDPUSH", context.getPackageName());
        } else {
            // Store that got a push notification for this particular type of push
            if (b.containsKey("brush")) {
                // Every other push sets a flag for its type, if any, and broadcasts <package>.PUSH
                // with the original extras; a reward push that also carries brush, like or swamp
                // takes this path.
                storeNotification(context, "gotBrushNotification");
            } else if (b.containsKey("like")) {
                storeNotification(context, "gotLikeNotification");
            } else if (b.containsKey("swamp")) {
                storeNotification(context, "swamp", b.getString("swamp"));
            }
            // Bradcast the push receipt so that client code can react (like update UI)
            Intent pushIntent = new Intent(context.getPackageName() + ".PUSH");
            pushIntent.putExtras(intent);
            context.sendBroadcast(pushIntent);
            Logger.debug(TAG, "Sending broadcast %s.PUSH", context.getPackageName());
        }

        // ================
        // ==[ BigQuery ]==
        // ================
        boolean fireEvent = false;
        // The event goes straight to EventBus only when both flags end up true; otherwise it is
        // built now and queued through BQEventQueue.
        boolean sentFromMain = false;

        BigQueryEvent.Builder bqEventSend;

        // Log event to BQ
        if (b.containsKey("reminder")) {
            // Reminder pushes are logged as "notification"/"send" with the altId as P2, and they
            // always take the queue path.
            bqEventSend = new BigQueryEvent.Builder("notification", "send");
            bqEventSend.setP1("ordinary");
            bqEventSend.setP2(b.getString("altId"));

            if (!b.containsKey("reminder")) {
                bqEventSend.setP4(1L);
            }

            fireEvent = false;
            sentFromMain = false;
        } else {

            // Other pushes are logged as "notification-remote"/"show"; P1 and P2 carry "pnd" and
            // "mID" when present.
            bqEventSend = new BigQueryEvent.Builder("notification-remote", "show");

            if (b.containsKey("pnd")) {
                bqEventSend.setP1(b.getString("pnd"));
            }
            if (b.containsKey("mID")) {
                bqEventSend.setP2(b.getString("mID"));
            }
            // This is the app's foreground state at logging time, checked again here rather than
            // taken from the foreground parameter.
            if (Util.isAppInForeground(context)) {
                bqEventSend.setP5("app-active");
                fireEvent = true;
            } else {
                fireEvent = false;
            }

            // "fE" must parse as the boolean true; any other value or a missing key counts as
            // false.
            sentFromMain = b.containsKey("fE") ? Boolean.parseBoolean(b.getString("fE")) : false;

            // Create tag list with parameter data
            JsonObject tags = new JsonObject();
            // Every non-null extra is recorded as a string property; for example "group" = 2 is
            // stored as "2". This JSON becomes the event's custom data.
            Set<String> keys = b.keySet();
            for (String key : keys) {
                Object tag = b.get(key);
                if (tag != null) {
                    tags.addProperty(key, tag.toString());
                }
            }

            // Set tags to BigQuery custom data
            bqEventSend.setCustomData(tags.toString());
        }

        // Mark notifications that carry buttons
        if (b.containsKey("button1") || b.containsKey("button2")) {
            // P3 = 1 marks a notification with buttons, whichever branch built the event.
            bqEventSend.setP3(1L);
        }
        // ================
        // ==[ BigQuery ]==
        // ================

        if (fireEvent && sentFromMain) {
            // The unbuilt builder is handed to EventBus on the main thread, leaving it to the
            // listener to build and send the event.
            Util.postOnMainThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getInstance().fireEvent(CommonEvents.PUSH_NOTIFICATION_SHOW, bqEventSend);
                        }
                    }
            );
        } else {
            // Queued events are built with the context here, which covers reminder pushes and any
            // push while the app is not both active and flagged with fE.
            BQEventQueue.logEvent(context, bqEventSend.build(context));
        }

    }

    /**
     * Handle onRegistered push event.
     * Push is now registered on device.
     *
     * @param context current context
     * @param registrationID registration ID
     */
    public static void onRegistered(final Context context, final String registrationID) {
        Logger.debug(TAG, "Push registration!");

        // The device counts as opted in as soon as the token arrives, before and regardless of the
        // backend result.
        toggleUserOptedInPushNotifications(context, true);

        // Restores the account id and package override only if the in-memory request context looks
        // empty.
        applyRequestParametersFromSharedPreferencesMaybe(context);

        String body = null;
        try {
            // The body is {"pushToken": <registrationID>}. If JSON building fails, the request is
            // still sent with a null body.
            JSONObject json = new JSONObject();
            json.put("pushToken", registrationID);
            body = json.toString();
        }
        catch (JSONException e) {
            Logger.error(TAG, "Cannot create JSONObject", e);
            body = null;
        }
        final String requestBody = body;

        // Register push on backend.
        Thread thread = new Thread() {
            public void run() {
                // The network call runs on a new thread. SUBSCRIBED_TO_PUSH is posted to the main thread,
                // but the observer is called on this worker thread.
                if (sendPushRequest(context, requestBody, RESTClient.RequestType.POST)) {
                    Logger.debug(TAG, "Push successfully registered on backend");

                    Util.postOnMainThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    EventBus.getInstance().fireEvent(CommonEvents.SUBSCRIBED_TO_PUSH);
                                }
                            }
                    );

                    // The observer hears about registration only after the backend confirms; a
                    // failed request leaves it uncalled with no retry.
                    if (pushObserver != null) {
                        pushObserver.onRegistered(registrationID);
                    }
                }
            }

        };

        thread.start();
    }

    /**
     * Handle onUnregistered push event.
     * Push is now unregistered on device.
     *
     * @param context current context
     * @param registrationID registration ID
     */
    public static void onUnregistered(final Context context, final String registrationID) {
        Logger.debug(TAG, "Push unregistration!");

        // The opt-in flag is cleared immediately, so background pushes are ignored even if the
        // backend DELETE later fails.
        toggleUserOptedInPushNotifications(context, false);

        // UN-register push on the backend as well
        Thread thread = new Thread() {
            public void run() {
                // The observer and UNSUBSCRIBED_TO_PUSH fire only when the backend confirms; a failure is
                // only logged.
                if (sendPushRequest(context, null, RESTClient.RequestType.DELETE)) {
                    Logger.debug(TAG, "Push successfully unregistered on backend");

                    Util.postOnMainThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    EventBus.getInstance().fireEvent(CommonEvents.UNSUBSCRIBED_TO_PUSH);
                                }
                            }
                    );

                    if (pushObserver != null) {
                        pushObserver.onUnregistered();
                    }
                }
            }
        };

        thread.start();
    }

    /**
     * Check if push is opted in or opted out.
     * @param context current context
     */
    public static boolean isUserOptedInPushNotifications(Context context) {
        SharedPreferences sp = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // A device that never registered reads as not opted in.
        return sp.getBoolean(PUSH_NOTIFICATION_SUBSCRIBED_STATUS, false);
    }

    /**
     * Set push notification token.
     * @param context current context
     * @param token current token
     */
    public static void setFirebasePushNotificationToken(final Context context, final String token) {
        SharedPreferences sp = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sp.edit();
        // Overwrites any earlier token; passing null stores null, so
        // getFirebasePushNotificationToken then returns null.
        prefsEditor.putString(PUSH_NOTIFICATION_FIREBASE_TOKEN, token);

        prefsEditor.apply();
    }

    /**
     * Set push notification subscribed/unsubscribed.
     * @param context current context
     * @param subscribed true - push notification subscribe
     *                   false - push notification unsubscribe
     */
    public static void toggleUserOptedInPushNotifications(Context context, boolean subscribed) {
        SharedPreferences sp = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sp.edit();
        // Written asynchronously through apply, but the in-memory value is updated at once for
        // later reads in the same process.
        prefsEditor.putBoolean(PUSH_NOTIFICATION_SUBSCRIBED_STATUS, subscribed);

        prefsEditor.apply();
    }

    /**
     * Store notification text for its group.
     * @param context
     * @param msg
     * @param group notification group, 0 - not grouped
     * @return expanded notification, at most 10 lines
     */
    private static String storeExpandedNotification(final Context context, final CharSequence msg, int group) {
        String msgString = String.valueOf(msg);
        // The message as text; a null msg becomes the string "null".
        String content = "" + msgString;

        // Ungrouped text is returned as is and never stored.
        if (group == 0) {
            return content;
        }

        SharedPreferences sp = context.getSharedPreferences(EXPANDED_NOTIFICATIONS, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sp.edit();
        String storeID = "" + group;

        if (sp.contains(storeID)) {
            // Newest first: with "a\nb" stored for group 2 and a new message "c", the stored and
            // shown text becomes "c\na\nb". The full history stays stored even past 10 lines.
            content = msg + "\n" + sp.getString(storeID, "");
        }

        prefsEditor.putString(storeID, content);
        prefsEditor.apply();

        // Only the display is capped: 12 stored lines give the first, that is newest, 10 joined by
        // newlines.
        String[] content_array = content.split("\n");
        String limited = "";

        if (content_array.length > 10) {
            for (int i=0; i < 10; i++) {
                limited += (content_array[i] + '\n');
            }

            // Drops the newline added after the tenth line.
            content = limited.substring(0, limited.length()-1);
        }

        return content;
    }

    // Stores notification into SharedPrefs.
    private static void storeNotification(final Context context, final String key) {
        storeNotification(context, key, null);
    }

    // Stores notification into SharedPrefs.
    private static void storeNotification(final Context context, final String key, final String param) {
        SharedPreferences sp = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sp.edit();
        // Sets the given key to true; checkAndResetGotPushNotification reads and clears it later.
        prefsEditor.putBoolean(key, true);
        if (key.equals("gotBrushNotification")) {
            // Brush pushes also record the time they arrived under a separate key.
            prefsEditor.putLong("gotBrushNotificationTS", System.currentTimeMillis());
        }
        else if (key.equals("swamp")) {
            // For swamp, the pushed value is also written under the same "swamp" key after the
            // boolean.
            prefsEditor.putString(key, param);
        }
        
        prefsEditor.apply();
    }


    private static void checkNewNotificationChannel(
            NotificationManager nm,
            final Context context,
            final String channelID,
            final String customSound) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        // An existing channel is left untouched, so a changed sound in later pushes does not alter
        // a channel that was created earlier.
        NotificationChannel chan = nm.getNotificationChannel(channelID);
        if (chan != null) {
            return;
        }

        chan = createNotificationChannel(context, channelID, customSound);
        // Called only when no channel with this id exists.
        nm.createNotificationChannel(chan);
    }

    private static NotificationChannel createNotificationChannel(
            final Context context,
            String channelID,
            String customSound
    ) {

        // Underscores become spaces and the first letter is capitalized, so "daily_rewards"
        // becomes the visible name "Daily rewards".
        String channelName = StringUtils.capitalize(channelID.replaceAll("_", " "));

        NotificationChannel chan = null;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return chan;
        }

        Uri soundUri = null;

        // A push that names a sound gets default importance; without one the channel gets low
        // importance and the raw sound "tf_notification".
        if (customSound != null) {
            chan = new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
        } else {
            chan = new NotificationChannel(channelID, channelName, NotificationManager.IMPORTANCE_LOW);
            customSound = "tf_notification";
        }

        soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + customSound.replace(".wav", ""));

        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();

        chan.setSound(soundUri, audioAttributes);
        chan.enableLights(true);
        // The channel's light color comes from the same resource that tints notifications on
        // Lollipop and later.
        chan.setLightColor(context.getResources().getColor(R.color.lollipop_notification_color));
        chan.enableVibration(false);

        return chan;
    }

    /**
     * Send push register/unregister request to the backend.
     *
     * @param context Android Context
     * @param data request body
     * @param requestType POST or DELETE. Delete will unregister push on backend.
     */
    private static boolean sendPushRequest(final Context context, final String data, final RESTClient.RequestType requestType) {

        // Without a uid, no request is sent and the caller treats the call as failed, so no
        // success events fire.
        String uid = FelisCore.appDeviceContext.getUid();
        if (uid == null) {
            Logger.warning("PushHandler", "UID is null, not sending push subscribe request at the moment");
            return false;
        }


        // The push service URL comes from remote config; if it is missing or blank, the call
        // returns false without any network access.
        ServiceUrls serviceUrls = ServiceLocator.getRemoteConfigManager().getServiceUrls();
        String platformUrl = null;
        if(serviceUrls != null) {
            platformUrl = serviceUrls.getPushNotificationProvider();
        }

        if (!StringUtils.hasText(platformUrl)) {
            return false;
        }

        // The base URL is adjusted by FunNetworks.replaceApps2Maybe and then gets the common query
        // parameters for the PUSH_NOTIFICATION signature type.
        String reqUrl = FunNetworks.replaceApps2Maybe(platformUrl, context);
        reqUrl += RESTClient.getCommonQueryParams(context, SignatureType.PUSH_NOTIFICATION);

        Logger.debug(TAG, "push request url = %s", reqUrl);

        Map<String, String> headers = new TreeMap<>();
        // Headers are kept in a TreeMap, so they are passed sorted by name.
        headers.put("Content-Type", "application/json");

        MyHttpResponse res = null;
        int internalStatusCode = -1;

        try {

            // The StringBuilder is passed to RESTClient.getResponse as a parameter; its contents
            // are not read afterwards.
            StringBuilder sig = new StringBuilder();

            res = RESTClient.getResponse(
                    reqUrl,
                    data,
                    requestType,
                    FelisCore.appDeviceContext.getUserAgentName(),
                    sig,
                    null,
                    headers);

            InputStream is = res.getResponse();
            // The whole response body is read and parsed as JSON; a body that is not JSON throws,
            // which leaves internalStatusCode at -1 and makes the result false.
            JSONObject json = new JSONObject(Util.textStreamAsString(is));

            // The push backend may report its own error code in the body even with HTTP 200,
            // so the received body has to be checked as well.
            if (json.has("responseCode")) {
                internalStatusCode = json.getInt("responseCode");
            }

        } catch (Exception e) {
            // Any failure during the request or the parsing is only logged, and the method falls
            // through to the final check.
            Logger.error(TAG, "Cannot register/unregister Push on backend", e);
            Logger.error(TAG, "Check signature magic (file 'assets/signature.json')", e);
        } finally {
            if (res != null) {
                // The connection is closed on both success and failure; the HTTP status is read
                // from res afterwards in the return check.
                res.closeConnection();
            }
        }

        // Success needs HTTP 200 and an internal code of 204
        return res != null && res.getResponseCode() == HttpURLConnection.HTTP_OK
                && internalStatusCode == HttpURLConnection.HTTP_NO_CONTENT;
    }
}
