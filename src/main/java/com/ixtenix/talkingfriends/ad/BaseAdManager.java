/*
 * Runs a banner ad waterfall and the timing rules for full-page ads. setupAdProviders reads the
 * stored grid response and registers the built-in and s2s providers under lower-cased keys. It
 * then builds the ordered adProviders list and its weights, and start() posts one AdRoller onto
 * handlerThread. The roller waits until ads are resumed and not hidden, loads providers one at a
 * time on worker threads until one succeeds, shows it, and lays out the label and barcode on the
 * UI thread. It then sleeps for an interval that forceLoadNewAd, showAds, hideAds and onResume
 * affect through sleepLock and sleepCond. Timing values, handler threads and adManagerCallback are
 * static and shared by all instances, and load statistics persist in AD_STATS_FILE_NAME.
 */
package com.ixtenix.talkingfriends.ad;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.ixtenix.felis.core.FelisCore;
import com.ixtenix.funnetworks.AppConfig;
import com.ixtenix.funnetworks.pelnefen.PelneFenInfo;
import com.ixtenix.funnetworks.o7interstitial.O7InterstitialViewHelper;
import com.ixtenix.funnetworks.tracker.EventTracker;
import com.ixtenix.funnetworks.util.Connectivity;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.inventory.R;
import com.ixtenix.inventory.barcode.AdBarcodePainter;
import com.ixtenix.talkingfriends.ActivityCallbacks;
import com.ixtenix.talkingfriends.ad.interstitials.BaseInterstitial;
import com.ixtenix.talkingfriends.exceptions.PelneFenNotPassedException;
import com.ixtenix.talkingfriends.exceptions.MissingAdProviderIdException;
import com.ixtenix.talkingfriends.gui.O7AdLabelImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Mixes static state shared by every instance with per-instance waterfall state; the static
 * adManagerCallback is overwritten by each constructed instance, so the static helpers always act
 * on the most recent one.
 */
public abstract class BaseAdManager extends CommonAdManager {

    /**
     * Provider keys as written in grid priority entries; registeredProviders is keyed and queried
     * with lower-cased forms, so the case used in the grid does not matter for the built-in keys.
     */
    public static final String AD_PROVIDER_NO_BANNER = "NoBanner";
    public static final String AD_PROVIDER_ADMOB = "adMob";
    public static final String AD_PROVIDER_INMOBI = "InMobi";
    public static final String AD_PROVIDER_MOPUB = "mopub";
    public static final String AD_PROVIDER_MOPUB_TWITTER = "mopub-twitter";
    public static final String AD_PROVIDER_IQZONE = "iqzone";
    public static final String AD_PROVIDER_NEXAGE = "nexage";
    public static final String AD_PROVIDER_FB = "facebook";
    public static final String AD_PROVIDER_ADX = "adx";
    public static final String AD_PROVIDER_ADX_2ND = "adx-2nd";
    public static final String AD_PROVIDER_ADX_13PLUS = "adx-13plus";
    public static final String AD_PROVIDER_NEXAGE_RTB= "nexage-rtb";
    public static final String AD_PROVIDER_SMAATO = "smaato";
    public static final String AD_PROVIDER_SMAATO_2ND = "smaato-2nd";
    public static final String AD_PROVIDER_SMAATO_13PLUS = "smaato-13plus";
    public static final String AD_PROVIDER_INMOBI_13PLUS = "InMobi-13plus";
    public static final String AD_PROVIDER_JINKE = "jinke";
    public static final String AD_PROVIDER_O7OFFLINE = "o7offline";
    public static final String AD_PROVIDER_OUTFIT7 = "outfit7";

    /**
     * Values of the "bannerProvidersManualList" preference that pick whole-list modes in
     * setupAdProviders; setupS2S also pins them to slots 0 and 1 of availableProviders after
     * sorting.
     */
    public static final String ALL_AVAILABLE = "All available";
    public static final String GRID_ORDER = "Grid defined";
    public static final boolean IS_FAKE = false;
    public static final int AGE_GATE_NEVER_USED = 0;
    public static final int AGE_GATE_PASSED = 1;
    public static final int AGE_GATE_FAILED = 2;
    public static final int AGE_GATE_CANCELLED = 3;
    /**
     * Captured once when the class loads; canShowFullPageAd measures the first-interstitial delay
     * from this moment, not from any particular activity start.
     */
    private static final long APP_START_TIME = System.currentTimeMillis();
    private static final String TAG = Logger.createTag(BaseAdManager.class, "BaseAdManager");
    /**
     * Storage name handed to Util.JSONToObj and Util.ObjToJSON when AdStats is read and written.
     */
    private static final String AD_STATS_FILE_NAME = "com.ixtenix.talkingfriends.ad.AdManager.AdStats";
    /**
     * Millisecond values. setup() overwrites the refresh interval and both timeouts from the grid,
     * and JSONResponse field initializers read them back as second defaults, so a JSONResponse
     * built after setup starts from the grid-derived values rather than these literals.
     */
    static long AD_REFRESH_INTERVAL = 30 * 1000;
    public static long AD_REFRESH_TIMEOUT = 10 * 1000;
    public static long INTERSTITIAL_AD_REFRESH_TIMEOUT = 10 * 1000;
    private static long AD_MINIMAL_SHOW_DURATION_MILLIS = 10 * 1000;
    private static final long FIXED_AD_REFRESH_TIMEOUT = 10 * 1000;
    /**
     * -1 marks "not yet read"; setup() replaces all three, clamping the two load intervals into
     * the range 0 to AD_REFRESH_INTERVAL.
     */
    private static long AD_NEXT_LOAD_INTERVAL = -1L;
    private static long AD_INITIAL_LOAD_INTERVAL = -1L;
    private static long AD_SLEEP_BEFORE_NEXT_CYCLE = -1L;
    /**
     * Wait used by AdRoller.run when a pass queued nothing or when the shown ad is an offline one.
     */
    private static final long NO_WORKING_AD_PROVIDER_REFRESH_INTERVAL = 5000L;
    /**
     * Thread whose looper runs showInitialOfflineAd and then the AdRoller loop; AdRoller.run never
     * returns, so once posted it occupies this looper for good.
     */
    private static final HandlerThread handlerThread = new HandlerThread("AdManagerHandlerThread");
    /**
     * Matches an "s2s:<word>:<digits>:" prefix ignoring case; group 1 is the name and group 2 the
     * version. Example: "s2s:abc:4:{x}" gives name "abc" and version "4", and dynamicSdkSetup
     * keeps "{x}" as params.
     */
    private static final Pattern S2S_PATTERN = Pattern.compile("^s2s:([\\w]+):(\\d+):", Pattern.CASE_INSENSITIVE);
    /**
     * Built-in s2s entries; in debug mode setup() merges them into the grid priority, and
     * getHardcodedProviderInfo uses them to expand a manually chosen s2s key into a full entry.
     */
    private static List<String> _s2sProviders = new ArrayList<String>(
            Arrays.asList(
                    "s2s:smaato:13:{ }",
                    "s2s:smaato_2nd:13:{ }",
                    "s2s:smaato_13plus:13:{ }",
                    "s2s:tapsense:7:{ }",
                    "s2s:taptica:8:{ }",
                    "s2s:vserv:4:{ }",
                    "s2s:inmobi:2:{ }",
                    "s2s:inmobi_13plus:2:{ }",
                    "s2s:inneractive:3:{ }",
                    "s2s:inneractive_13plus:3:{ }",
                    "s2s:cheetah:1:{ }",
                    "s2s:mytarget:2:{ }",
                    "s2s:mobvista:1:{ }",
                    "s2s:zplay:4:{ }",
                    "s2s:openx_13plus:3:{ }",
                    "s2s:mezzomedia:1:{ }",
                    "s2s:mpoint:2:{ }"
            )
    );
    /**
     * Providers already started in the current round; queueAd skips them while the "cycleAds"
     * preference is on, and AdRoller.run clears the set after a pass that queued nothing while ads
     * were visible and not expanded.
     */
    private static Set<AdProvider> lastAdProviders = new HashSet<AdProvider>();
    private static final HandlerThread bannerHandlerThread = new HandlerThread("BannerHandlerThread");
    public static Handler bannerHandler;


    /**
     * Counts start() calls that passed its guards; only the first one sizes the container and
     * posts the initial offline ad.
     */
    private static int nRunning;
    /**
     * Set by the constructor; every static helper that reaches an activity or preferences
     * dereferences it, so they need an instance to exist first.
     */
    private static AdManager.AdManagerCallback adManagerCallback;
    /**
     * Only written by setAdTrackingDisabled and read by getAdTrackingDisabled;
     * isAdTrackingDisabled computes its answer from PelneFenInfo instead.
     */
    private static boolean adTrackingDisabled;
    private static Handler handler;
    /**
     * Barcode style used by getUseExtendedBarcode before any grid response is loaded.
     */
    private static boolean USE_EXTENDED_BARCODE_DEFAULT = true;
    /**
     * Choices offered for the manual provider preference; setupS2S appends "s2s:<name>" keys and
     * re-sorts, always restoring GRID_ORDER and ALL_AVAILABLE to the first two slots.
     */
    public static String[] availableProviders = new String[]{
            GRID_ORDER,
            ALL_AVAILABLE,
            AD_PROVIDER_NO_BANNER,
            AD_PROVIDER_O7OFFLINE,
            AD_PROVIDER_OUTFIT7
    };
    /**
     * getFingerPrint returns the 1-based position of a name in this array, so inserting or
     * reordering entries changes the fingerprint of every entry after that point.
     */
    public static String[] bannerFingerPrints = new String[]{
            AD_PROVIDER_ADMOB,
            AD_PROVIDER_INMOBI,
            AD_PROVIDER_O7OFFLINE,
            AD_PROVIDER_OUTFIT7,
            AD_PROVIDER_MOPUB,
            AD_PROVIDER_NEXAGE,
            AD_PROVIDER_NEXAGE_RTB,
            AD_PROVIDER_FB,
            AD_PROVIDER_ADX,
            "s2s:adjapon",
            "s2s:adsyolo",
            "s2s:dmg",
            "s2s:lifestreet",
            "s2s:nasmedia",
            "s2s:pml",
            "s2s:smaato",
            "s2s:tapsense",
            "s2s:todacell",
            "s2s:vserv",
            "s2s:wapstart"
    };

    static {
        // Both threads start at class load so their loopers exist before the constructor or
        // start() posts anything.
        handlerThread.start();
        handler = new Handler(
            handlerThread.getLooper());
        bannerHandlerThread.start();
        bannerHandler = new Handler(bannerHandlerThread.getLooper());
    }
    @Deprecated public static List<String> s2sProviders;

    /**
     * Registered ad providers, keyed by grid name.
     */
    Map<String, List<AdProvider>> registeredProviders;
    /**
     * The ordered waterfall rebuilt by setupAdProviders. It doubles as the lock shared with
     * AdRoller.getAdProviders, and stays null until setupAdProviders runs with banners enabled,
     * which start() checks.
     */
    private List<AdProvider> adProviders;
    /**
     * When true, setupAdProviders registers nothing and returns before building adProviders, so
     * start() never launches the roller.
     */
    private boolean isBannerDisabled = false;
    /**
     * Toggled by bannerExpanded and bannerCollapsed; while true queueAd stops loading and
     * AdRoller.run keeps lastAdProviders.
     */
    private boolean bannerExpanded;
    /**
     * The single roller; start() creates it on the UI thread only when null, and nothing here
     * resets it, so at most one roller is ever posted.
     */
    private AdRoller adRefresher;
    /**
     * Incremented by onResume and decremented by onPause under sleepLock; adsVisible needs it
     * above zero, so unmatched pauses keep ads hidden until enough resumes arrive.
     */
    private int nResumed;
    /**
     * Starts true, so the roller waits in sleepUntilVisible until showAds clears it.
     */
    private boolean isHidden = true;
    /**
     * Filled by measureAdView; a positive adWidthLP marks measuring as done and makes later calls
     * return at once.
     */
    private int adWidthPX;
    private int adHeightPX;
    private int adWidthLP;
    private int adHeightLP;
    private AdProvider currAdProvider;
    private String marketSpecificGridString = "";
    /**
     * Incremented once per roller loop and reset by newSession.
     */
    private int nCycle;
    /**
     * Ensures the software layer type is requested on the container only once.
     */
    private boolean hardwareAccelOff;
    /**
     * Label height in pixels set from outside; adjustAdLabel treats 0 as "no label" and reports 0
     * to the listener.
     */
    public int adLabelHeight;
    /**
     * Last height sent to adLabelListener, used to suppress repeated notifications of the same
     * value.
     */
    private int currAdLabelHeight;
    private AdInterfaces.AdLabelListener adLabelListener;
    private EventTracker eventTracker;
    /**
     * When true, an empty provider list from the grid falls back to setupDefaultAdProviders, and
     * start() also runs with an empty list.
     */
    private boolean mInitAdsWithoutGrid = true;
    /**
     * Guards measuring; non-UI callers of measureAdView wait on it until the UI-thread task
     * notifies.
     */
    private Object measureMonitor = new Object();
    /**
     * Tasks deferred until the first setupAdProviders finishes; nSetupTasks counts finished setups
     * and decides whether new tasks run at once or are queued.
     */
    private List<Runnable> runAfterSetupTasksQueue = new LinkedList<Runnable>();
    private int nSetupTasks;
    /**
     * Guards nResumed, isHidden and forceLoadNewAd; signalling sleepCond wakes the roller from any
     * of its waits.
     */
    private Lock sleepLock = new ReentrantLock();
    private Condition sleepCond = sleepLock.newCondition();
    /**
     * Ends the current sleepUntilIntervalExpires early when its wait next returns, so the roller
     * moves on to the next ad.
     */
    private boolean forceLoadNewAd;
    /**
     * Serializes loading, storing and updating adStats between the roller, loader threads and
     * lifecycle calls.
     */
    private Object adStatsMonitor = new Object();
    /**
     * Makes canShowFullPageAd evaluate one caller at a time.
     */
    private final Object showFullPageAdMonitor = new Object();
    private AdStats adStats;
    /**
     * Grid configuration loaded by setup(); null until then, and most getters below fall back to
     * fixed defaults in that case.
     */
    JSONResponse jsonResponse;
    private BaseInterstitial interstitial;
    /**
     * Chooses where adjustAdLabel puts the label margin: below the ad view's top when true, above
     * it otherwise.
     */
    public boolean adsAtBottom;
    private AdInterfaces.UnityAdManagerCallback unityAdManagerCallback;
    /**
     * Reused by showMsg so each debug message replaces the previous one instead of stacking.
     */
    private Toast toast;

    /**
     * Stores the callback before anything else, because loadAdStats and every static helper reach
     * the activity through the static adManagerCallback.
     */
    public BaseAdManager(AdManager.AdManagerCallback superDelegate, int adHeightPX, int adHeightLP) {
        super(superDelegate, adHeightPX, adHeightLP);

        adManagerCallback = superDelegate;

        // Overriding put tags each provider with its lower-cased registry key as the remote grid
        // name, so every registration made through put keeps the provider and its key in step.
        registeredProviders = new HashMap<String, List<AdProvider>> () {
            @Override
            public List<AdProvider> put(String key, List<AdProvider> value) {
                for (AdProvider provider: value) {
                    provider.setRemoteGridName(key.toLowerCase(Locale.US));
                }
                return super.put(key, value);
            }
        };

        // Must follow the callback assignment above, since loading reads the activity from
        // adManagerCallback.
        loadAdStats();
    }

    /**
     * Resets the show quota of every provider only when all of them have spent it, then sorts the
     * list by AdProvider's own ordering; with an empty list the counts match at 0 and nothing
     * happens.
     */
    private void adProviderCycle() {
        int nSpent = 0;
        for (AdProvider provider : adProviders) {
            if (provider.isShowQuotaSpent()) {
                nSpent++;
            }
        }
        // Resetting only when every quota is spent keeps spent providers behind unspent ones until
        // the whole list has had its share.
        if (nSpent == adProviders.size()) {
            for (AdProvider provider : adProviders) {
                provider.resetShowQuota();
            }
        }
        Collections.sort(adProviders);
    }

    /**
     * Merges source entries into adProviders in place. An entry matching an existing one by name
     * and s2s flag is either left alone or, for s2s with a higher source version, rewritten with
     * the new version but the existing params. Example: existing "s2s:abc:2:{a}" and source
     * "s2s:abc:4:{b}" give "s2s:abc:4:{a}". Unmatched entries are appended at the end.
     */
    public static void addOrReplaceProviders(List<String> source, List<String> adProviders) {
        for(String provider1: source) {
            boolean found = false;
            DynamicAdParams adProvider1 = BaseAdManager.dynamicSdkSetup(provider1);

            for (int i = 0; i< adProviders.size(); i++) {
                DynamicAdParams adProvider2 = BaseAdManager.dynamicSdkSetup(adProviders.get(i));
                // Non-s2s entries all carry version "-1", so they only match by name and are never
                // rewritten.
                if (adProvider1.name.equals(adProvider2.name) && adProvider1.isS2S == adProvider2.isS2S) {
                    found = true;
                    // Versions come from the digits of S2S_PATTERN, so parseInt sees digits only;
                    // a digit string beyond the int range makes it throw NumberFormatException out
                    // of this method.
                    if (adProvider1.isS2S && adProvider2.isS2S && Integer.parseInt(adProvider2.s2sVersion) < Integer.parseInt(adProvider1.s2sVersion)) {
                        Logger.debug("==1190==", "+ adProvider = %s", adProviders.get(i));
                        // replace the adapter with the new version of same ad provider
                        adProviders.set(i, "s2s:" + adProvider2.name + ":" + adProvider1.s2sVersion + ":" + adProvider2.params);
                        Logger.debug("==1190==", "- adProvider = %s", adProviders.get(i));
                    }
                    break;
                }
            }
            // Appending keeps the grid's own order first, with new providers tried after all
            // existing ones.
            if (!found) {
                adProviders.add(provider1);
            }
        }
    }

    /**
     * Because isAdTrackingDisabled already requires PelneFen to have passed, this returns true
     * exactly when PelneFen passed and the stored tracking status is enabled.
     */
    public static boolean canUseOver13AdPositions() {
        return PelneFenInfo.isPelneFenPassed(adManagerCallback.getActivity()) && !isAdTrackingDisabled();
    }

    /*
     * Special development features
     */
    public static boolean checkAdsDevelFileExist() {
        // Looks for a marker file under external storage; any exception, including a missing
        // storage permission, gives false.
        try {
            File sdcard = Environment.getExternalStorageDirectory();
            File checkFile = new File(sdcard, "Android/ads.devel");
            return checkFile.exists();
        } catch (Exception e) {
            return false;
        }
    }

    public static void fitHeight(boolean yes) {
    }

    /**
     * Parses one priority entry in three forms. A string matching S2S_PATTERN becomes an s2s
     * entry; otherwise the text before the first colon is the name and everything after it the
     * params, so "abc:k=v:w" gives name "abc" and params "k=v:w"; with no colon the whole string
     * is the name and params is null. Names keep their case.
     */
    public static DynamicAdParams dynamicSdkSetup (String adRepresentation) {
        Matcher matcher = S2S_PATTERN.matcher(adRepresentation);
        if (matcher.find() && matcher.groupCount() == 2) {
            // replace removes every occurrence of the matched prefix text, not only the leading
            // one, before the rest becomes params.
            String keyValuePair = adRepresentation.replace(matcher.group(0), "");
            return new DynamicAdParams(matcher.group(1), matcher.group(2), keyValuePair);
        } else {
            // Only the first colon splits, so colons inside the params survive intact.
            int separatorIndex = adRepresentation.indexOf(':');
            if(separatorIndex == -1) {
                return new DynamicAdParams(adRepresentation);
            }

            String key = adRepresentation.substring(0, separatorIndex);
            String value = adRepresentation.substring(key.length() + 1);

            return new DynamicAdParams(key, value);
        }
    }

    /**
     * Pads adProviderWeights with zeros until it has at least one weight per provider, so
     * setupWeights can index it by provider position; extra weights are left and ignored.
     */
    private void ensureWeightsSize() {
        List<Integer> fakeWeights = jsonResponse.adProviderWeights;
        while (fakeWeights.size() < adProviders.size()) {
            fakeWeights.add(0);
        }
    }

    /**
     * Blocks the calling non-UI thread until a worker thread has queried the advertising ID. On
     * IOException or missing services the result keeps its defaults, a repairable error sets
     * canUse false, and an interrupted wait returns whatever was filled so far. Being static
     * synchronized, only one query runs at a time.
     */
    public static synchronized O7AdInfo getAdInfo(final Context context) {
        Util.ensureNotUiThread();
        final O7AdInfo o7AdInfo = new O7AdInfo();
        final Lock lock = new ReentrantLock();
        final Condition cond = lock.newCondition();
        // The caller takes the lock before starting the worker, and the worker's first step is
        // lock.lock(), so the worker cannot signal until await below has released the lock and the
        // signal is never lost.
        lock.lock();

        try {
            Thread adInfoThread = new Thread() {
                @Override
                public void run() {
                    // Blocks until the caller is inside cond.await, which releases the lock.
                    lock.lock();
                    try {
                        AdvertisingIdClient.Info adIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                        if (adIdInfo != null) {
                            o7AdInfo.ID = adIdInfo.getId();
                            o7AdInfo.isLAT = adIdInfo.isLimitAdTrackingEnabled();
                            Logger.debug("==500==", "o7AdInfo = %s", o7AdInfo);
                        }
                    } catch (IOException e) {
                    } catch (GooglePlayServicesRepairableException e) {
                        o7AdInfo.canUse = false;
                    } catch (GooglePlayServicesNotAvailableException e) {
                    } finally {
                        // Signalling in finally wakes the caller on every outcome, including the
                        // caught exceptions.
                        cond.signal();
                        lock.unlock();
                    }
                }
            };
            adInfoThread.start();
            try {
                // A single await with no loop, so any wakeup returns the result as it currently
                // stands.
                cond.await();
            } catch (InterruptedException e) {
                // Ignore
            }
        } finally {
            lock.unlock();
        }
        return o7AdInfo;
    }

    public static AdManager.AdManagerCallback getAdManagerCallback() {
        return adManagerCallback;
    }

    public static boolean getAdTrackingDisabled() {
        return adTrackingDisabled;
    }

    /**
     * Looks the name up in the banner fingerprint table.
     */
    static int getFingerPrint (String name) {
        return getFingerPrint(name, bannerFingerPrints);
    }

    /**
     * Returns the 1-based position of name in providerFingerPrints compared without case, 0 for
     * null, and throws RuntimeException for a name not in the table. Example: the third entry of
     * the array gives 3 whatever its case.
     */
    public static int getFingerPrint(String name, String[] providerFingerPrints) {

        Logger.debug("==1030==", "name = %s", name);

        int fp = 0;

        if (name == null) {
            return fp;
        }

        for (int i = 0; i < providerFingerPrints.length; i++) {
            if (providerFingerPrints[i].toLowerCase(Locale.US).equals(name.toLowerCase(Locale.US))) {
                fp = i + 1;

                Logger.debug("==1030==", "fp = %s", fp);

                return fp;
            }
        }

        // Unknown names throw instead of returning 0, so callers must pass a name present in the
        // array.
        throw new RuntimeException("No fingerprint for " + name);
    }


    /**
     * For a name starting with "s2s", lower-cases it, drops the first four characters, and returns
     * the first entry whose text between "s2s:" and the next colon equals the rest. Example:
     * "S2S:Abc" with entry "s2s:abc:4:{ }" returns that entry. Every entry must have a colon after
     * position 4, or the substring call throws. Without a match the name is returned, lower-cased
     * when it started with "s2s".
     */
    public static String getHardcodedProviderInfo(String name, List<String> providers) {
        if (name.startsWith("s2s")) {
            name = name.toLowerCase(Locale.US);
            String providerName = name.substring(4, name.length());
            for (String provider : providers) {
                String providerInfo = provider.substring(4);
                if (providerInfo.substring(0, providerInfo.indexOf(':')).equals(providerName)) {
                    return provider;
                }
            }
        }
        return name;
    }

    /**
     * The entry of providers that stands for a registered provider key. An s2s key ("s2s:" + name)
     * has no version, so the grid entry of that s2s provider stands for it; any other key is
     * returned unchanged.
     */
    public static String getGridEntry(String key, List<String> providers) {
        String entry = key;
        for (String s : providers) {
            DynamicAdParams p = dynamicSdkSetup(s);
            if (p.isS2S && key.equals("s2s:" + p.name)) {
                entry = s;
            }
        }
        return entry;
    }

    /**
     * Tracking counts as disabled unless PelneFen has passed and its stored tracking status is
     * enabled; both are read through the current callback's activity.
     */
    public static boolean isAdTrackingDisabled() {
        boolean adTrackingEnabled = PelneFenInfo.isPelneFenPassed(adManagerCallback.getActivity())
                && PelneFenInfo.getAdTrackingEnabledStatus(adManagerCallback.getActivity());
        return !adTrackingEnabled;
    }

    /**
     * Debug preference that makes queueAd skip providers already tried this round and makes the
     * roller retry at once after an empty pass.
     */
    private boolean isCyclingAll() {
        SharedPreferences prefs = adManagerCallback.getPreferences();
        return prefs.getBoolean("cycleAds", false);
    }

    /**
     * Loads at most once, since later calls see adStats already set; onResume calls it again as a
     * no-op. A read failure is logged and the fresh AdStats is kept.
     */
    private void loadAdStats() {
        synchronized (adStatsMonitor) {
            // The empty AdStats is assigned before reading, so adStats is never left null by an
            // IOException.
            if (adStats == null) {
                adStats = new AdStats();
                try {
                    adStats = Util.JSONToObj(adManagerCallback.getActivity(), AD_STATS_FILE_NAME, AdStats.class);
                } catch (IOException e) {
                    Logger.error("==UCB==", "Ad Stats failed to load", e);
                }
                if (Logger.isDebugEnabled()) {
                    try {
                        Logger.debug("==UCB==", "Loaded ucb data: %s", Util.ObjToJSONString(adStats.ucbData));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Measures the ad container once and derives pixel and density-independent sizes. A UI-thread
     * caller measures inline; other threads post the task and wait on measureMonitor. If measure
     * throws IllegalStateException the sizes stay 0, so the next call tries again.
     */
    private void measureAdView() {
        synchronized (measureMonitor) {
            // Checked under the monitor so concurrent callers measure only once.
            if (adWidthLP > 0) {
                return;
            }
            Runnable measureTask = new Runnable() {
                public void run() {
                    if (adWidthLP > 0) {
                        synchronized (measureMonitor) {
                            measureMonitor.notifyAll();
                        }
                        return;
                    }
                    Display display = adManagerCallback.getActivity().getWindowManager()
                            .getDefaultDisplay();
                    final View adView = getAdContainer();
                    try {
                        // An IllegalStateException here still notifies the waiting caller, so it
                        // does not block forever.
                        adView.measure(display.getWidth(), display.getHeight());
                    } catch (IllegalStateException e) {
                        synchronized (measureMonitor) {
                            measureMonitor.notifyAll();
                        }
                        return;
                    }

                    DisplayMetrics dm = new DisplayMetrics();
                    display.getMetrics(dm);

                    // Converting by display density, for example 960 measured pixels at density
                    // 3.0 gives 320 for adWidthLP.
                    adWidthPX = adView.getMeasuredWidth();
                    adHeightPX = adView.getMeasuredHeight();
                    adWidthLP = Math.round(adView.getMeasuredWidth() / dm.density);
                    adHeightLP = Math.round(adView.getMeasuredHeight() / dm.density);

                    synchronized (measureMonitor) {
                        measureMonitor.notifyAll();
                    }
                }
            };

            // On the UI thread, posting and waiting would deadlock, so the task runs inline.
            if (Util.isUiThread()) {
                measureTask.run();
            } else {
                adManagerCallback.getActivity().runOnUiThread(measureTask);

                try {
                    // The caller holds measureMonitor while posting, and the task's notifyAll
                    // needs that monitor, so the notify cannot happen before this wait releases
                    // it.
                    measureMonitor.wait();
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * Reports label height changes only, so repeated layouts with the same height do not reach the
     * listener.
     */
    private void notifyAdLabelChange(final int adLabelHeight) {
        if (adLabelHeight == currAdLabelHeight) {
            return;
        }
        currAdLabelHeight = adLabelHeight;
        if (adLabelListener != null) {
            adLabelListener.adLabelHeightChanged(adLabelHeight);
        }
    }

    /**
     * The first call runs every queued task on the current thread and clears the queue; later
     * calls only increment the counter, which makes addRunAfterSetupTask run new tasks inline from
     * then on.
     */
    private void runAfterSetupTasks() {
        synchronized (runAfterSetupTasksQueue) {
            // Post-increment: the first call sees 0 and proceeds, every later call sees 1 or more
            // and returns.
            if (nSetupTasks++ > 0) {
                return;
            }
            for (Runnable task : runAfterSetupTasksQueue) {
                task.run();
            }
            runAfterSetupTasksQueue.clear();
        }
    }

    public static void setAdTrackingDisabled(boolean adTrackingDisabled) {
        BaseAdManager.adTrackingDisabled = adTrackingDisabled;
    }

    /**
     * Rebuilds jsonResponse from the stored grid on each call and derives the static timing values
     * from it. When the periodic response file is newer, only its provider priority replaces the
     * grid's. Reading failures or a null result fall back to a default JSONResponse.
     */
    private void setup() {
        // load the stored grid to read the local waterfall
        try {
            jsonResponse = Util
                    .JSONToObj(adManagerCallback.getActivity(), "jsonResponse", JSONResponse.class);
            //try to read new local waterfall and use that over grid one
            JSONResponse periodicAdJsonResponse = usePeriodicAdsOverGridAds(adManagerCallback.getActivity(), JSONResponse.class);
            // A null result means the periodic file is missing, older than the grid, or
            // unreadable; the grid priority is kept.
            if (periodicAdJsonResponse == null) {
                Logger.debug("==1010==", "using gridAdResponse");
            } else {
                Logger.debug("==1010==", "using periodicAdResponse");
                jsonResponse.adProviderPriority = periodicAdJsonResponse.adProviderPriority;
            }
            Logger.debug("==1010==", "jsonResponse.adProviderPriority = %s", jsonResponse.adProviderPriority);


        } catch (IOException e) {
            // Defaults give a single weight of 100 and an empty priority list.
            jsonResponse = new JSONResponse();
        }

        if (jsonResponse == null) {
            jsonResponse = new JSONResponse();
        }
        // A banner timeout of -1 defers to adLoadTimeout. With defaults both are 10 seconds, so
        // AD_REFRESH_TIMEOUT becomes 10000 ms.
        AD_REFRESH_TIMEOUT = (jsonResponse.ad.bannerLoadTimeoutSeconds == -1 ? jsonResponse.adLoadTimeout : jsonResponse.ad.bannerLoadTimeoutSeconds) * 1000;
        // The interstitial timeout falls back to the banner timeout just computed, already in
        // milliseconds, so it is not multiplied again.
        INTERSTITIAL_AD_REFRESH_TIMEOUT = jsonResponse.ad.interstitialLoadTimeoutSeconds == -1 ? AD_REFRESH_TIMEOUT : jsonResponse.ad.interstitialLoadTimeoutSeconds * 1000;
        AD_REFRESH_INTERVAL = jsonResponse.adRefreshInterval * 1000;
        // Converted in place; since jsonResponse is re-read on every call, the multiplication does
        // not compound across calls.
        jsonResponse.adParallelWaitTime *= 1000;
        AD_MINIMAL_SHOW_DURATION_MILLIS = jsonResponse.ad.adMinimalShowDuration * 1000;

        Logger.debug("==850==", "AD_REFRESH_TIMEOUT = %s", AD_REFRESH_TIMEOUT);
        Logger.debug("==850==", "INTERSTITIAL_AD_REFRESH_TIMEOUT = %s", INTERSTITIAL_AD_REFRESH_TIMEOUT);

        // Debug mode overrides the grid's refresh interval after it was read, and the clamps below
        // use this shortened value.
        if (adManagerCallback.isInDebugMode()) {
            AD_REFRESH_INTERVAL = 10000;
        }
        if (adManagerCallback.isInDebugMode()) {
            if (jsonResponse.adProviderPriority == null) {
                jsonResponse.adProviderPriority = new ArrayList<String>();
            }
            // Debug mode adds or upgrades the built-in s2s entries in the priority list, so
            // setupS2S registers them too.
            addOrReplaceProviders(_s2sProviders, jsonResponse.adProviderPriority);
        }



        // Example with a 30 s refresh: 45 gives 45000 ms, above 30000, so it is clamped to 30000;
        // the default -1 gives -1000, below 0, so it also becomes 30000.
        AD_NEXT_LOAD_INTERVAL = jsonResponse.ad.adNextLoadInterval * 1000;
        if(AD_NEXT_LOAD_INTERVAL < 0 || AD_NEXT_LOAD_INTERVAL > AD_REFRESH_INTERVAL) {
            AD_NEXT_LOAD_INTERVAL = AD_REFRESH_INTERVAL;
        }

        AD_INITIAL_LOAD_INTERVAL = jsonResponse.ad.adInitialLoadInterval * 1000;
        if(AD_INITIAL_LOAD_INTERVAL < 0 || AD_INITIAL_LOAD_INTERVAL > AD_REFRESH_INTERVAL) {
            AD_INITIAL_LOAD_INTERVAL = AD_REFRESH_INTERVAL;
        }

        // Not clamped. The default -1 gives -1000, and any value of zero or below turns off the
        // shortened sleep in AdRoller.queueAd.
        AD_SLEEP_BEFORE_NEXT_CYCLE = jsonResponse.ad.sleepBeforeNextCycle * 1000;
    }

    private void setupAdContainer() {
        setupAdContainer(0, 0);
    }

    /**
     * Sets the container to full screen width, or w when non-zero, and a height of 50 dp, or 90 dp
     * once the width reaches 728 dp. Example at density 2: a 1600 px width is at least 1456 px, so
     * the height becomes 180 px. Layout params are changed on the calling thread and layout is
     * requested on the UI thread.
     */
    private void setupAdContainer(int w, int h) {
        final View adView = getAdContainer();

        // The flag is set before the UI task runs, so the software layer is requested once however
        // often this is called.
        if (!hardwareAccelOff) {
            hardwareAccelOff = true;
            getActivity().runOnUiThread(
                    new Runnable() {
                        public void run() {
                            adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                        }
                    });
        }

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adView.getLayoutParams();
        // The width is compared in pixels against 728 dp converted with the same density.
        params.width = (w == 0)? dm.widthPixels : w;
        float height = 50f;
        if (params.width >= dm.density * 728f) {
            height = 90f;
        }
        params.height = (int) (dm.density * height);

        final O7AdLabelImageView adLabel = (O7AdLabelImageView) adManagerCallback.getActivity().findViewById(R.id.adLabel);
        // The label view receives the same pixel height so its layout matches the container.
        adLabel.adHeight = params.height;

        getActivity().runOnUiThread(
                new Runnable() {
                    public void run() {
                        adView.requestLayout();
                        adLabel.requestLayout();
                    }
                });
    }

    /**
     * Fallback when the grid yields no providers: looks up three fixed keys in registeredProviders
     * by lower-cased name and appends whatever each holds, in that order. Keys not registered are
     * skipped, and an exception while adding one provider skips only that provider.
     */
    private void setupDefaultAdProviders() {
        String language = Locale.getDefault().getLanguage();
        String currentCountry = Locale.getDefault().getCountry();

        String[] defaultProviders = new String[]{
                AD_PROVIDER_MOPUB, AD_PROVIDER_INMOBI, AD_PROVIDER_ADMOB
        };
        if (currentCountry.equalsIgnoreCase("CN")) {
            defaultProviders = new String[]{
                    AD_PROVIDER_MOPUB, AD_PROVIDER_INMOBI, AD_PROVIDER_ADMOB
            };
        } else if (currentCountry.equalsIgnoreCase("KR")) {
            defaultProviders = new String[]{
                    AD_PROVIDER_MOPUB, AD_PROVIDER_INMOBI, AD_PROVIDER_ADMOB
            };
        }

        // Only keys registered earlier, for example by registerProviders or setupS2S, contribute
        // providers here.
        for (String providerString : defaultProviders) {
            List<AdProvider> adProviders = registeredProviders.get(
                    providerString.toLowerCase(Locale.US));
            if (adProviders == null) {
                continue;
            }
            for (AdProvider adProvider : adProviders) {
                if (adProvider == null) {
                    continue;
                }
                try {
                    if (providerString.toLowerCase(Locale.US).startsWith(AD_PROVIDER_OUTFIT7.toLowerCase(Locale.US))) {
                        setupO7AdProvider(providerString, (O7AdProvider)adProvider);
                    }
                    this.adProviders.add(adProvider);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Does nothing unless setInterstitial was called before setupAdProviders.
     */
    private void setupInterstitial() {
        if (interstitial != null) {
            interstitial.init();
        }
    }

    /**
     * Splits an entry at its first colon: a prefix ending in "p" means the ad is placed on top,
     * and the rest becomes the provider URL. Example: "keyp:rest" sets URL "rest" with isOnTop
     * true. An entry without a colon makes substring throw, which every caller here catches.
     */
    public static void setupO7AdProvider(String url, O7AdProvider provider) {
        String tmp = url.substring(0, url.indexOf(":"));
        boolean isOnTop = tmp.endsWith("p");

        provider.setURL(url.substring(url.indexOf(":")+1), isOnTop);
    }

    /**
     * For each s2s entry in the grid priority, replaces any providers registered under
     * "s2s:<name>" with a new 320-wide S2SAdProvider built from the entry's version and params,
     * adds the key to availableProviders if it is new, and re-sorts that array. It needs
     * jsonResponse, which setup() always leaves non-null.
     */
    private void setupS2S() {
        // use the custom embedded browser or the device browser for s2s urls
        S2SAdProvider.useBuiltInBrowser = jsonResponse.ad.s2sUseBuiltInBrowser;
        S2SAdProvider.setDownloadManagerDisabled(jsonResponse.ad.s2sDisableDownloadManager);

        // Clear the two fixed entries before sorting
        availableProviders[1] = availableProviders[0] = "";

        for (String adProviderString: jsonResponse.adProviderPriority) {
            DynamicAdParams params = BaseAdManager.dynamicSdkSetup(adProviderString);

            if(!params.isS2S) {
                continue;
            }

            // Previous providers under the same key are finished before being replaced, so each
            // setup leaves only one live instance per s2s key.
            List<AdProvider> currentAdProviders = registeredProviders.get("s2s:" + params.name);

            if(currentAdProviders != null) {
                for (AdProvider adProvider : currentAdProviders) {
                    adProvider.finish();
                }
            }

            List<AdProvider> adProviders = new ArrayList<AdProvider>();
            adProviders.add(new S2SAdProvider(this, 320, params.name, params.s2sVersion, params.params));

            if(adProviders.size() == 0) {
                continue;
            }

            // put goes through the overridden HashMap.put, which tags the new provider with this
            // key as its grid name.
            registeredProviders.put("s2s:" + params.name, adProviders);

            // Check if already added
            boolean alreadyInserted = false;
            // The array keeps growing across calls, so this check prevents the same key from being
            // appended twice.
            for (String providerName: BaseAdManager.availableProviders) {
                if (providerName.equals("s2s:" + params.name)) {
                    alreadyInserted = true;
                    break;
                }
            }

            // Append
            if (!alreadyInserted) {
                String[] newProviders = new String[BaseAdManager.availableProviders.length + 1];
                System.arraycopy(BaseAdManager.availableProviders, 0, newProviders, 0, BaseAdManager.availableProviders.length);
                newProviders[BaseAdManager.availableProviders.length] = "s2s:" + params.name;

                BaseAdManager.availableProviders = newProviders;
            }
        }

        // Sorts with the two blanked slots first, then NoBanner, then other built-in keys
        // alphabetically, then s2s keys alphabetically, all ignoring case. Example: "", "",
        // "s2s:b", "zeta", "NoBanner", "s2s:a" sorts to "", "", "NoBanner", "zeta", "s2s:a",
        // "s2s:b", and the two blanks are then replaced by the fixed entries.
        Arrays.sort(availableProviders, new Comparator<String>() {
            public int compare(String s1, String s2) {
                // Empty strings compare lowest, which is why slots 0 and 1 are blanked before
                // sorting: it keeps room at the front for the fixed entries.
                if (TextUtils.isEmpty(s1) || TextUtils.isEmpty(s2)) {
                    return s1.compareToIgnoreCase(s2);
                }
                if (s1.equalsIgnoreCase(AD_PROVIDER_NO_BANNER))  {
                    return -1;
                }
                if (s2.equalsIgnoreCase(AD_PROVIDER_NO_BANNER))  {
                    return 1;
                }
                // s2s keys always sort after non-s2s keys, whatever their letters.
                if (s1.startsWith("s2s") && !s2.startsWith("s2s")) {
                    return 1;
                }
                if (!s1.startsWith("s2s") && s2.startsWith("s2s")) {
                    return -1;
                }
                return s1.compareToIgnoreCase(s2);
            }
        });
        // Restored after sorting so the fixed choices always lead the list.
        BaseAdManager.availableProviders[0] = GRID_ORDER;
        BaseAdManager.availableProviders[1] = ALL_AVAILABLE;
    }

    /**
     * Returns a copy of the grid's s2s template URL list, or an empty list without a grid.
     */
    List<String> getS2STemplateURLs() {
        if (adManagerCallback.isInDebugMode() && jsonResponse != null) {
            if (jsonResponse.ad.s2sTemplateURLs == null) {
                jsonResponse.ad.s2sTemplateURLs = new ArrayList<>();
            }
            // Debug mode inserts fixed entries at the front of jsonResponse's own list on every
            // call, so they come first in the returned copy.
            jsonResponse.ad.s2sTemplateURLs.add(0, "https://s2s.example/templates/gz/android/");
            if (AppConfig.DEBUG) {
                jsonResponse.ad.s2sTemplateURLs.add(0, "https://192.168.7.164/templates/gz/android/");
                jsonResponse.ad.s2sTemplateURLs.add(0, "https://192.168.1.10/templates/gz/android/");
            }
        }
        return jsonResponse == null? new ArrayList<String>() : new ArrayList<String>(jsonResponse.ad.s2sTemplateURLs);
    }

    /**
     * Turns raw grid weights into fractions of the sum of all weights, and gives every provider
     * the same delta: the smallest non-zero weight over that sum. Example: weights 100, 50, 0 give
     * 0.667, 0.333 and 0, and a delta of 0.333. Weights pair with adProviders by list position
     * after O7 entries have been expanded into several providers.
     */
    private void setupWeights() {
        ensureWeightsSize();

        int weightSum = 0;
        int smallestNonZeroWeight = 0;
        // If every weight is zero, weightSum stays 0 and the float divisions below produce NaN
        // rather than throwing.
        for (Integer w : jsonResponse.adProviderWeights) {
            if (w == 0) {
                continue;
            }
            weightSum += w;
            if (smallestNonZeroWeight == 0 || w < smallestNonZeroWeight) {
                smallestNonZeroWeight = w;
            }
        }

        // Weights are set on the provider objects, so the later sort in adProviderCycle reorders
        // providers without breaking this pairing.
        for (int i = 0; i < adProviders.size(); i++) {
            adProviders.get(i).setWeight(
                    ((float) jsonResponse.adProviderWeights.get(i)) / weightSum);
            adProviders.get(i).setWeightDelta(
                    ((float) smallestNonZeroWeight) / weightSum);

        }
    }

    /**
     * Runs on handlerThread and shows the first registered offline provider before the roller's
     * first pass. It needs registerProviders to have registered the offline key. If the fresh-ad
     * request fails, nothing changes and the roller proceeds as usual.
     */
    private void showInitialOfflineAd() {
        AdProvider firstAdProvider = registeredProviders.get(
                AD_PROVIDER_O7OFFLINE.toLowerCase(Locale.US)).get(0);
        if (firstAdProvider == null) {
            return;
        }
        firstAdProvider.setup();
        firstAdProvider.setTimestampAndPayload();
        // Only a successful load replaces the current ad.
        if (!firstAdProvider.requestFreshAd()) {
            return;
        }
        // The outgoing provider receives the incoming one, the same hand-over AdRoller.run
        // performs.
        if (currAdProvider != null) {
            currAdProvider.onHide(firstAdProvider);
        }
        firstAdProvider.onShow();
        currAdProvider = firstAdProvider;
        adjustAdLabel(firstAdProvider);
    }

    /**
     * Shows a debug-only toast on the UI thread; the single reused toast means rapid messages
     * overwrite each other.
     */
    private void showMsg(final String msg) {
        if (!adManagerCallback.isInDebugMode()) {
            return;
        }
        adManagerCallback.getActivity().runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        if (toast == null) {
                            toast = Toast.makeText(adManagerCallback.getActivity().getApplicationContext(),
                                    "", Toast.LENGTH_SHORT);
                            // Calling getAdHeightPX on the UI thread measures inline, so placing
                            // the toast just below the ad cannot block.
                            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, getAdHeightPX());
                        }
                        toast.setText(msg);
                        toast.show();
                    }
                });
    }

    /**
     * Launches banner rotation once providers exist. It returns early when setupAdProviders has
     * not built a list, or when the list is empty and grid-less start is off. The first passing
     * call sizes the container and posts the initial offline ad, and the roller is created on the
     * UI thread.
     */
    private void start() {
        // Null means setupAdProviders has not run yet or banners are disabled.
        if (adProviders == null) {
            return;
        } else if (!mInitAdsWithoutGrid && adProviders.isEmpty()) {
            return;
        }

        nRunning++;
        // True only for the first passing call, since nRunning is never decreased here.
        if (nRunning - 1 == 0) {
            setupAdContainer();

            // Posted before the roller, so on the same looper the offline ad shows first; once the
            // roller runs it never yields the looper.
            handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        showInitialOfflineAd();
                    }
                });
        }

        // Checking and creating adRefresher on the UI thread alone keeps repeated start and
        // onResume calls from posting a second roller.
        adManagerCallback.getActivity().runOnUiThread(
                new Runnable() {

                    @Override
                    public void run() {
                        if (adRefresher != null) {
                            return;
                        }
                        adRefresher = new AdRoller();

                        handler.post(adRefresher);
                    }
                });
    }

    /**
     * Writes the whole AdStats object after each load attempt in queueAd; a write failure is
     * ignored and the in-memory stats stay as they were.
     */
    private void storeAdStats() {
        synchronized (adStatsMonitor) {
            try {
                Util.ObjToJSON(adManagerCallback.getActivity(), AD_STATS_FILE_NAME, adStats);
            } catch (IOException e) {
            }
            if (Logger.isDebugEnabled()) {
                try {
                    Logger.debug("==UCB==", "Stored ucb data: %s", Util.ObjToJSONString(adStats.ucbData));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the periodic response parsed as the given class when its stored copy is newer than
     * the stored grid, and null when it is older, equally old, or fails to parse. Reading goes
     * through adManagerCallback's activity rather than the context argument, so an instance must
     * exist.
     */
    public static <T> T usePeriodicAdsOverGridAds(Context context, Class<T> response) {
        long gridLastModified = Util.lastModifiedData(context, "jsonResponse");
        Logger.debug("==1010==", "gridLastModified = %s", gridLastModified);
        long periodicLastModified = Util.lastModifiedData(context, "periodicAdResponse");
        Logger.debug("==1010==", "periodicLastModified = %s", periodicLastModified);
        // Equal timestamps favour the grid, so the periodic file wins only when strictly newer.
        if (periodicLastModified > gridLastModified) {
            T json = null;
            try {
                // On IOException json stays null, which callers treat the same as "use the grid".
                json = Util.JSONToObj(adManagerCallback.getActivity(), "periodicAdResponse", response);
            } catch (IOException e) {
            }
            return json;
        }
        return null;
    }

    /**
     * A click asks the roller to move to a fresh ad when its current wait next returns.
     */
    public void adClicked() {
        forceLoadNewAd();
    }

    /**
     * Runs the task at once on the calling thread when setup has already finished; otherwise
     * queues it to run on whichever thread finishes the first setupAdProviders.
     */
    public void addRunAfterSetupTask(Runnable runnable) {
        synchronized (runAfterSetupTasksQueue) {
            // Checked under the same lock runAfterSetupTasks holds, so a task is never missed
            // between queueing and draining.
            if (nSetupTasks > 0) {
                runnable.run();
            } else {
                runAfterSetupTasksQueue.add(runnable);
            }
        }
    }

    /**
     * Lays out the ad label and fingerprint barcode around the given provider's ad. View lookups
     * and view changes happen on the UI thread, while margin arithmetic runs on the caller's
     * thread. It reports the label height to the listener: 0 when the label is off or its height
     * is 0, adLabelHeight otherwise.
     */
    public void adjustAdLabel(final AdProvider adProvider) {
        final boolean animateAdLabel = adProvider.useAdLabelMargin();

        /*
         * Fetch references to ad label views and make changes to the label
         * layout asynchronously.
         */
        class AdLabelViews {
            View adLabelContainer;
            O7AdContainer rootAdContainer;
        }

        final AdLabelViews views = new AdLabelViews();

        // Holding the views monitor while posting means the UI task's notify waits until this
        // thread is inside wait, so the wake-up is never lost.
        synchronized (views) {

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    views.adLabelContainer = adManagerCallback.getActivity().findViewById(R.id.adLabelContainer);
                    views.rootAdContainer = (O7AdContainer) adManagerCallback.getActivity().findViewById(R.id.adLayout);
                    synchronized (views) {
                        views.notify();
                    }
                }
            });

            // On the UI thread runOnUiThread has already run the lookup inline, and waiting would
            // block forever.
            if (!Util.isUiThread()) {
                try {
                    views.wait();
                } catch (InterruptedException e) {}
            }
        }

        // Debug mode forces the barcode on by changing the loaded grid itself, so later reads of
        // the flag also see it on.
        if (isInDebugMode()) {
            jsonResponse.ad.useBannerFingerPrinting = true;
        }

        final RelativeLayout barcodeContainer = (RelativeLayout) views.rootAdContainer.findViewById(R.id.adBarCodeContainer);
        int barcodeHeight = 0;
        if (jsonResponse.ad.useBannerFingerPrinting) {
            // The height is read from the caller's thread before the UI task below sets
            // visibility, so it reflects the container's last layout.
            barcodeHeight = barcodeContainer.getHeight();
        }
        final int finalBarcodeHeight = barcodeHeight;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!jsonResponse.ad.useBannerFingerPrinting) {
                    barcodeContainer.setVisibility(View.GONE);
                } else {
                    barcodeContainer.setBackgroundColor(Color.BLACK);
                    barcodeContainer.setVisibility(View.VISIBLE);

                    boolean useExtendedBarcode = getUseExtendedBarcode();

                    Logger.debug("==800==", "BaseAdManager useExtendedBarcode = %s", useExtendedBarcode);

                    LinearLayout barcodeLayout = useExtendedBarcode ? AdBarcodePainter.setupExtendedBarCode(
                            getActivity(), adProvider.getFingerPrint(), 0,
                            adProvider.getPayload(), adProvider.getTimestamp()) :
                            AdBarcodePainter
                                    .setupShortBarCode(getActivity(), adProvider.getFingerPrint());

                    barcodeContainer.removeAllViews();
                    barcodeContainer.addView(barcodeLayout);
                }
            }
        });

        // With the label turned off by the grid outside debug mode, the label is hidden and
        // reported as 0 before any margin work.
        if (!jsonResponse.adLabel && !isInDebugMode()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Hide label
                    views.adLabelContainer.setVisibility(View.GONE);
                    views.rootAdContainer.calcLayout();
                }
            });

            // Label has no height
            notifyAdLabelChange(0);
            return;
        }

        int labelHeight = adLabelHeight;

        // A label height of 0 means nothing to place, so margins are left as they were.
        if (labelHeight == 0) {
            // Label has no height
            notifyAdLabelChange(0);
            return;
        }

        final View adView = getAdContainer();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adView.getLayoutParams();


        // With ads at the bottom the label sits above the ad, so the ad view is pushed down by the
        // label height.
        params.topMargin = adsAtBottom ? labelHeight : 0;
        final int adWidth = params.width;
        int tmpWidth = adProvider.getWidth();
        // Only a provider 728 wide gets a 90 dp height; every other width uses 50 dp.
        int tmpHeight = 50;
        if (tmpWidth == 728) {
            tmpHeight = 90;
        }
        int providerAdWidth = (int) (tmpWidth * dm.density);
        int providerAdHeight = (int) (tmpHeight * dm.density);
        providerAdHeight += finalBarcodeHeight;
        int adHeight = params.height;
        // Example at density 2, provider 320 wide, container 1080 by 100 px, no barcode, ads at
        // top: provider size 640 by 100 px, label top margin 100, bottom margin -100.
        int labelTopMargin = adsAtBottom ? adHeight - providerAdHeight : providerAdHeight;
        // Centers the label over the provider's ad: in the same example -(640 - 1080) / 2 gives
        // 220 px on both sides.
        int labelLeftMargin = -(providerAdWidth - adWidth) / 2;
        int labelBottomMargin = -labelTopMargin;

        // Providers that do not use the label margin get zero margins on every side.
        if (!animateAdLabel) {
            labelBottomMargin = labelTopMargin = 0;
        }
        if (!animateAdLabel) {
            labelLeftMargin = 0;
        }

        RelativeLayout.LayoutParams labelParams = (RelativeLayout.LayoutParams) views.adLabelContainer.getLayoutParams();
        labelParams.topMargin = labelTopMargin;
        labelParams.bottomMargin = labelBottomMargin;
        labelParams.leftMargin = labelLeftMargin;
        labelParams.rightMargin = labelLeftMargin;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                views.adLabelContainer.setVisibility(View.VISIBLE);
                views.adLabelContainer.requestLayout();
                adView.requestLayout();
                views.rootAdContainer.calcLayout();
            }
        });

        notifyAdLabelChange(labelHeight);
    }

    /**
     * Ads count as visible only while resumed at least once more than paused and not hidden;
     * sleepLock is reentrant, so the roller can call this while already holding it.
     */
    boolean adsVisible() {
        sleepLock.lock();
        try {
            return nResumed > 0 && !isHidden;
        } finally {
            sleepLock.unlock();
        }
    }

    void bannerCollapsed() {
        bannerExpanded = false;
    }

    void bannerExpanded() {
        bannerExpanded = true;
    }

    /**
     * Decides whether an interstitial may be shown now. With no grid the answer is false, and in
     * debug mode or when the callback ignores the interval it is true. Otherwise the app must be
     * past its first-interstitial delay and the last interstitial must be older than the grid
     * timespan. Example with defaults: no earlier than 30 s after class load and 300 s after the
     * last one.
     */
    public boolean canShowFullPageAd() {
        boolean ret = false;

        synchronized (showFullPageAdMonitor) {
            if(jsonResponse == null) {
                return ret;
            }

            // This bypass comes before the timing checks, so neither the start delay nor the
            // timespan applies.
            if (adManagerCallback.ignoreInterstitialLoadInterval() || adManagerCallback.isInDebugMode()) {
                return true;
            }

            Activity activity = adManagerCallback.getActivity();

            // The later of the two tracked show times counts, so an interstitial from either
            // source restarts the timespan.
            long lastInterstitialShownTime =
                    Math.max(Interstitial.getLastAdShown(activity), O7InterstitialViewHelper.getLastAdShown(activity));

            long nowTime = System.currentTimeMillis();

            long interstitialAdSpanMS = jsonResponse.adFullScreenTimespan * 1000;

            // Measured from APP_START_TIME, the moment this class loaded.
            long appStartDelayMinimumMS = APP_START_TIME + jsonResponse.ad.adDelayFirstInterstitialCallSec * 1000;

            // Both comparisons are strict, so the exact boundary millisecond still refuses.
            if (nowTime > appStartDelayMinimumMS) {
                if (nowTime > (lastInterstitialShownTime + interstitialAdSpanMS)) {
                    ret = true;
                }
            } else {
                Logger.debug(TAG, "not enough time has passed since app start to show interstitial");
            }

            // Index 3 of the stack trace skips getStackTrace, this method and its direct caller,
            // logging the caller's caller.
            if (AppConfig.DEBUG) {
                StackTraceElement[] stackTraceElement = Thread.currentThread().getStackTrace();
                Logger.debug(TAG, "called from: %s", stackTraceElement[3]);
            }
            Logger.debug(TAG, "%s", ret);
            if (!ret) {
                Logger.debug(TAG, "ETA: %s s", (lastInterstitialShownTime + interstitialAdSpanMS - nowTime) / 1000);
            }
        }
        return ret;
    }

    @Deprecated
    public boolean canUseTwitter() {
        return canUseOver13AdPositions();
    }

    /**
     * Does nothing without the unity callback. Otherwise it watches activity starts for the
     * configured number of seconds and, if none started, reports on the UI thread that the
     * interstitial was not shown.
     */
    public void checkIfInterstitialWillBeShown(final String tagString) {
        if (unityAdManagerCallback == null) {
            return;
        }

        int secondsToWait = timeToWaitForAdToShowSeconds();

        final ActivityCallbacks activityCallbacks = ActivityCallbacks.create();

        Logger.debug(ActivityCallbacks.TAG, "Checking if interstitial: %s, was shown in %s seconds", tagString, secondsToWait);

        ActivityCallbacks.register(getActivity(), activityCallbacks);
        // A Handler created this way binds to the calling thread's looper, so the method must be
        // called from a thread with a looper.
        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityCallbacks.unregister(getActivity(), activityCallbacks);
                // Any new activity start during the window counts as the interstitial having
                // shown.
                boolean interstitialWasShown = activityCallbacks.isNewActivityStarted();
                Logger.debug(ActivityCallbacks.TAG, "Interstitial was shown: %s", interstitialWasShown);
                if (!interstitialWasShown && unityAdManagerCallback != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            unityAdManagerCallback.interstitialWasNotShown();
                        }
                    });
                }
            }
        }, (long)secondsToWait * 1000);
    }

    public void decMenuDisabled() {
        adManagerCallback.decMenuDisabled();
    }

    /**
     * Sets the flag without signalling sleepCond, so a roller already waiting sees it only when
     * its wait ends by timeout or another signal. A flag set before sleepUntilIntervalExpires
     * starts is cleared on entry.
     */
    public void forceLoadNewAd() {
        sleepLock.lock();
        try {
            forceLoadNewAd = true;
        } finally {
            sleepLock.unlock();
        }
    }

    public Activity getActivity() {
        return adManagerCallback.getActivity();
    }

    public RelativeLayout getAdContainer() {
        return (RelativeLayout) adManagerCallback.getActivity().findViewById(R.id.activead);
    }

    /**
     * The size getters measure lazily, so a first call off the UI thread can block until the UI
     * thread runs the measurement.
     */
    public int getAdHeightLP() {
        measureAdView();

        return adHeightLP;
    }

    public int getAdHeightPX() {
        measureAdView();

        return adHeightPX;
    }

    public int getAdWidthLP() {
        measureAdView();

        return adWidthLP;
    }

    public int getAdWidthPX() {
        measureAdView();

        return adWidthPX;
    }

    /**
     * Grid values are in milliseconds; without a grid both network timeouts are 10000 ms.
     */
    public int getConnectionEstablishedTimeout() {
        return (int)(jsonResponse != null? jsonResponse.ad.connectionEstablishedTimeoutMilliseconds : 10000);
    }

    public float getDPI() {
        Display display = adManagerCallback.getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        return dm.density;
    }

    /**
     * Returns the newer of the last known GPS and network locations, whichever is available, or
     * null when neither is. Missing permission or a missing provider is logged and treated as no
     * location. Example: GPS fixed at time 2000 and network at 1500 returns the GPS fix; equal
     * times return the network one.
     */
    public Location getLocation() {
        if (adManagerCallback == null) {
            return null;
        }

        Location gpsLocation = null;
        Location networkLocation = null;
        // Only last known positions are read; no new fix is requested.
        LocationManager locationManager = (LocationManager) adManagerCallback.getActivity().getSystemService(Context.LOCATION_SERVICE);

        try {
            gpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } catch (SecurityException e) {
            Logger.debug("==910==", "Failed to retrieve GPS location: access appears to be disabled");
        } catch (IllegalArgumentException e) {
            Logger.debug("==910==", "Failed to retrieve GPS location: device has no GPS provider");
        }

        try {
            networkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            Logger.debug("==910==", "Failed to retrieve network location: access appears to be disabled");
        } catch (IllegalArgumentException e) {
            Logger.debug("==910==", "Failed to retrieve network location: device has no network provider");
        }

        Logger.debug("==910==", "gpsLocation = %s", gpsLocation);

        // This also covers a device where both lookups threw.
        if (gpsLocation == null && networkLocation == null) {
            return null;
        }

        // if there are both values use the latest one
        if (gpsLocation != null && networkLocation != null) {
            if (Logger.isDebugEnabled()) {
                Logger.debug("==910==", "networkLocation = %s, tm = %s", networkLocation, new Date(networkLocation.getTime()));
            }
            // Strictly newer wins, so ties fall to the network location.
            if (gpsLocation.getTime() > networkLocation.getTime()) {
                return gpsLocation;
            } else {
                return networkLocation;
            }
        } else if (gpsLocation != null) {
            return gpsLocation;
        } else {
            return networkLocation;
        }
    }

    public String getMarketSpecificGridString() {
        return marketSpecificGridString;
    }

    public int getNCycle() {
        return nCycle;
    }

    public int getScreenHeight() {
        Display display = adManagerCallback.getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        return dm.heightPixels;
    }

    /**
     * Pixel sizes divided by density are truncated, for example 1080 px at density 2.625 gives
     * 411.
     */
    public int getScreenHeightLP() {
        Display display = adManagerCallback.getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        return (int) (dm.heightPixels / dm.density);
    }

    public int getScreenWidth() {
        Display display = adManagerCallback.getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        return dm.widthPixels;
    }

    public int getScreenWidthLP() {
        Display display = adManagerCallback.getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        return (int) (dm.widthPixels / dm.density);
    }

    public int getSocketTimeout() {
        return (int)(jsonResponse != null? jsonResponse.ad.socketTimeoutMilliseconds : 10000);
    }

    public AdInterfaces.UnityAdManagerCallback getUnityAdManagerCallback() {
        return unityAdManagerCallback;
    }

    /**
     * Before any grid is loaded this returns USE_EXTENDED_BARCODE_DEFAULT.
     */
    public boolean getUseExtendedBarcode() {
        return jsonResponse != null ? jsonResponse.ad.bannerFingerPrintingUseExtendedBarcode : USE_EXTENDED_BARCODE_DEFAULT;
    }


    /**
     * On the UI thread, hides the container, hides the label whenever it could have been shown,
     * then marks ads hidden and signals the roller. A running queueAd pass stops after its next
     * provider check, while sleepUntilIntervalExpires only resumes waiting for its remaining time.
     */
    public void hideAds() {
        adManagerCallback.getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Logger.debug("==800==", "Hide ads");
                getAdContainer().setVisibility(View.INVISIBLE);
                // Mirrors the conditions under which showAds and adjustAdLabel can make the label
                // visible.
                if (jsonResponse == null || jsonResponse.adLabel || isInDebugMode()) {
                    adManagerCallback.getActivity().findViewById(R.id.adLabelContainer).setVisibility(View.INVISIBLE);
                }
                // Flag and signal change under sleepLock, so adsVisible sees a consistent pair.
                sleepLock.lock();
                try {
                    isHidden = true;
                    sleepCond.signal();
                } finally {
                    sleepLock.unlock();
                }
            }
        });
    }

    public void houseAdClicked() {
        adManagerCallback.houseAdClicked();
    }

    public void incMenuDisabled() {
        adManagerCallback.incMenuDisabled();
    }

    /**
     * Read from the "prefs" file in private mode, defaulting to false.
     */
    public boolean isPelneFenOptIn() {
        return this.getActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE).getBoolean("adsPelneFenOptIn", false);
    }

    public boolean isAppSoftPaused() {
        return adManagerCallback.isAppSoftPaused();
    }

    public boolean isInDebugMode() {
        return adManagerCallback.isInDebugMode();
    }

    /**
     * Without a tracker the event is dropped; debug builds also show a toast so the missing
     * setEventTracker call is noticed.
     */
    public void logEvent (String category, String name, boolean useBundleName, String... dataString) {
        if (eventTracker == null) {
            if (AppConfig.DEBUG) {
                adManagerCallback.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(adManagerCallback.getActivity()
                                .getApplicationContext(), "AdManager EventTracker not initialised.",
                                Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, getAdHeightPX());
                        toast.show();
                    }
                });
            }
            return;
        }
        eventTracker.logEvent(category, name, useBundleName, dataString);
    }

    public void logEvent (String category, String name, String... dataString) {
        if (eventTracker == null) {
            if (AppConfig.DEBUG) {
                adManagerCallback.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(adManagerCallback.getActivity()
                                .getApplicationContext(), "AdManager EventTracker not initialised.",
                                Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, getAdHeightPX());
                        toast.show();
                    }
                });
            }
            return;
        }
        eventTracker.logEvent(category, name, dataString);
    }

    /**
     * Maps a manually chosen non-s2s key to the first non-s2s grid entry that equals it ignoring
     * case, or that starts with it and has its first colon right after it. The grid entry's params
     * then take part in setup. Example: key "abc" with entries "abcd:1" and "abc:k=v" skips the
     * first, since its colon is at 4 not 3, and returns "abc:k=v". s2s keys and a null list leave
     * the key unchanged.
     */
    public String matchDebugAdproviderNameWithGridName(List<String> adproviders, String manualProvider) {
        if (adproviders != null) {
            String provider = manualProvider;
            if (!provider.startsWith("s2s:")) {
                for (String s : adproviders) {
                    if (!s.startsWith("s2s:")) {
                        // The colon position test stops one key from matching a longer key that
                        // starts with the same letters.
                        if ((s.toLowerCase(Locale.US).startsWith(provider.toLowerCase(Locale.US)) && s.indexOf(":") == provider.length()) ||
                                s.toLowerCase(Locale.US).equals(provider.toLowerCase(Locale.US))) {
                            manualProvider = s;
                            break;
                        }
                    }
                }
            }
        }
        Logger.debug(TAG, "Setting manually selected provider to: %s", manualProvider);
        return manualProvider;
    }

    /**
     * Resets the loop counter that getNCycle reports.
     */
    public void newSession() {
        nCycle = 0;
    }

    /**
     * Re-runs label layout for the ad already on screen; before any ad has shown there is nothing
     * to lay out.
     */
    public void onAdLayout() {
        if (currAdProvider == null) {
            return;
        }

        adjustAdLabel(currAdProvider);
    }

    public void onLayout(int w, int h) {
        setupAdContainer(w, h);
    }


    /**
     * Pausing lowers nResumed, so adsVisible turns false at zero and the roller stops at its next
     * check. Providers that invalidate on pause also force a new ad for the next cycle.
     */
    public void onPause() {
        Logger.debug("==800==", "onPause");

        sleepLock.lock();
        try {
            // No floor at zero; extra pauses must be balanced by resumes before ads show again.
            nResumed--;

            // forceLoadNewAd takes sleepLock again, which the reentrant lock allows.
            if (currAdProvider != null && currAdProvider.invalidateOnPause()) {
                forceLoadNewAd();
            }
        } finally {
            sleepLock.unlock();
        }
    }

    /**
     * Raises nResumed and wakes the roller if it waits for visibility. If no roller exists yet it
     * asks start() on the UI thread, and it ensures stats are loaded.
     */
    public void onResume() {
        Logger.debug("==800==", "onResume");

        sleepLock.lock();
        try {
            // The signal lets sleepUntilVisible re-check adsVisible straight away instead of
            // waiting for another event.
            nResumed++;
            sleepCond.signal();
        } finally {
            sleepLock.unlock();
        }

        // start() still applies its own guards, so this does nothing before setupAdProviders has
        // built a list.
        adManagerCallback.getActivity().runOnUiThread(
                new Runnable() {

                    @Override
                    public void run() {
                        if (adRefresher != null) {
                            return;
                        }
                        start();
                    }
                });

        // A no-op after the first successful load, since loadAdStats returns once adStats is set.
        loadAdStats();
    }

    public void registerAdLabelListener(AdInterfaces.AdLabelListener adLabelListener) {
        this.adLabelListener = adLabelListener;
    }

    /**
     * Registers the built-in providers: one offline provider, 728 wide when the measured width
     * allows it and 320 otherwise; the online O7 providers; and the NoBanner provider. Each list
     * is stored with a lower-cased key through the tagging put. Measuring the width can block a
     * non-UI caller until the UI thread runs it.
     */
    void registerProviders() {
        // O7 offline ad provider
        List<AdProvider> tmpList = new ArrayList<AdProvider>();

        // Compared in density-independent units, so 728 refers to the wide banner size in dp.
        if (getAdWidthLP() >= 728) {
            tmpList.add(new O7OffLineAdProvider(this, 728));
        } else {
            tmpList.add(new O7OffLineAdProvider(this, 320));
        }
        registeredProviders.put(AD_PROVIDER_O7OFFLINE.toLowerCase(Locale.US), tmpList);

        // O7 online ad provider
        tmpList = new ArrayList<AdProvider>();
        // On wide screens the 728 provider goes into tmpList first and the 320 one below is added
        // to the same list, so the online key then holds both sizes.
        if (getAdWidthLP() >= 728) {
            O7AdProvider provider = new O7AdProvider(this, 728);
            try {
                setupO7AdProvider(
                        AD_PROVIDER_OUTFIT7
                                + "p:http://ads.example/ad/ad.jsp?udid="
                                + FelisCore.appDeviceContext.getUid()
                                + "&devel=true", provider);
                tmpList.add(provider);
                registeredProviders.put(AD_PROVIDER_OUTFIT7.toLowerCase(Locale.US), tmpList);
            } catch (Exception e) {
            }
        }
        // An exception while building the URL skips only this provider and leaves whatever the
        // list already holds registered.
        O7AdProvider provider = new O7AdProvider(this, 320);
        try {
            setupO7AdProvider(
                    AD_PROVIDER_OUTFIT7
                            + "p:http://ads.example/ad/ad.jsp?udid="
                            + FelisCore.appDeviceContext.getUid()
                            + "&devel=true", provider);
            tmpList.add(provider);
            registeredProviders.put(AD_PROVIDER_OUTFIT7.toLowerCase(Locale.US), tmpList);
        } catch (Exception e) {
        }

        // NoBanner
        tmpList = new ArrayList<AdProvider>();
        // NoBanner is registered with every setup, so selecting it manually always resolves.
        tmpList.add(new NoBannerAdProvider(this));
        registeredProviders.put(AD_PROVIDER_NO_BANNER.toLowerCase(Locale.US), tmpList);
    }

    public void removeOtherViews() {
        adManagerCallback.removeOtherViews();
    }

    public boolean runAdsInTestMode() {
        SharedPreferences prefs = adManagerCallback.getPreferences();
        return prefs.getBoolean("adsInTestMode", false);
    }

    public void setBannerDisabled(boolean disabled) {
        isBannerDisabled = disabled;
    }

    public void setEventTracker (EventTracker tracker) {
        eventTracker = tracker;
    }

    public void setInitAdsWithoutGrid(boolean initAdsWithoutGrid) {
        mInitAdsWithoutGrid = initAdsWithoutGrid;
    }

    public void setInterstitial(BaseInterstitial interstitial) {
        this.interstitial = interstitial;
    }

    /**
     * Stores the tag with a leading dash, or an empty string for null or empty input. Example:
     * "abc" becomes "-abc".
     */
    public void setMarketSpecificGridString(String marketTag) {
        if (marketTag == null) {
            marketTag = "";
        }
        marketSpecificGridString = TextUtils.isEmpty(marketTag)? marketTag : "-" + marketTag;
    }

    public void setUnityAdManagerCallback(AdInterfaces.UnityAdManagerCallback unityAdManagerCallback) {
        this.unityAdManagerCallback = unityAdManagerCallback;
    }

    /**
     * Main entry point, synchronized so concurrent calls run one after another. It registers
     * built-ins on the first call, reloads the grid, re-registers s2s providers and sets up the
     * interstitial, then stops if banners are disabled. Otherwise it rebuilds adProviders from the
     * manual preference or the grid, applies weights, may start rotation, and releases deferred
     * tasks.
     */
    public synchronized void setupAdProviders() {
        // Built-ins are registered only while the registry is empty, and never when banners are
        // disabled.
        if (registeredProviders.isEmpty() && !isBannerDisabled) {
            registerProviders();
        }
        // setup() must run before setupS2S and the list building below, since both read
        // jsonResponse.
        setup();
        setupS2S();

        setupInterstitial();

        // Returning here skips runAfterSetupTasks, so deferred tasks stay queued while banners are
        // disabled.
        if (isBannerDisabled) {
            return;
        }

        if (adProviders == null) {
            adProviders = new ArrayList<AdProvider>();
        }

        // Rebuilding under the adProviders lock keeps AdRoller.getAdProviders from copying a
        // half-built list.
        synchronized (adProviders) {
            adProviders.clear();

            // Use manual or debug adProvidersOrder from grid or specific default way
            String manualProvider = adManagerCallback.getPreferences().getString("bannerProvidersManualList", GRID_ORDER);

            List<String> useProviders = new ArrayList<String>();

            // Grid mode uses the priority list as is, in order.
            if (GRID_ORDER.equalsIgnoreCase(manualProvider)) {
                // Default way (adProvidersOrder is received from grid)
                useProviders.addAll(jsonResponse.adProviderPriority);
            } else if (ALL_AVAILABLE.equalsIgnoreCase(manualProvider)) {
                // ALL_AVAILABLE tries every registered key, mapping s2s keys back to their grid
                // entry so they keep their version and params; the order follows the map's
                // iteration, not the grid.
                for (String key : registeredProviders.keySet()) {
                    useProviders.add(getGridEntry(key, jsonResponse.adProviderPriority));
                }
            } else {
                // A single manual pick is matched to its grid entry first, then expanded through
                // the built-in s2s list.
                manualProvider = matchDebugAdproviderNameWithGridName(jsonResponse.adProviderPriority, manualProvider);
                useProviders.add(getHardcodedProviderInfo(manualProvider, _s2sProviders));
            }

            // One try covers the whole loop, so an exception on one entry stops every later entry
            // as well.
            try {
                for (String providerString : useProviders) {
                    DynamicAdParams params = dynamicSdkSetup(providerString);
                    Logger.debug("==234==", "params = %s", params.name);
                    // Only grid mode expands the O7 key into every registered O7 size; a manual
                    // pick of that key falls to the generic branch below.
                    if (params.name.toLowerCase(Locale.US).startsWith(AD_PROVIDER_OUTFIT7.toLowerCase(Locale.US)) &&
                            GRID_ORDER.equalsIgnoreCase(manualProvider)) { // multiple o7 banners (one for each size: banner 320x50 and big one 728x90 if possible)
                        List<AdProvider> o7Providers = registeredProviders.get(AD_PROVIDER_OUTFIT7.toLowerCase(Locale.US));

                        if (o7Providers == null) {
                            continue;
                        }

                        for (AdProvider adProvider : o7Providers) {
                            if (adProvider == null) {
                                continue;
                            }
                            try {
                                setupO7AdProvider(providerString, (O7AdProvider)adProvider);
                                if (adStats != null && adStats.ucbData != null) {
                                    // Saved per-provider stats, looked up by provider name, seed
                                    // the provider's selection state, or null when nothing was
                                    // stored.
                                    adProvider.getAdProviderUCB().setAdProviderStats(adStats.ucbData.get(adProvider.getName()));
                                } else {
                                    adProvider.getAdProviderUCB().setAdProviderStats(null);
                                }
                                // The O7 branch always loads stats and payload, whether or not the
                                // personalized waterfall is active.
                                adProvider.getAdProviderUCB().setUcbGridPayload(params.params);
                                adProviders.add(adProvider);
                            } catch (Exception e) {
                                // if something went wrong don't add ad provider.
                                Logger.error("admanager", "setupAdProviders", e);
                            }
                        }
                    } else { // for s2s and single-banner ad provider
                        // All other types of ad providers except o7 direct banner
                        List<AdProvider> ads = registeredProviders.get((params.isS2S ? "s2s:" : "") + params.name.toLowerCase(Locale.US));
                        // Entries whose key was never registered are skipped silently.
                        if (ads == null) {
                            continue;
                        }

                        for (AdProvider ad : ads) {
                            if (ad == null) {
                                continue;
                            }

                            ad.setGridParams(params.params);
                            // Other providers receive stats and payload only when the grid turns
                            // the personalized waterfall on.
                            if (jsonResponse.ad.UCB_personalizedWaterfallActive) {
                                if (adStats != null && adStats.ucbData != null) {
                                    ad.getAdProviderUCB().setAdProviderStats(adStats.ucbData.get(ad.getName()));
                                } else {
                                    ad.getAdProviderUCB().setAdProviderStats(null);
                                }
                                ad.getAdProviderUCB().setUcbGridPayload(params.params);
                            }

                            adProviders.add(ad);
                        }
                    }
                }
            } catch (Exception e) {
                Logger.warning(TAG, e.getMessage(), e);
            }

            // Defaults apply only when grid-less start is allowed and nothing resolved; with it
            // off the list may stay empty and start() refuses to run.
            if (mInitAdsWithoutGrid && adProviders.isEmpty()) {
                // Use default setup if no providers from jsonResponse were fetched
                setupDefaultAdProviders();
            } else {
                Logger.debug("==UCB==", "Grid downloaded, starting waterfall loop");
            }
            Logger.debug("==UCB==", "%s", jsonResponse.ad);
        }

        // Runs after the list is final, since weights pair with providers by position.
        setupWeights();

        // When the callback defers, rotation starts later through onResume.
        if (adManagerCallback.shouldStartAdsImmediately()) {
            start();
        }

        // Deferred tasks run after the first full setup, so they can rely on providers being
        // built.
        runAfterSetupTasks();
    }

    /**
     * Both arguments are ignored; this is the same as setupAdProviders().
     */
    public synchronized void setupAdProviders(String fake, boolean isFake) {
        setupAdProviders();
    }

    /**
     * On the UI thread, clears isHidden and signals the roller so sleepUntilVisible can return
     * when ads are also resumed, then shows the container. When the label can be shown, it is
     * first set invisible and then laid out again for the current ad.
     */
    public void showAds() {
        adManagerCallback.getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Logger.debug("==800==", "Show ads");
                sleepLock.lock();
                try {
                    // Changed under sleepLock together with the signal, matching what adsVisible
                    // reads.
                    isHidden = false;
                    sleepCond.signal();
                    ViewGroup adView = getAdContainer();
                    try {
                        // onAdLayout runs adjustAdLabel inline here, since runOnUiThread executes
                        // at once on the UI thread, and it makes the label visible when it
                        // applies.
                        if ((jsonResponse != null && jsonResponse.adLabel) || isInDebugMode()) {
                            adManagerCallback.getActivity().findViewById(R.id.adLabelContainer).setVisibility(View.INVISIBLE);
                            onAdLayout();
                        }
                        adView.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        // A failure during label layout empties the container before showing it.
                        adView.removeAllViews();
                        adView.setVisibility(View.VISIBLE);
                    }
                } finally {
                    sleepLock.unlock();
                }
            }
        });
    }

    public void softPause() {
        adManagerCallback.softPause();
    }

    public void softResume() {
        adManagerCallback.softResume();
    }

    /**
     * Seconds the interstitial check waits: 0 without the unity callback, 3 without a grid,
     * otherwise the grid value.
     */
    public int timeToWaitForAdToShowSeconds() {
        if (unityAdManagerCallback == null){
            return 0;
        }
        if (jsonResponse == null) {
            return 3;
        }
        return jsonResponse.ad.timeToWaitForAdToShowSeconds;
    }

    /**
     * adStats is loaded in the constructor, so it is set before any load reports come in.
     */
    public void updateStats(String providerName, int result, long timeMS) {
        synchronized (adStatsMonitor) {
            adStats.updateStats(providerName, result, timeMS);
        }
    }

    public void updateUcbStats (String providerName, AdProviderBase.AdProviderStats stats) {
        synchronized (adStatsMonitor) {
            adStats.updateUcbStats(providerName, stats);
        }
    }

    public boolean useCMAds() {
        return jsonResponse == null ? false : jsonResponse.cmads;
    }

    boolean useMoPubFailOverURL() {
        return jsonResponse == null ? true : jsonResponse.ad.adUseMoPubFailOverURL;
    }

    /**
     * Parsed form of one priority entry, built by dynamicSdkSetup; only the three-argument
     * constructor marks an entry as s2s.
     */
    public static class DynamicAdParams {
        public String name;
        public String params;
        public boolean isS2S = false;
        /**
         * "-1" for entries without a version; addOrReplaceProviders compares versions only when
         * both sides are s2s.
         */
        public String s2sVersion = "-1";
        public boolean isO7Provider = false;

        public DynamicAdParams(String name) {
            this(name, null);
        }

        public DynamicAdParams(String name, String params) {
            this.name = name;
            this.params = params;
        }

        public DynamicAdParams(String name, String version, String params) {
            this.isS2S = true;
            this.name = name;
            this.s2sVersion = version;
            this.params = params;
        }

        public String toString() {
            return "DynamicAdParams(name: " + name + ", params: " + params + ")@" +
                    hashCode();
        }

    }

    /**
     * Base for provider parameter objects mapped from JSON; the "_c" key fills cfg, and subclasses
     * override getParams to add their own fields to toString.
     */
    public static abstract class GridParams implements NonObfuscatable  {

        /**
         * Initialized so cfg is never null even when the JSON has no "_c" key.
         */
        @JsonProperty("_c")
        public Config cfg = new Config();

        protected String getParams() {
            return "";
        }

        @Override
        public String toString() {
            return this.getClass().getName() + "{" + getParams() + "}@" + hashCode();
        }

        /**
         * Nested settings under "_c"; "t" maps to timeout, which stays 0 when absent.
         */
        public static class Config implements NonObfuscatable  {
            @JsonProperty("t")
            public int timeout;
        }
    };

    /**
     * Persisted load statistics: per-provider timing samples in data, and per-provider selection
     * state in ucbData that setupAdProviders hands back to providers.
     */
    static class AdStats implements NonObfuscatable {

        /**
         * Cap on samples per provider, result and network bucket; once full, new samples are
         * dropped, not rotated.
         */
        private static final int MAX_DATA_POINTS = 500;

        /**
         * Result codes index this array, so updateStats accepts results 0 to 3 only; any other
         * value throws ArrayIndexOutOfBoundsException.
         */
        static final String[] statusName = {
                "Loaded",
                "NoFill",
                "TimeOut",
                "Error"
        };

        /**
         * Keyed by provider name as returned by getName, the same key setupAdProviders uses to
         * restore it.
         */
        public Map<String, AdProviderBase.AdProviderStats > ucbData = new HashMap<String, AdProviderBase.AdProviderStats>();

        /**
         * long[ab][c][d]
         *
         * a: ad provider name
         * b: result code index
         * c: Fast/slow network connection
         * d: time inside c.
         */

        public Map<String,  long[][][]> data = new HashMap<String, long[][][]>();

        @Override
        public synchronized String toString() {
            StringBuilder ret = new StringBuilder("\n");

            ret.append("[");
            for(String key: data.keySet()) {
                ret.append("\n");
                ret.append("\t");
                ret.append(key);
                ret.append(" [");

                long[][][] providerStats = data.get(key);

                if(providerStats == null) {
                    continue;
                }

                for(int b = 0; b < providerStats.length; b++) {
                    long[][] resultStats = providerStats[b];

                    ret.append("[");
                    ret.append(statusName[b]);
                    ret.append("=[");

                    ret.append("fastNet:(");
                    for(long val: resultStats[0]) {
                        ret.append(val);
                        ret.append(",");
                    }
                    ret.append("),");

                    ret.append("slowNet:(");
                    for(long val: resultStats[1]) {
                        ret.append(val);
                        ret.append(",");
                    }
                    ret.append(")");

                    ret.append("]");
                    ret.append("]");
                }

                ret.append("]");
            }

            ret.append("\n");
            ret.append("]");

            return ret.toString();
        }

        /**
         * Appends one load time when the grid enables stat gathering and the device is online. The
         * provider's array is created on first use with an empty bucket for each result and
         * network. Example: a first result of 1 on a fast network creates empty buckets and leaves
         * providerStats[1][0] holding just timeMS.
         */
        synchronized void updateStats(String providerName, int result, long timeMS) {
            // Reads the grid through the callback's manager, so stats stay off until a grid with
            // gatherAdStats has been loaded.
            if(adManagerCallback.getAdManager().jsonResponse == null || !adManagerCallback.getAdManager().jsonResponse.gatherAdStats) {
                return;
            }

            // Offline attempts are not recorded, so they do not skew the timings.
            if (!Util.isOnline(adManagerCallback.getActivity())) {
                return;
            }

            long[][][] providerStats = data.get(providerName);

            if(providerStats == null) {
                // Sized from statusName, so adding a status name adds a result bucket for new
                // providers only.
                providerStats = new long[statusName.length][2][0];
                data.put(providerName, providerStats);
            }

            // Bucket 0 is for fast connections and bucket 1 for slow ones, as judged at the moment
            // of recording.
            int network = Connectivity.isConnectedFast(adManagerCallback.getActivity()) ? 0 : 1;

            long[] entries = providerStats[result][network];

            // Full buckets drop new samples silently.
            if(entries.length >= MAX_DATA_POINTS) {
                return;
            }

            // The array grows by one copy per sample, so every update costs time proportional to
            // the current bucket size, at most 500.
            long[] newEntries = new long[entries.length + 1];
            System.arraycopy(entries, 0, newEntries, 0, entries.length);
            providerStats[result][network] = newEntries;

            providerStats[result][network][providerStats[result][network].length - 1] = timeMS;

            Logger.debug("==820==", "updateStats = %s, status = %s, dt = %s", providerName, statusName[result], timeMS);
            Logger.debug("==820==", "data = %s", this);
        }

        /**
         * Replaces the provider's stored state only when the personalized waterfall is active and
         * stats is non-null; otherwise the saved state stays.
         */
        synchronized void updateUcbStats(String providerName, AdProviderBase.AdProviderStats stats) {
            if(adManagerCallback.getAdManager().jsonResponse == null || !adManagerCallback.getAdManager().jsonResponse.ad.UCB_personalizedWaterfallActive || stats == null) {
                return;
            }

            ucbData.put(providerName, stats);
        }


    }

    /**
     * Grid configuration mapped from JSON; every field keeps the default written here when the
     * JSON omits it, and setup() converts the second values into the static millisecond settings.
     */
    public static class JSONResponse implements NonObfuscatable {

        public boolean adLabel;

        /**
         * Reads the static interval at construction, so the default follows whatever setup() last
         * set, for example 10 after a debug-mode setup.
         */
        public int adRefreshInterval = (int) (AD_REFRESH_INTERVAL / 1000);

        public int adLoadTimeout = (int) (FIXED_AD_REFRESH_TIMEOUT/1000);

        /**
         * Paired by position with adProviders in setupWeights, and padded with zeros by
         * ensureWeightsSize.
         */
        public List<Integer> adProviderWeights = new ArrayList<Integer>();

        /**
         * Ordered entries in dynamicSdkSetup's formats; the periodic response may replace just
         * this list.
         */
        public List<String> adProviderPriority = new ArrayList<String>();

        public int adParallelRequests = 1;

        /**
         * setup() multiplies this in place, so after setup it holds milliseconds despite the note.
         */
        public int adParallelWaitTime = 5; //in seconds

        public boolean gatherAdStats = false;

        /**
         * Seconds between interstitials; canShowFullPageAd multiplies it by 1000.
         */
        public long adFullScreenTimespan = 300;

        public Ad ad = new Ad();

        public String ip = null;


        public boolean cmads;

        /**
         * A default single weight of 100 means one provider gets all the weight when the grid
         * gives none.
         */
        public JSONResponse () {
            adProviderWeights.add(100);
        }

        /**
         * Nested ad settings read by setup, the roller, the label layout and the interstitial
         * checks.
         */
        public static class Ad implements NonObfuscatable {

            /**
             * Read from the static at construction, so it reflects the last value setup() stored.
             */
            public int adMinimalShowDuration = (int)(AD_MINIMAL_SHOW_DURATION_MILLIS / 1000);

            public int adNextLoadInterval = -1; //in seconds -1 will take default AD_REFRESH_INTERVAL

            public int adInitialLoadInterval = -1; //in seconds -1 will take default AD_REFRESH_INTERVAL

            /**
             * Keys, matched lower-cased against the registry, whose providers getAdProviders
             * removes on the initial call.
             */
            public List<String> adSkipInitially = new ArrayList<String>();

            public boolean adUseMoPubFailOverURL = true;

            public int sleepBeforeNextCycle = -1; //in seconds, zero or negative disables sleeping before the next cycle

            public List<String> s2sTemplateURLs = new ArrayList<String>();

            public boolean s2sUseBuiltInBrowser = true;

            public boolean s2sDisableDownloadManager = false;

            /**
             * adjustAdLabel sets this to true on the loaded object in debug mode.
             */
            public boolean useBannerFingerPrinting = false;

            @JsonProperty("bFPUEB")
            public boolean bannerFingerPrintingUseExtendedBarcode = true;

            public long adDelayFirstInterstitialCallSec = 30; // time since app start to show first interstitial call

            @JsonProperty("bLTS")
            public int bannerLoadTimeoutSeconds = -1; // time to wait for loading banner

            @JsonProperty("iLTS")
            public int interstitialLoadTimeoutSeconds = -1; // time to wait for loading interstitial

            @JsonProperty("pWA")
            public boolean UCB_personalizedWaterfallActive = false;

            @JsonProperty("sWA")
            public boolean UCB_secondaryWaterfallActive = false;

            @JsonProperty("u")
            public U u = new U();

            @JsonProperty("tTWFATSS")
            public int timeToWaitForAdToShowSeconds = 3; // how much time to wait for interstitial to show

            @JsonProperty("cETMS")
            public long connectionEstablishedTimeoutMilliseconds = 10 * 1000;

            @JsonProperty("sTMS")
            public long socketTimeoutMilliseconds = 10 * 1000;


            public static class U implements NonObfuscatable {

                @JsonProperty("nRI")
                public int noResetIterations = 0;

                @JsonProperty("r")
                public int root = 2;

                @JsonProperty("z")
                public float z = (float) 1.96;

                @JsonProperty("aCBRF")
                public float averageConfidenceBoundResetFactor = (float) 1.00;

                @JsonProperty("cAP")
                public double priorCa = 1;

                @JsonProperty("cAPP")
                public double priorPowerCa = 0;
            }

            /**
             * Summarizes the waterfall settings for the debug log written at the end of
             * setupAdProviders.
             */
            @Override
            public String toString() {
                return "Ad - UCB active: "           + UCB_personalizedWaterfallActive +
                        " z: "                    + u.z +
                        " root: "                 + u.root +
                        " avg reset factor: "     + u.averageConfidenceBoundResetFactor +
                        " min reset iterations: " + u.noResetIterations +
                        " reset prior: "          + u.priorCa +
                        " reset prior power: "    + u.priorPowerCa +
                        " secondary wf: "         + UCB_secondaryWaterfallActive;
            }
        }
    }

    public interface FindContentIntercept extends AdInterfaces.FindContentIntercept{}

    public interface OnBackPressedListener extends AdInterfaces.OnBackPressedListener {}

    public interface OnWindowFocusChangedListener extends AdInterfaces.OnWindowFocusChangedListener {}

    public static interface Parameters extends AdParams {}

    public interface StartActivityIntercept extends AdInterfaces.StartActivityIntercept {}



    /**
     * Rotation loop run once on handlerThread. Each cycle waits until ads are visible, fills the
     * queue with one loaded provider via queueAd when the queue is empty, and swaps that provider
     * in as the shown ad. It then sleeps for the interval that fits what was shown.
     */
    private class AdRoller implements Runnable {

        /**
         * Pairs queueAd with one loader thread per attempt: queueAd waits on adLoadCond and the
         * loader signals it however loading ends.
         */
        Lock adLoadLock;
        Condition adLoadCond;
        /**
         * Providers that loaded successfully and wait to be shown; loader threads add to it, and
         * the roller thread polls it.
         */
        Queue<AdProviderEntry> adProviderQ;
        /**
         * Set by getAdProviders when the skip list was applied; run() then sleeps for
         * AD_INITIAL_LOAD_INTERVAL instead of AD_NEXT_LOAD_INTERVAL.
         */
        private boolean initialCall;

        /**
         * Counts roller cycles since an ad was last shown or ads became invisible, so the start
         * event is logged once per streak.
         */
        private int nWaterfallCycleCount;

        AdRoller() {
            adLoadLock = new ReentrantLock();
            adLoadCond = adLoadLock.newCondition();
            adProviderQ = new LinkedList<AdProviderEntry>();
        }

        /**
         * Logs the waterfall start event only when the counter reaches 1, so later cycles of the
         * same streak stay silent.
         */
        private void incWaterfallCycleCountAndLogIfFirst() {
            Logger.debug("==876==", "incWaterfallCycleCountAndLogIfFirst = %s", ++nWaterfallCycleCount);
            if (nWaterfallCycleCount != 1) {
                return;
            }

            logEvent("banner", "ads", "p1", "waterfall-started");
        }

        private void resetWaterfallCycleCount() {
            Logger.debug("==876==", "resetWaterfallCycleCount");
            nWaterfallCycleCount = 0;
        }

        void addToQ(AdProvider adProvider) {
            synchronized (adProviderQ) {
                adProviderQ.offer(new AdProviderEntry(adProvider));
            }
        }

        /**
         * Builds the provider list for one pass. Offline, it returns only the first registered
         * offline provider. Online, it resets quotas and sorts, copies the list, and removes the
         * skip-listed providers while no online ad has shown yet. The list is then reordered by
         * UCB.reorderAdProvidersList with the grid.
         */
        List<AdProvider> getAdProviders() {

            synchronized (adProviders) {
                initialCall = false;
                // initialCall is cleared first, so it stays true only for a pass that actually
                // applied the skip list.
                if(!isOnLine()) {
                    // If offline, use o7offline only.
                    List<AdProvider> ret = new ArrayList<AdProvider>();
                    AdProvider offlineProvider = registeredProviders.get(AD_PROVIDER_O7OFFLINE.toLowerCase(Locale.US)).get(0);
                    if (offlineProvider != null) {
                        ret.add(offlineProvider);
                    }
                    return ret;
                } else {
                    // This sorts the shared list itself, so its order changes between passes as
                    // quotas are spent.
                    adProviderCycle();

                    ArrayList<AdProvider> result = new ArrayList<AdProvider>(adProviders);

                    // currAdProvider is null until an ad has shown, which also counts as the
                    // initial call. start() posts showInitialOfflineAd to the
                    // same handler before it posts the roller, so that runs first.
                    if((currAdProvider == null || currAdProvider.isOffLine()) && jsonResponse != null && !jsonResponse.ad.adSkipInitially.isEmpty()) {
                        initialCall = true;
                        Logger.debug("==800==", "+ initial call, providers = %s", result);
                        for(String s : jsonResponse.ad.adSkipInitially) {
                            Logger.debug("==800==", "skipping %s", s);

                            List<AdProvider> providers = registeredProviders.get(s.toLowerCase(Locale.US));
                            if(providers == null) {
                                continue;
                            }

                            for(AdProvider p: providers) {
                                // Removes every occurrence, since the same provider can appear
                                // under more than one entry.
                                while(result.remove(p)) {}
                            }
                        }
                        Logger.debug("==800==", "- initial call, providers = %s", result);
                    }

                    // The copy leaves the shared list untouched by removals and reordering.
                    return UCB.reorderAdProvidersList(result, jsonResponse);
                }
            }
        }

        boolean isOnLine() {
            return Util.isOnline(adManagerCallback.getActivity());
        }

        /**
         * Tries providers in order until one loads. It stops when the banner expands or ads become
         * invisible, skips disabled providers and, while cycling, those already tried. For each
         * remaining provider it first waits out its refresh interval, then loads it on a new
         * thread and blocks until that thread signals. It stops after the first success, when the
         * queue is no longer empty.
         */
        void queueAd() {
            class ProviderIndex {
                int currProviderIndex = 0;
            }

            final ProviderIndex indexHolder = new ProviderIndex();


            // Each call builds a fresh list, including the recursive restart below.
            List<AdProvider> tmpProviders = getAdProviders();

            for (final AdProvider adProvider: tmpProviders) {
                // If banner is expanded or ads are not visible, abort
                if (bannerExpanded || !adsVisible()) {
                    break;
                }
                // A 1-based position counted before the skips, so skipped providers still use up
                // an index and the value stays aligned with the pass list.
                indexHolder.currProviderIndex++;

                // Only in cycle-all mode do earlier attempts exclude a provider until AdRoller.run
                // clears the set.
                if(isCyclingAll() && lastAdProviders.contains(adProvider)) {
                    continue;
                };

                if(!adProvider.isEnabled()) {
                    Logger.debug("==720==", "Disabled: %s", adProvider);
                    continue;
                }

                if (Logger.isDebugEnabled()) {
                    Logger.debug("==800==", "Loading %s, w = %s", adProvider.getName(indexHolder.currProviderIndex),
                            adProvider.getWidth());
                }
                // Despite the name, this is the time since the provider's last load. Example: last
                // load 12 s ago with a 30 s interval leads to an 18 s wait below.
                long timeleft = System.currentTimeMillis() - adProvider.getLastLoadTime();

                // For a provider that loaded less than AD_REFRESH_INTERVAL ago and is not first in
                // the list, a wait longer than AD_SLEEP_BEFORE_NEXT_CYCLE is cut short. The thread
                // sleeps only that long, then restarts the pass with a freshly built provider
                // list. Example: interval 30000 ms, last load 5000 ms ago, setting 3000 ms; the
                // wait would be 25000 ms, so it sleeps 3000 ms and recurses. A setting of zero or
                // below skips this and falls through to the full wait.
                if(!adProvider.isOffLine() && timeleft < AD_REFRESH_INTERVAL && indexHolder.currProviderIndex > 1) {
                    if (AD_SLEEP_BEFORE_NEXT_CYCLE > 0) {
                        long millisToSleep = AD_REFRESH_INTERVAL - timeleft;
                        if (millisToSleep > AD_SLEEP_BEFORE_NEXT_CYCLE ) {
                            Logger.debug("==800==", "Recursing, millisToSleep = %s",
                                    millisToSleep);
                            try {
                                Thread.sleep(AD_SLEEP_BEFORE_NEXT_CYCLE);
                            } catch (InterruptedException e) {
                            }
                            queueAd();
                            return;
                        }
                    }
                }

                // Taken before the loader thread starts, so the loader's own lock() blocks until
                // await releases it and its signal cannot come first.
                adLoadLock.lock();
                try {
                    // Offline providers and providers whose interval has already passed load
                    // without waiting.
                    if(!adProvider.isOffLine() && timeleft < AD_REFRESH_INTERVAL) {
                        sleepLock.lock();
                        try {
                            if (Logger.isDebugEnabled()) {
                                Logger.debug("==800==", "Sleeping on %s for %s",
                                        adProvider.getName(indexHolder.currProviderIndex),
                                        AD_REFRESH_INTERVAL - timeleft);
                            }

                            // A single timed await: a signal from showAds, hideAds or onResume
                            // ends it early, and the provider is then loaded before its interval
                            // ends if ads are still visible.
                            sleepCond.await(AD_REFRESH_INTERVAL - timeleft,
                                    TimeUnit.MILLISECONDS);
                        } catch (InterruptedException e1) {
                        } finally {
                            sleepLock.unlock();
                        }

                        // break leaves the pass; the finally below still releases adLoadLock.
                        if (!adsVisible()) {
                            break;
                        }
                    }

                    // Loading runs on its own thread while this thread waits on adLoadCond.
                    new Thread() {
                        @Override
                        public void run() {
                            // Recorded before loading, so failed providers also count as tried for
                            // cycle-all mode.
                            lastAdProviders.add(adProvider);
                            adProvider.setIndex(indexHolder.currProviderIndex);

                            adLoadLock.lock();
                            try {
                                adProvider.setup();

                                showMsg("Try ad " + adProvider.getName() + ", w = " + adProvider.getWidth());
                                adProvider.markStartLoading();
                                adProvider.setTimestampAndPayload();
                                // Only a successful request queues the provider; a failure is
                                // reported to the provider and the pass moves on.
                                if (adProvider.requestFreshAd()) {
                                    Logger.debug("==800==", "Loaded %s, w = %s", adProvider.getName(), adProvider.getWidth());

                                    showMsg("Loaded ad " + adProvider.getName() + ", w = " + adProvider.getWidth());

                                    adProvider.markLoadedOK();

                                    addToQ(adProvider);
                                } else {
                                    Logger.debug("==800==", "Failed %s, w = %s", adProvider.getName(), adProvider.getWidth());
                                    showMsg("Failed ad " + adProvider.getName() + ", w = " + adProvider.getWidth());
                                    adProvider.markLoadFailed();
                                    adProvider.adFailed();
                                }

                                // Every outcome, including the three caught exception types,
                                // signals so queueAd never stays blocked.
                                adLoadCond.signal();
                            } catch (MissingAdProviderIdException e) {
                                String message = "Missing ID for provider: " + adProvider.getName();;
                                Logger.error("==800==", "queueAd(): %s", message, e);
                                showMsg(message);
                                adLoadCond.signal();
                            } catch (PelneFenNotPassedException e) {
                                Logger.debug("==800==", "queueAd()", e);
                                adLoadCond.signal();
                            } catch (Exception e) {
                                Logger.error("==800==", "queueAd()", e);
                                adLoadCond.signal();
                            } finally {
                                adLoadLock.unlock();
                            }
                        }
                    }.start();

                    try {
                        // Releases adLoadLock, which lets the loader thread take it and proceed.
                        adLoadCond.await();
                    } catch (InterruptedException e) {
                    }

                    // Persisted after each attempt, successful or not.
                    storeAdStats();

                    // A queued provider means the pass succeeded; later providers are not tried
                    // this time.
                    if (!queueEmpty()) {
                        break;
                    }
                } finally {
                    adLoadLock.unlock();
                }
            }
        }

        boolean queueEmpty() {
            synchronized (adProviderQ) {
                return adProviderQ.isEmpty();
            }
        }

        AdProvider retrieveFromQ() {
            synchronized (adProviderQ) {
                if (adProviderQ.isEmpty()) {
                    return null;
                }
                return adProviderQ.poll().adProvider;
            }
        }

        /**
         * Loops forever. It waits for visibility, counts the cycle, loads only when nothing is
         * queued, then either handles an empty pass or shows the next provider and sleeps for the
         * matching interval.
         */
        public void run() {
            while (true) {
                sleepUntilVisible();

                ++nCycle;

                incWaterfallCycleCountAndLogIfFirst();

                // A provider left queued from an earlier pass is shown without loading a new one.
                if (queueEmpty()) {
                    queueAd();
                }

                Logger.debug("==800==", "Q = %s", adProviderQ);

                AdProvider adProvider = retrieveFromQ();

                // No provider loaded in this pass.
                if (adProvider == null) {

                    // Clearing lets cycle-all mode start a fresh round; it is skipped while hidden
                    // or expanded, since that pass ended early.
                    if (adsVisible() && !bannerExpanded) {
                        lastAdProviders.clear();
                    }
                    // In cycle-all mode with the banner collapsed, the loop retries at once with
                    // no sleep.
                    if (isCyclingAll() && !bannerExpanded) {

                    } else {
                        sleepUntilIntervalExpires(NO_WORKING_AD_PROVIDER_REFRESH_INTERVAL);
                    }

                    continue;
                }

                // A shown ad ends the current streak, so the next start event can be logged.
                resetWaterfallCycleCount();

                // Hide 'old' ad provider
                if (currAdProvider != null) {
                    // The outgoing provider receives the incoming one before the incoming one is
                    // shown.
                    currAdProvider.onHide(adProvider);
                }

                // Show 'new' ad provider
                adProvider.onShow();
                // Spending quota here feeds adProviderCycle, which resets all quotas once every
                // provider has spent its share.
                adProvider.spendShowQuota();

                currAdProvider = adProvider;

                adjustAdLabel(adProvider);

                // Offline, or showing an offline ad, the roller retries after the short fixed wait
                // instead of the grid interval.
                if (!isOnLine() || currAdProvider.isOffLine()) {
                    sleepUntilIntervalExpires(NO_WORKING_AD_PROVIDER_REFRESH_INTERVAL);
                } else {
                    Logger.debug("==800==", "initialCall = %s", initialCall);
                    // The initial interval applies only to a pass that used the skip list.
                    long timeToSleep = initialCall? AD_INITIAL_LOAD_INTERVAL : AD_NEXT_LOAD_INTERVAL;
                    sleepUntilIntervalExpires(timeToSleep);
                }
            }
        }

        /**
         * Waits until timeout milliseconds have passed since entry, resuming after signals that
         * arrive early, or leaves sooner when forceLoadNewAd is set during the wait. A timeout of
         * 0 or less returns at once. Example: timeout 30000 ms with a signal at 10000 ms waits
         * again for the remaining 20000 ms.
         */
        void sleepUntilIntervalExpires(long timeout) {
            sleepLock.lock();
            try {
                long t0 = System.currentTimeMillis();
                // A request made before this sleep began is discarded, so only clicks and pauses
                // during the wait shorten it.
                if (forceLoadNewAd) {
                    forceLoadNewAd = false;
                }
                while (!forceLoadNewAd) {
                    long dt = System.currentTimeMillis() - t0;

                    if (dt >= timeout) {
                        break;
                    }

                    // Each wait uses the remaining time from t0, so repeated signals never stretch
                    // the total sleep.
                    sleepCond.await(timeout - dt, TimeUnit.MILLISECONDS);
                }
                // Cleared on exit so one request shortens only one sleep.
                forceLoadNewAd = false;
            } catch (InterruptedException e) {
            } finally {
                sleepLock.unlock();
            }
        }

        /**
         * Blocks until resumed and not hidden, resetting the start-event counter while waiting so
         * the next visible period logs a new waterfall start.
         */
        void sleepUntilVisible() {
            sleepLock.lock();
            try {
                while (!adsVisible()) {
                    resetWaterfallCycleCount();
                    Logger.debug("==800==", "++ nResumed = %s", nResumed);
                    Logger.debug("==800==", "++ isHidden = %s", isHidden);

                    // Woken by the signals from showAds, hideAds and onResume, then re-checks
                    // visibility.
                    sleepCond.await();

                    Logger.debug("==800==", "-- nResumed = %s", nResumed);
                    Logger.debug("==800==", "-- isHidden = %s", isHidden);
                }
            } catch (InterruptedException e) {
            } finally {
                sleepLock.unlock();
            }
        }

        /**
         * Queue element that prints as the provider's name and width in the roller's debug log.
         */
        class AdProviderEntry {

            AdProvider adProvider;

            AdProviderEntry(AdProvider adProvider) {
                this.adProvider = adProvider;
            }

            @Override
            public String toString() {
                return adProvider.getName() + ", w = " + adProvider.getWidth();
            }
        }
    }

    /**
     * Creates a provider from a class name by reflection, using its constructor that takes an
     * AdManager.
     */
    private final class AdProviderLoader {
        AdProvider loadAdProvider(final String className) {
            AdProvider provider = null;
            try {
                // Any failure, including a missing class or constructor, returns null instead of
                // throwing.
                provider = (AdProvider) Class.forName(className).getConstructor(AdManager.class).newInstance(this);
            } catch (Exception e) {
            }

            return provider;
        }
    }

}
