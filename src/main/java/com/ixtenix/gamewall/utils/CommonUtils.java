/*
 * Static helpers behind a game wall screen. They read and write small pieces of state in several
 * SharedPreferences files, build icon URLs, load fonts, drawables and masked bitmaps, size header
 * views from the display, and launch apps or URLs for promoted offers. setMinigameClick counts
 * mini-game clicks into one file, and getMinigameClicks copies those counts into a second file,
 * which also holds the session counter and the fresh-load flag. Video impressions per zone sit in
 * their own file next to a first-impression timestamp. postStartPromoOffer either opens an
 * installed advertiser app directly or, behind a spinner dialog, opens the offer's URLs on a
 * background worker thread.
 */
package com.ixtenix.gamewall.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;

import com.ixtenix.billing.PayingUserUtil;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.gamewall.R;
import com.ixtenix.gamewall.data.GWBaseData;
import com.ixtenix.gamewall.data.GWMiniGame;
import com.ixtenix.gamewall.data.GWOfferData;
import com.ixtenix.gamewall.ui.dialogs.GWDialogSpinner;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Common utility functions
 */
public class CommonUtils {
    /**
     * Log tag taken from the class's simple name, used by most log calls here.
     */
    private static final String TAG = CommonUtils.class.getSimpleName();

    /**
     * Name of the private preferences file used by the integer, long and string getters and
     * setters; the boolean pair uses the default preferences file instead.
     */
    private static final String SHARED_PREF_KEY = "o7gamewall";
    /**
     * File holding per-game click counts keyed by app id, plus the "gameWallSession" counter and
     * the "isFreshLoad" flag, so those two keys share space with app ids.
     */
    private static final String PREF_MINIGAMES_IMP = "o7gw_minigames";
    /**
     * File where setMinigameClick accumulates click counts before getMinigameClicks copies them
     * into the file above.
     */
    private static final String PREF_MINIGAMES_NEW = "o7gw_minigames_new";

    /**
     * Separate files for the stored random id list and the native-ad switch.
     */
    private static final String PREF_RANDOM_ITEMS = "o7gw_randomitems";
    private static final String PREF_NATIVE_AD_ALLOWED = "o7gw_nativeadallowed";

    /**
     * The video impression file is cleared as a whole, so it must hold nothing but zone counts and
     * the "ts" timestamp; the scroll offset file is likewise cleared wholesale by
     * resetListScrollOffset.
     */
    private static final String PREF_VIDEO_IMP_CNT = "o7gw_videoimpcnt";
    private static final String PREF_LIST_SCROLL_OFF = "o7gw_listscrolloffset";

    /**
     * Format templates whose single %s placeholder receives the app id.
     */
    private static final String CDN_ICON = "https://cdn.gamewall.example/gw/%s_icon.png";
    private static final String CDN_VCICON = "https://cdn.gamewall.example/gw/%s_vc.png";

    /**
     * Icons per row fall back to three in portrait and four in landscape.
     */
    private static final int DEFAULT_ICON_NUMBER_PORTRAIT = 3;
    private static final int DEFAULT_ICON_NUMBER_LANDSCAPE = 4;

    public static boolean getBooleanPreference(Context ctx, String key, boolean defaultValue) {
        // Reads the default preferences file, not SHARED_PREF_KEY, so values set with
        // setIntegerPreference and the like are not visible here.
        SharedPreferences currPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        return currPrefs != null ? currPrefs.getBoolean(key, defaultValue) : defaultValue;
    }

    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    public static int getDefaultIconNumber(boolean isPortrait) {
        return (isPortrait) ? DEFAULT_ICON_NUMBER_PORTRAIT : DEFAULT_ICON_NUMBER_LANDSCAPE;
    }

    //getting drawable resource id using its name
    public static int getDrawableFromActivityResource(String resourceCodeName, Activity activity) {
        // getIdentifier returns 0 when no drawable of that name exists in the activity's package;
        // callers must check for 0.
        return activity.getResources().getIdentifier(resourceCodeName, "drawable", activity.getPackageName());
    }

    public static Drawable getDrawableFromName(String drawableCodeName, Context context) {
        // Looks the drawable up by name at runtime; resource id 0 means the name is unknown.
        int resId = context.getResources().getIdentifier(drawableCodeName, "drawable", context.getPackageName());

        if (resId == 0) {
            return null;
        }
        // Decoding can still fail for non-bitmap drawables such as XML shapes, in which case null
        // is returned rather than a drawable.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        if (bitmap == null) {
            return null;
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Reads the session counter from the click-count file, defaulting to 0 before
     * setGameWallSessionCounter has ever run.
     */
    public static int getGameWallSessionCounter(Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences(PREF_MINIGAMES_IMP, Context.MODE_PRIVATE);
        return settings.getInt("gameWallSession", 0);
    }

    /**
     * Picks the title or body font file name from string resources and loads it from the assets
     * "fonts/" folder; a blank name or any load failure yields null, so callers should keep the
     * default typeface.
     */
    public static Typeface getFont(Context ctx, boolean useTitleFont) {
        try {
            String fileTitle = "";
            if (useTitleFont) {
                fileTitle = ctx.getResources().getString(R.string.gw_title_font_file);
            } else {
                fileTitle = ctx.getResources().getString(R.string.gw_font_file);
            }
            if (hasText(fileTitle)) {
                return Typeface.createFromAsset(ctx.getAssets(), "fonts/" + fileTitle);
            }
        } catch (Exception ex) {
            Logger.debug(TAG, "Error setting font...");
        }
        return null;
    }

    public static String getIconUrl(String appid) {
        return String.format(CDN_ICON, appid);
    }

    public static Integer getIntegerPreference(Context ctx, String key) {
        // -1 is the sentinel for "not stored", so a caller cannot tell a stored -1 from a missing
        // key.
        Integer retval = -1;

        SharedPreferences currPrefs;
        currPrefs = ctx.getSharedPreferences(SHARED_PREF_KEY, Context.MODE_PRIVATE);
        if (currPrefs != null) {
            retval = currPrefs.getInt(key, -1);
        }

        return retval;
    }

    public static JSONArray getJSONArrayFromObject(JSONObject obj, String key) {
        // Accepts a key holding either an array or a single object: an array is returned as is, a
        // lone object is wrapped in a one-element array, and anything else gives an empty array,
        // so the result is not null.
        JSONArray jsarr = obj.optJSONArray(key);
        if (jsarr == null) {
            jsarr = new JSONArray();
            JSONObject jso = obj.optJSONObject(key);
            if (jso != null) {
                jsarr.put(jso);
            }
        }
        return jsarr;
    }

    public static String getLanguageCode() {
        return Locale.getDefault().getLanguage();
    }

    public static int getListScrollOffset(Context ctx, String className) {
        // Offsets are keyed by class name; a null or empty name reads as offset 0 and is never
        // looked up.
        if (className == null || className.isEmpty()) {
            return 0;
        }
        SharedPreferences settings = ctx.getSharedPreferences(PREF_LIST_SCROLL_OFF, Context.MODE_PRIVATE);
        return settings.getInt(className, 0);
    }

    public static long getLongPreference(Context ctx, String key) {
        // Same -1 sentinel as getIntegerPreference, read from the same file.
        long retval = -1;

        SharedPreferences currPrefs;
        currPrefs = ctx.getSharedPreferences(SHARED_PREF_KEY, Context.MODE_PRIVATE);
        if (currPrefs != null) {
            retval = currPrefs.getLong(key, -1);
        }

        return retval;
    }

    /**
     * The annotation silences lint for context.getDrawable, which is only reached on API 21 and
     * above thanks to the runtime check.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Drawable getMaskDrawable(Context context, int maskId) {
        Drawable maskDrawable;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            maskDrawable = context.getDrawable(maskId);
        } else {
            maskDrawable = context.getResources().getDrawable(maskId);
        }
        // A null drawable is turned into an IllegalArgumentException, so callers get a drawable or
        // an exception, never null.
        if (maskDrawable == null) {
            throw new IllegalArgumentException("maskId is invalid");
        }
        return maskDrawable;
    }

    /**
     * With getNewClicks false this just reads the current counts, defaulting to 0 per app id. With
     * true it first overwrites each game's current count with its count from the new-click file,
     * so a later call with false returns the same numbers. Games missing from either file come
     * back as 0.
     */
    public static HashMap<String, Integer> getMinigameClicks(Context ctx, List<GWBaseData> games, boolean getNewClicks) {
        SharedPreferences sharedPreferencesEnabled = ctx.getSharedPreferences(PREF_MINIGAMES_IMP, Context.MODE_PRIVATE);
        HashMap<String, Integer> clicks = new HashMap<String, Integer>();
        if (getNewClicks) {
            //copy the new click counts into the current ones and return them
            SharedPreferences sharedPreferencesNew = ctx.getSharedPreferences(PREF_MINIGAMES_NEW, Context.MODE_PRIVATE);
            for (GWBaseData game : games) {
                // One editor and apply per game; each write is queued asynchronously while the
                // returned map is filled from the source file directly.
                sharedPreferencesEnabled.edit()
                    .putInt(game.getAppId(), sharedPreferencesNew.getInt(game.getAppId(), 0)).apply();
                clicks.put(game.getAppId(), sharedPreferencesNew.getInt(game.getAppId(), 0));
            }

        } else {
            for (GWBaseData game : games) {
                clicks.put(game.getAppId(), sharedPreferencesEnabled.getInt(game.getAppId(), 0));
            }
        }

        return clicks;
    }

    /**
     * Reverses setRandomIds: parses the stored JSON array and converts each element to a string.
     * Returns null when nothing was stored or the text cannot be parsed, so callers must treat
     * null as "no saved order".
     */
    public static List<String> getRandomIds(Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences(PREF_RANDOM_ITEMS, Context.MODE_PRIVATE);
        String encoded = settings.getString("randomIds", null);
        if (encoded == null) {
            return null;
        }

        try {
            JSONArray jsarr = new JSONArray(encoded);

            ArrayList<String> ids = new ArrayList<String>(jsarr.length());
            for (int ix = 0; ix < jsarr.length(); ix++) {
                ids.add(jsarr.get(ix).toString());
            }
            return ids;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Reads the pending count from the new-click file, which is the one setMinigameClick writes.
     */
    public static Integer getSpecificMiniGameClick(Context ctx, GWMiniGame game) {
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(PREF_MINIGAMES_NEW, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(game.getAppId(), 0);
    }

    public static String getStringPreference(Context ctx, String key) {
        String retval = null;

        SharedPreferences currPrefs;
        currPrefs = ctx.getSharedPreferences(SHARED_PREF_KEY, Context.MODE_PRIVATE);
        if (currPrefs != null) {
            retval = currPrefs.getString(key, null);
        }

        return retval;
    }

    public static String getVcIconUrl(String appid) {
        return String.format(CDN_VCICON, appid);
    }

    /**
     * The count for a zone is read after an age check: if the first-impression timestamp is more
     * than 86,400,000 ms (24 h) old, the whole file is cleared, so every zone drops back to 0. For
     * example, a count of 3 stored 25 hours ago reads as 0.
     */
    public static int getVideoImpCount(Context activity, String zone) {
        SharedPreferences currPrefs = activity.getSharedPreferences(PREF_VIDEO_IMP_CNT, Context.MODE_PRIVATE);
        //is a timestamp stored?
        if (currPrefs.contains("ts")) {
            long timeLastImp = currPrefs.getLong("ts", 0);
            long currTime = System.currentTimeMillis();
            //is the stored timestamp more than 24hrs old
            if ((currTime - timeLastImp) > 24 * 60 * 60 * 1000) {
                //reset
                currPrefs.edit().clear().apply();
            }
        }
        // After a clear, the apply may still be pending, but SharedPreferences serves reads from
        // its in-memory copy, so contains already sees the cleared state.
        if (currPrefs.contains(zone)) {
            return currPrefs.getInt(zone, 0);
        }

        return 0;
    }

    public static boolean hasText(String value) {
        // Whitespace-only strings count as having no text.
        return value != null && !value.trim().isEmpty();
    }

    /**
     * The timestamp is written only when absent, so the 24-hour window starts at the first
     * impression after a reset, not the latest one. Each call then adds one to the zone's count,
     * starting from 0 when the zone is missing.
     */
    public static void incrementVideoImpCount(Context activity, String zone) {
        SharedPreferences currPrefs = activity.getSharedPreferences(PREF_VIDEO_IMP_CNT, Context.MODE_PRIVATE);
        int curr = 0;
        //store the timestamp of the first impression
        if (!currPrefs.contains("ts")) {
            long currTime = System.currentTimeMillis();
            currPrefs.edit().putLong("ts", currTime).apply();
        }

        if (currPrefs.contains(zone)) {
            curr = currPrefs.getInt(zone, 0);
        }
        currPrefs.edit().putInt(zone, ++curr).apply();
    }

    public static boolean isAppInstalled(Context ctx, String packageId) {
        // getPackageInfo throws NameNotFoundException for unknown packages; any exception is
        // treated as "not installed".
        try {
            ctx.getPackageManager().getPackageInfo(packageId, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True when the device language code is Chinese or Japanese; any failure counts as false.
     */
    public static boolean isAutoScaleTextType() {
        try {
            final String lang = getLanguageCode();
            if ("zh".equalsIgnoreCase(lang) || "ja".equalsIgnoreCase(lang)) {
                return true;
            }

        } catch (Exception ex) {
            //eat up..
        }
        return false;
    }

    public static boolean isFreshLoad(Context ctx) {
        SharedPreferences currPrefs = ctx.getSharedPreferences(PREF_MINIGAMES_IMP, Context.MODE_PRIVATE);
        // Defaults to true until setFreshLoad stores a value.
        return currPrefs != null ? currPrefs.getBoolean("isFreshLoad", true) : false;
    }

    public static boolean isNativeAdAllowed(Context ctx) {
        SharedPreferences currPrefs = ctx.getSharedPreferences(PREF_NATIVE_AD_ALLOWED, Context.MODE_PRIVATE);
        // The stored flag defaults to true and is then overridden to false for paying users, so a
        // paid user never gets native ads whatever was stored.
        boolean adAllowed = currPrefs.getBoolean("nativeAdAllowed", true);

        adAllowed = adAllowed && !PayingUserUtil.isPaidUser(ctx);

        return adAllowed;
    }

    public static boolean isOnline(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            // A connecting network counts as online as well as a connected one; a missing active
            // network or any exception gives false.
            return ((ni != null) && (ni.isConnectedOrConnecting()));
        } catch (Exception e) {
            Logger.debug("CommonUtils", "Failed to get connectivity service", e);
            return false;
        }
    }

    public static boolean isPortrait(Context ctx) {
        // Orientation comes from a boolean resource, so it follows the resource qualifiers chosen
        // by the system rather than the current view size.
        return ctx.getResources().getBoolean(R.bool.is_portrait);
    }

    public static boolean isRTL(Locale loc) {
        // Judges direction from the first character of the locale's name written in its own
        // language; Hebrew and Arabic script both count as right-to-left.
        int directionality = Character.getDirectionality(loc.getDisplayName(loc).charAt(0));
        return directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT
            || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
    }

    public static boolean isZhCn() {
        try {
            final String lang = getLanguageCode();
            final String country = getCountryCode();
            // Joins language and country as "lang_COUNTRY" and compares case-insensitively, so
            // only mainland Chinese locales match.
            if ("zh_CN".equalsIgnoreCase(lang + "_" + country)) {
                return true;
            }

        } catch (Exception ex) {
            //eat up..
        }
        return false;
    }

    public static void openApp(Context context, String scheme, String callstring) {
        try {
            // The scheme argument is used as a package name for the launch intent. If the package
            // has no launcher activity the intent is null and the exception goes to the catch
            // below, which only logs it.
            Intent activity = context.getPackageManager().getLaunchIntentForPackage(scheme);
            activity.setData(Uri.parse(callstring));
            // NEW_TASK is needed when the context is not an Activity; CLEAR_WHEN_TASK_RESET lets
            // the launched screen be dropped when the user relaunches from the home screen.
            activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            context.startActivity(activity);
        } catch (Exception e) {
            Logger.debug(TAG, "Failed to open app: " +scheme);
        }
    }

    /**
     * Unlike openApp, failures such as no handler for the URI propagate to the caller.
     */
    public static void openUrl(Context ctx, String url) throws Exception {
        Uri uri = Uri.parse(url);
        Intent in = new Intent(Intent.ACTION_VIEW, uri);
        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        ctx.startActivity(in);
    }

    /**
     * When tapping advertiser icon and the advertiser is installed,
     * the app is opened immediately via intent; otherwise the offer's
     * action url is opened and its click url is resolved on a worker thread.
     *
     * @param game
     * @param context
     * @param backendCommunication
     */
    public static void postStartPromoOffer(GWBaseData game, final Context context, final BackendCommunication backendCommunication) {

        Logger.debug(TAG, "Starting promo offer " +game.getAppId());

        // A dedicated low-priority looper thread is created per call; each path below quits it, so
        // the thread ends once its work is done.
        HandlerThread st = new HandlerThread("AdvertiserWorker", Process.THREAD_PRIORITY_BACKGROUND);
        st.start();
        
        Looper looper = st.getLooper();
        Handler handler = new Handler(looper);
        
        // For installed advertisers the app is opened directly and the method returns before any
        // dialog or network work happens.
        if (CommonUtils.isAppInstalled(context, game.getAppId())) {
            try {
                CommonUtils.openApp(context, game.getAppId(), "");
                st.quit();
                return;
            } catch (ActivityNotFoundException e) {
                Logger.debug(TAG, "Cannot open presumably installed advertiser " + game.getAppId());
            }
        }

        // The spinner stays up until the posted runnable finishes, which covers the back-end call.
        final GWDialogSpinner dialog = new GWDialogSpinner(context);
        dialog.show();
        
        // Runs on the worker looper with no delay, so the blocking back-end resolve does not
        // happen on the caller's thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.debug(TAG, "Starting server promo offer " +game.getAppId());

                try {
                    if (game instanceof GWOfferData) {
                        GWOfferData offer = (GWOfferData) game;
                        boolean openedvcUrl = true;
                        
                        // When an action URL is present it is opened first and openedvcUrl becomes
                        // false. The click URL is still resolved below, but its result is not
                        // opened. Without an action URL the resolved click URL is what the user
                        // sees.
                        if (hasText(offer.getActionUrl())) {
                            openedvcUrl = false;
                            try {
                                openUrl(context, offer.getActionUrl());
                            } catch (Exception ex) {
                                Logger.debug(TAG, "Failed to open promo action url " + offer.getActionUrl());
                            }
                        }

                        StringBuilder sb = new StringBuilder(offer.getClickUrl());

                        // The last two arguments pass true and whether the click URL result will
                        // be opened, letting the back end treat the two cases differently.
                        String clickUrl = backendCommunication.resolveDeepLink(sb.toString(), true, openedvcUrl);
                        if (openedvcUrl && hasText(clickUrl)) {
                            openUrl(context, clickUrl);
                        }
                    }
                } catch (Exception e) {
                    Logger.debug(TAG, "Error starting promo offer " + ((GWOfferData)game).getId());
                }

                // Reached after both success and a caught error, so the spinner is dismissed and
                // the thread stopped in either case.
                dialog.dismiss();
                st.quit();
            }
        }, 0);
    }

    public static void resetListScrollOffset(Context ctx) {
        // Clears every stored offset at once, for all class names.
        ctx.getSharedPreferences(PREF_LIST_SCROLL_OFF, Context.MODE_PRIVATE).edit().clear().apply();
    }

    public static void resetVideoImpCnt(Context activity) {
        SharedPreferences currPrefs = activity.getSharedPreferences(PREF_VIDEO_IMP_CNT, Context.MODE_PRIVATE);
        // Drops all zone counts and the timestamp, so the next increment starts a fresh 24-hour
        // window.
        currPrefs.edit().clear().apply();
    }

    public static boolean setBooleanPreference(Context ctx, String key, boolean value) {
        SharedPreferences currPrefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        if (currPrefs != null) {
            Editor edt = currPrefs.edit();
            edt.putBoolean(key, value);
            // commit writes synchronously and reports success, unlike the apply-based setters
            // here.
            return edt.commit();
        }
        return false;
    }

    public static boolean setFreshLoad(Context ctx, boolean isFresh) {
        SharedPreferences currPrefs = ctx.getSharedPreferences(PREF_MINIGAMES_IMP, Context.MODE_PRIVATE);
        if (currPrefs != null) {
            Editor edt = currPrefs.edit();
            edt.putBoolean("isFreshLoad", isFresh);
            // Stored in the click-count file, where isFreshLoad reads it.
            return edt.commit();
        }
        return false;
    }

    public static void setGameWallSessionCounter(Context ctx, int value) {
        ctx.getSharedPreferences(PREF_MINIGAMES_IMP, Context.MODE_PRIVATE).edit().putInt("gameWallSession", value)
            .apply();
    }

    public static void setImmersiveModeFlags(View rootView) {
        if (rootView != null) {
            // Hides the status and navigation bars and lays content out behind them; the sticky
            // immersive flag lets a swipe show the bars briefly without leaving this mode. A null
            // view is ignored.
            rootView
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    public static boolean setIntegerPreference(Context ctx, String key, Integer value) {
        SharedPreferences currPrefs = ctx.getSharedPreferences(SHARED_PREF_KEY, Context.MODE_PRIVATE);
        // An empty or null key is rejected with false and nothing is written.
        if (currPrefs != null && !TextUtils.isEmpty(key)) {
            Editor edt = currPrefs.edit();
            edt.putInt(key, value);
            return edt.commit();
        }
        return false;
    }

    public static void setListScrollOffset(Context ctx, String className, int offset) {
        // Empty or null class names are ignored, matching getListScrollOffset, which returns 0 for
        // them.
        if (className == null || className.isEmpty()) {
            return;
        }
        ctx.getSharedPreferences(PREF_LIST_SCROLL_OFF, Context.MODE_PRIVATE).edit().putInt(className, offset)
            .apply();
    }

    public static boolean setLongPreference(Context ctx, String key, long value) {
        SharedPreferences currPrefs = ctx.getSharedPreferences(SHARED_PREF_KEY, Context.MODE_PRIVATE);
        if (currPrefs != null && !TextUtils.isEmpty(key)) {
            Editor edt = currPrefs.edit();
            edt.putLong(key, value);
            return edt.commit();
        }
        return false;
    }

    /**
     * The first click of a game stores 0 and later clicks add one, so after three clicks the
     * stored value is 2. Games with no app id are not recorded.
     */
    public static void setMinigameClick(Context ctx, GWMiniGame game) {
        if (game.getAppId() == null || game.getAppId().isEmpty()) {
            return;
        }
        SharedPreferences sharedPreferences = ctx.getSharedPreferences(PREF_MINIGAMES_NEW, Context.MODE_PRIVATE);
        int currentMinigameValue = sharedPreferences.getInt(game.getAppId(), -1);
        if (currentMinigameValue == -1) {
            sharedPreferences.edit().putInt(game.getAppId(), 0).apply();
        } else {
            sharedPreferences.edit().putInt(game.getAppId(), ++currentMinigameValue).apply();
        }
    }

    public static void setNativeAdAllowed(Context ctx, boolean allowed) {
        ctx.getSharedPreferences(PREF_NATIVE_AD_ALLOWED, Context.MODE_PRIVATE).edit().putBoolean("nativeAdAllowed", allowed).apply();
    }

    /**
     * Stores app ids in list order as a JSON array string that getRandomIds parses back; any
     * failure is swallowed and the previous value stays.
     */
    public static void setRandomIds(Context ctx, List<GWBaseData> games) {
        try {
            JSONArray jsarr = new JSONArray();
            for (GWBaseData game : games) {
                jsarr.put(game.getAppId());
            }
            String encoded = jsarr.toString();
            ctx.getSharedPreferences(PREF_RANDOM_ITEMS, Context.MODE_PRIVATE).edit()
                .putString("randomIds", encoded).apply();
        } catch (Exception ex) {
        }
    }

    public static void setStringPreference(Context ctx, String key, String value) {
        SharedPreferences currPrefs = ctx.getSharedPreferences(SHARED_PREF_KEY, Context.MODE_PRIVATE);
        // Uses apply, so the write is asynchronous and no success flag is returned.
        if (currPrefs != null && !TextUtils.isEmpty(key)) {
            Editor edt = currPrefs.edit();
            edt.putString(key, value);
            edt.apply();
        }
    }

    /**
     * Masks a drawable resource with the banner icon mask and returns a new bitmap the size of the
     * mask, or null if either decode fails.
     */
    public static Bitmap cropImage(int srcIcon, Context context){
    	Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), srcIcon); //read bitmap
    	if(bitmap == null)
    		return null; 
    	Bitmap bitmapMask = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_mask_banner); //read bitmap mask
    	if(bitmapMask == null)
    		return null; 
    	
    	Bitmap output = Bitmap.createBitmap(bitmapMask.getWidth(), bitmapMask.getHeight(), Bitmap.Config.ARGB_8888); //create bitmap in which to draw first bitmap combined with mask       
    	if(output == null)
    		return null;
    	
    	// Matching the source density keeps the result drawn at the same physical size as the
    	// source bitmap.
    	output.setDensity(bitmap.getDensity());// setting density
    	
    	Canvas canvas = new Canvas(output);

    	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG); // paint used to apply the mask

    	// DST_IN keeps the already drawn source pixels only where the mask is opaque, scaling
    	// their alpha by the mask's alpha; source pixels beyond the mask's size are cut off by the
    	// output bounds.
    	paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));// how images will be combined

    	canvas.drawBitmap(bitmap, 0, 0, null); //draw bitmap and its style
    	canvas.drawBitmap(bitmapMask, 0, 0, paint); //draw mask to it ,so image will have the mask
    	paint.setXfermode(null);
    	
    	return output;
    }

      /**
       * Scales the header height to the screen, then divides by the close factor read from a
       * dimension resource as a raw float. For example, a scaled header of 120 px with a factor of
       * 2.0 gives a close button of 60 px.
       */
      public static int calculateHeaderCloseSize(Activity activity) {
          int headerSize = calculateScaledSize(activity, activity.getResources().getDimension(R.dimen.gw_header_height));              
          TypedValue value = new TypedValue();
          activity.getResources().getValue(R.dimen.gw_header_close_factor, value, true);
          
          return Math.round(headerSize/value.getFloat());
      }      


      /**
       * Returns a one-entry map whose "itemSize" is the full display width in pixels.
       */
      public static Map<String, Integer> calculateItemSize(Context context) {
          int width = context.getResources().getDisplayMetrics().widthPixels;
          
          Map<String, Integer> map = new HashMap<String, Integer>();
          map.put("itemSize", width);
          
          return map;
      }
      
      /**
       * Scales a size designed for a 900 × 1350 reference layout. Screens wider than 2:3 scale by
       * height over 1350 and others by width over 900. For example, a 1080 × 1920 portrait screen
       * (ratio 0.5625) turns 100 into 120, while a 1920 × 1080 landscape screen turns it into 80.
       */
      public static int calculateScaledSize(Activity activity, double baseSize) {
          WindowManager wm = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
          DisplayMetrics metrics = new DisplayMetrics();
          activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
          
          //same as screens, 2:3
          if((float)metrics.widthPixels/(float)metrics.heightPixels > 2.0f/3.0f) {
              return (int)((baseSize*(double)metrics.heightPixels)/(double)1350);
          } else {
              return (int)((baseSize*(double)metrics.widthPixels)/(double)900);
          }
      }


    /**
     * Returns map entries in ascending order of their values.
     */
    public static <K, V extends Comparable<? super V>> SortedSet<Map.Entry<K, V>> entriesSortedByValues(Map<K,V> map) {
        SortedSet<Map.Entry<K,V>> sortedEntries = new TreeSet<Map.Entry<K,V>>(
                new Comparator<Map.Entry<K,V>>() {
                    @Override public int compare(Map.Entry<K,V> e1, Map.Entry<K,V> e2) {
                        int res = e1.getValue().compareTo(e2.getValue());
                        // Ties are reported as "greater" instead of equal, so entries with equal
                        // values are all kept rather than dropped as duplicates by the TreeSet.
                        // The cost is that contains and remove cannot find entries on this set.
                        return res == 0 ? 1 : res;
                    }
                }
        );
        sortedEntries.addAll(map.entrySet());
        return sortedEntries;
    }

}
