/*
 * Manages full-page ads by keeping a registry of provider objects, running a waterfall that tries
 * the configured providers in order until one loads, and then showing the loaded ad. A call to
 * fetchAd starts a new thread that runs the synchronized fetchInterstitial. For each provider,
 * loadAd posts the provider's fetchAd to the main thread and blocks until adLoaded or adFailed
 * signals it, or until a timeout passes. adLoaded stores the first provider that succeeds in
 * currAdProvider under adLock, and showInterstitial later reads that field under the same lock,
 * shows the ad, records the time and clears it. The provider map and the haveInterstitials switch
 * are static, so every instance shares them, while nShown, nStopFetching and isResumed decide
 * whether a waterfall starts or keeps going.
 */
package com.ixtenix.talkingfriends.ad.interstitials;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.widget.Toast;

import com.ixtenix.funnetworks.util.Connectivity;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.talkingfriends.ad.AdInterfaces;
import com.ixtenix.talkingfriends.ad.AdManager;
import com.ixtenix.talkingfriends.ad.AdProviderBase;
import com.ixtenix.talkingfriends.ad.BaseAdManager;
import com.ixtenix.talkingfriends.ad.Interstitial;
import com.ixtenix.talkingfriends.ad.S2SInterstitial;
import com.ixtenix.talkingfriends.event.CommonEvents;
import com.ixtenix.talkingfriends.event.EventBus;
import com.ixtenix.talkingfriends.event.EventListener;
import com.ixtenix.talkingfriends.exceptions.PelneFenNotPassedException;
import com.ixtenix.talkingfriends.exceptions.MissingAdProviderIdException;
import com.ixtenix.talkingfriends.tests.InterstitialAdsTesting;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * It listens on the event bus so the constructor can register it for the main activity's
 * new-intent event. newS2SInterstitial casts this to Interstitial, so the concrete instance must
 * be of that type.
 */
public abstract class BaseInterstitial implements NonObfuscatable, EventListener {

    private static final String TAG = Logger.createTag(BaseInterstitial.class, "BaseInterstitial");

    /**
     * Global switch shared by all instances. Once disable() clears it, every public entry point
     * returns early, and constructors run afterwards skip all setup and leave adManagerCallback
     * null.
     */
    protected static boolean haveInterstitials = true;

    /**
     * Registry of provider prototypes shared by all instances. Lookups use the parsed provider
     * name lower-cased in Locale.US, with an "s2s:" prefix for S2S entries. The waterfall never
     * loads a prototype itself; it calls newInstance for each attempt.
     */
    protected static final Map<String, Ads> adProviders = new HashMap<String, BaseInterstitial.Ads>();
    /**
     * Class names of providers already tried in the current pass. The set is persisted under
     * "interstitial.lastAdProviders" so it survives restarts, and it is emptied after each full
     * pass. It is only consulted in "All available" mode, to skip repeats.
     */
    private static Set<String> lastAdProviders;
    /**
     * Preference key holding the debug provider choice; a missing value is read as "Grid defined".
     */
    private static final String INTERSTITIAL_PROVIDERS_MANUAL_LIST = "interstitialProvidersManualList";

    public AdManager.AdManagerCallback adManagerCallback;

    /**
     * Main-thread handler. fetchInterstitial runs on a worker thread, so provider fetches and
     * toasts are posted through this handler.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * A fetch that starts within this many milliseconds of the last shown ad returns without doing
     * anything.
     */
    private static final long MIN_TIME_SINCE_LAST_SHOWN_MILLIS = 1000;

    public int adWidthLP;
    protected boolean fake;
    /**
     * True only while the waterfall loop runs. showInterstitial checks it to log a "failed" event
     * when an ad is asked for before one has loaded.
     */
    private boolean fetchInProgress;
    /**
     * Start time of the load that succeeded. Once more than maxInterstitialCachingTimeSeconds have
     * passed since then (120 s by default, so 120000 ms), the next fetch expires the current ad
     * and resets nShown.
     */
    private long lastFetchTime;
    /**
     * Guards currAdProvider, which adLoaded writes on the main thread while showInterstitial,
     * resetCurrAdProvider and pelneFenForceLoadNewAd use it from other threads.
     */
    private Lock adLock = new ReentrantLock();

    private Toast toast;
    /**
     * Set to 0 when an ad has loaded and has not been shown yet, which makes fetchInterstitial
     * return at once. showInterstitial increments it and resetShownFlag sets it back to 1.
     */
    private int nShown = 1;
    /**
     * Set by onResume and cleared by onPause. The waterfall checks it before each provider attempt
     * and stops when it is false.
     */
    private boolean isResumed;

    /**
     * Generation counter. Each fetch thread reads it when it starts, and stopFetching increments
     * it, so a running waterfall sees a larger value and breaks out.
     */
    private int nStopFetching;
    
    private static final long SLEEP_BETWEEN_CYCLES_SECONDS = 10; // sleep for 10 seconds

    /**
     * Reason code from the most recent adFailed, shared by all providers of this instance. Event
     * logging maps 1 to "no-fill", 2 to "timeout" and any other value to "error".
     */
    private int failedType;

    /**
     * Set when an ad is shown; the click and close events report their duration from this time.
     */
    private long shownTime;

    private boolean ignoreOnePerSessionRule;

    /**
     * The provider whose ad loaded first in the current fetch, or null when no ad is ready. Only
     * adLoaded sets it to a provider, and only while it is null.
     */
    private Ads currAdProvider;

    private long lastShownTime;

    /**
     * Ad configuration read from the stored JSON "jsonResponse". When nothing is stored or the
     * read fails, the field defaults below apply.
     */
    private static class JSONResponse implements NonObfuscatable {

        /**
         * A negative value makes fetchInterstitial return before the waterfall starts.
         */
        public long adFullScreenTimespan = 300;

        public Ad ad = new Ad();

        public static class Ad implements NonObfuscatable {

            public long maxInterstitialCachingTimeSeconds = 120;

        }

        /**
         * Ordered waterfall entries. Each entry is parsed by AdManager.dynamicSdkSetup into a
         * name, an S2S flag, a version and params.
         */
        public List<String> fullPageAdProviders;

        /**
         * When this is true and the connection is not fast, fetching stops unless the app is in
         * debug mode.
         */
        public boolean dontShowFullPageAdsOnSlowConnection = true;
    }

    /**
     * Contract each provider implements. The registry holds one prototype per key, and the
     * waterfall asks it for a fresh object through newInstance before every load attempt.
     */
    public interface Ads {

        /**
         * Called by BaseInterstitial.init after setGridParams. A MissingAdProviderIdException or
         * PelneFenNotPassedException thrown here gets the provider disabled.
         */
        void init();

        boolean haveAd();

        boolean showAd();

        void disable();

        boolean disabled();

        void logShownEvent(String scene);

        void logClickedEvent();

        void logClosedEvent();

        /**
         * Returning false ends the current waterfall pass at this provider instead of skipping to
         * the next one.
         */
        boolean canFetchNewAd();

        /**
         * Posted to the main thread by loadAd. It must end in adLoaded or adFailed, or the waiting
         * loadAd blocks for the whole timeout.
         */
        void fetchAd();

        void finish();

        String getName();

        String getStatsName();

        /**
         * Blocks the calling thread until the load succeeds, fails or times out, so it must not be
         * called on the main thread that runs fetchAd.
         */
        void loadAd(int index);

        void setGridName(String gridName);

        String getGridName();

        void expire();

        void hideAd();

        void invalidate();

        void setGridParams(String json);

        Ads newInstance();
        
        void onPause();

        void onResume();

        void setScene(String scene);
    }

    /**
     * Inner, non-static class, so each ad reads and writes the outer instance's currAdProvider,
     * shownTime, failedType and adManagerCallback.
     */
    public abstract class BaseAd<T extends BaseAdManager.GridParams> implements Ads {

        
        protected int adShown;

        /**
         * Set when this object becomes the current provider in adLoaded.
         */
        protected boolean wasAdLoaded;

        /**
         * Waterfall position passed to loadAd. It appears in the stats name and in every logged
         * event.
         */
        private int index;
        private String gridName;
        /**
         * loadAd waits on loadCond while holding loadLock, and adLoaded and adFailed take the same
         * lock to signal it.
         */
        private Lock loadLock = new ReentrantLock();
        private Condition loadCond = loadLock.newCondition();
        private boolean mIsCurrentAdProviderFetchInProgress;
        private AdProviderBase.FingerprintPayload fpPayload;
        private T gridParams;
        /**
         * Non-zero only while a load is pending. adLoaded and adFailed reset it to 0, so only the
         * first result of each load updates stats and events.
         */
        private long loadStartMillis;
        private boolean disabled;
        /**
         * Load wait limit in milliseconds. copyGridParams replaces it when the grid config gives a
         * positive timeout.
         */
        private long timeout = AdManager.INTERSTITIAL_AD_REFRESH_TIMEOUT;

        private String scene;

        public void init() {

        }

        /**
         * Reports the time since the ad was shown, then notifies the AdManager's optional close
         * callback when one is set.
         */
        public void logClosedEvent() {
            logWithDuration("closed", System.currentTimeMillis() - shownTime);
            AdInterfaces.UnityAdManagerCallback unityAdManagerCallback = getAdManager().getUnityAdManagerCallback();
            if (unityAdManagerCallback != null) {
                unityAdManagerCallback.interstitialWasClosed();
            }
        }

        public void logShownEvent(String scene) {
            shownTime = System.currentTimeMillis();
            logWithScene("shown", scene);
        }

        public boolean isInTestMode() {
            return getAdManagerCallback().getAdManager().runAdsInTestMode();
        }

        public void onPause() {

        }

        public void onResume() {

        }

        public void hideAd() {
        }

        /**
         * Always starts from fresh default params. If the params class name contains
         * S2SInterstitial or S2SClipInterstitial, the JSON is not applied and the defaults stay.
         * Otherwise the JSON is parsed into that same class, and a parse error leaves the defaults
         * in place.
         */
        public void setGridParams(String json) {
            Logger.debug("==234==", "json = %s", json);
            gridParams = newGridParams();
            Logger.debug("==234==", "new gridParams  = %s", gridParams);
            String name = gridParams.getClass().getName();
            if (name != null) {
                if (name.contains("S2SInterstitial") || name.contains("S2SClipInterstitial")) {
                    Logger.debug("==234==", "Skipping S2S class from setting grid params with name: %s", name);
                    return;
                }
            }
            try {
                gridParams = (T) Util.JSONStringToObj(json, gridParams.getClass());
                Logger.debug("==234==", "grid gridParams = %s", gridParams);
            } catch (Exception e) {
                Logger.debug("==234==", "", e);
            }
        }

        /**
         * When no params have been set, this returns a new default object on each call without
         * storing it.
         */
        protected T getGridParams() {
            if (gridParams != null) {
                return gridParams;
            }

            return newGridParams();
        }

        protected abstract T newGridParams();

        /**
         * Shares the other ad's params object by reference rather than copying it, and takes its
         * cfg timeout only when that timeout is above 0. It returns this so calls can be chained.
         */
        protected BaseAd copyGridParams(BaseAd baseAd) {
            gridParams = (T) baseAd.gridParams;
            if (gridParams != null) {
            	if (gridParams.cfg != null && gridParams.cfg.timeout > 0) {
            		timeout = baseAd.gridParams.cfg.timeout;
            	}
            }
            return this;
        }

        public String getName() {
            return getClass().getSimpleName();
        }

        /**
         * For a class named Foo loaded at waterfall index 2 this gives "interstitial:Foo:2", the
         * key used for load stats.
         */
        public String getStatsName() {
            return "interstitial:" + getName() + ":" + index;
        }

        @Override
        public boolean canFetchNewAd() {
            return true;
        }

        /**
         * Stats record the duration capped at the timeout: with a 10000 ms timeout and 12000 ms
         * elapsed, 10000 is recorded. loadCond is signalled even when no load is pending, so a
         * waiting loadAd wakes at once and moves on to the next provider.
         */
        public void adFailed(int reason) {
            if (Logger.isDebugEnabled()) Logger.debug("==010==", "adFailed, provider = %s", getName());

            synchronized (this) {
                if (loadStartMillis != 0) {
                    long dt = System.currentTimeMillis() - loadStartMillis;
                    loadStartMillis = 0;
                    adManagerCallback.getAdManager().updateStats(getStatsName(), reason, dt < getTimeout() ? dt : getTimeout());
                    failedType = reason;
                    logWithDuration("load-failed", dt);
                }
            }

            // Debug toast only; showMsg itself checks debug mode again.
            if (adManagerCallback.isInDebugMode()) {
                showMsg("Failed interstitial " + getName());
            }
            loadLock.lock();
            try {
                Logger.debug("==loadCond==", "loadAd signal fail: %s", loadCond);
                loadCond.signal();
            } finally {
                loadLock.unlock();
            }
        }

        /**
         * The first provider to load during a fetch becomes current. Later successes leave
         * currAdProvider alone and only update their own stats, then still signal their waiting
         * loadAd.
         */
        public void adLoaded() {
            if (Logger.isDebugEnabled()) Logger.debug("==010==", "adLoaded, provider = %s", getName());

            synchronized (this) {
                if (loadStartMillis != 0) {

                    long dt = System.currentTimeMillis() - loadStartMillis;
                    loadStartMillis = 0;
                    adManagerCallback.getAdManager()
                            .updateStats(getStatsName(), 0, dt < getTimeout() ? dt : getTimeout());
                    logWithDuration("loaded", dt);
                }
            }

            // Taking adLock keeps this from racing with showInterstitial or resetCurrAdProvider,
            // which clear the same field.
            adLock.lock();
            try {
                if (currAdProvider == null) {
                    currAdProvider = this;
                    if (adManagerCallback.isInDebugMode()) {
                        showMsg("Loaded interstitial " + getName());
                    }
                    adManagerCallback.interstitialLoaded();
                    wasAdLoaded = true;
                }
            } finally {
                adLock.unlock();
            }

            // loadAd keeps loadLock from before posting fetchAd until it starts waiting, and the
            // wait releases the lock. A callback on the main thread therefore cannot signal before
            // the wait begins, so no signal is lost.
            loadLock.lock();
            try {
                Logger.debug("==loadCond==", "loadAd signal success <<< :%s", loadCond);
                loadCond.signal();
            } finally {
                loadLock.unlock();
            }
        }

        private void log(String what) {
            logWithDuration(what, 0);
        }

        private void logWithDuration(String what, long duration) {
            logWithDurationAndScene(what, duration, null);
        }

        /**
         * Passes this ad's grid name and index to the outer event logger.
         */
        private void logWithDurationAndScene(String what, long duration, String scene) {
            BaseInterstitial.this.logWithDurationAndScene(what, getGridName(), index, duration, scene);
        }

        private void logWithScene(String what, String scene) {
            BaseInterstitial.this.logWithDurationAndScene(what, getGridName(), index, 0, scene);
        }

        protected void logEvent(String what) {
            logEvent(what, null);
        }

        /**
         * Custom provider events go out as "interstitial-custom-event", with the data attached
         * only when it is not null.
         */
        protected void logEvent(String what, String data) {
            BaseInterstitial.this.logSimpleEvent(what, getGridName(), index, data);
        }

        @Override
        public String getGridName() {
            // Falls back to the class simple name until the waterfall sets a grid name.
            return gridName == null ? getName() : gridName;
        }

        @Override
        public void setGridName(String gridName) {
            this.gridName = gridName;
        }

        protected boolean isCurrentAdProviderFetchInProgress() {
            return mIsCurrentAdProviderFetchInProgress;
        }

        /**
         * Runs on the fetch thread. It logs "requested", starts the load timer, posts fetchAd to
         * the main thread and waits up to getTimeout() milliseconds.
         */
        @Override
        public void loadAd(int pos) {
            index = pos;
            loadLock.lock();
            try {
                mIsCurrentAdProviderFetchInProgress = true;

                Activity activity = adManagerCallback.getActivity();

                logWithScene("requested", scene);
                loadStartMillis = System.currentTimeMillis();
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        fetchAd();
                    }
                });

                try {
                    Logger.debug("==loadCond==", "loadAd awaiting signal: %s", loadCond);
                    // On timeout it reports reason 2, which is logged as "timeout"; adFailed's own
                    // signal then has no waiter.
                    if (!loadCond.await(getTimeout(), TimeUnit.MILLISECONDS)) {
                        Logger.debug("==loadCond==", "loadAd failed: %s", loadCond);
                        adFailed(2);
                    } else {
                        Logger.debug("==loadCond==", "loadAd condition signaled: %s", loadCond);
                    }
                } catch (InterruptedException e) {

                }

            } finally {
                // Cleared in finally so the flag never stays set after an early exit.
                mIsCurrentAdProviderFetchInProgress = false;
                loadLock.unlock();
            }

        }

        @Override
        public void logClickedEvent() {
            logWithDuration("clicked", System.currentTimeMillis() - shownTime);
        }

        public AdManager getAdManager() {
            return adManagerCallback.getAdManager();
        }

        public Activity getActivity() {
            return getAdManagerCallback().getActivity();
        }

        /**
         * The base version only logs. fetchInterstitial calls it on the current provider when the
         * cache time has run out.
         */
        @Override
        public void expire() {
            Logger.debug(TAG, "Ad expired");
        }

        public void finish() {

        }

        /**
         * setTimestampAndPayload must run first, because fpPayload starts as null.
         */
        public int getPayload() {
            return fpPayload.payload;
        }

        public long getTimestamp() {
            return fpPayload.timestamp;
        }

        public void setTimestampAndPayload() {
            fpPayload = new AdProviderBase.FingerprintPayload();
        }

        public void invalidate() {

        }

        public void setScene(String scene) {
            this.scene = scene;
        }

        /**
         * Both the waterfall and init check this flag. The waterfall checks the registry prototype
         * before newInstance and the new object after it.
         */
        @Override
        public void disable() {
            if (Logger.isWarningEnabled()) Logger.warning(TAG, "Disabling %s", getName());
            disabled = true;
        }
        
        @Override
        public boolean disabled() {
            return disabled;
        }
        
        long getTimeout() {
        	return timeout;
        }

    }

    /**
     * Leaves adManagerCallback null and skips width measurement, AdManager registration and event
     * listening; it only registers the built-in providers.
     */
    public BaseInterstitial() {
        // fake interstitial
        if (!haveInterstitials) {
            return;
        }
        fake = true;
        setupProviders();
    }

    /**
     * The callback must be stored before measureWidth, which reads the activity through it. The
     * instance then registers itself with the AdManager.
     */
    public BaseInterstitial(AdManager.AdManagerCallback adManagerCallback) {
        if (!haveInterstitials) {
            return;
        }
        this.adManagerCallback = adManagerCallback;
        measureWidth();
        setupProviders();
        adManagerCallback.getAdManager().setInterstitial(this);
        // MAIN_ACTIVITY_ON_NEW_INTENT is the one event handled in onEvent.
        EventBus.getInstance().addListener(CommonEvents.MAIN_ACTIVITY_ON_NEW_INTENT, this);
    }

    /**
     * Affects every instance from now on, but does not undo setup that constructors have already
     * done.
     */
    public static void disable() {
        haveInterstitials = false;
    }

    /**
     * Synchronized on the instance, so concurrent fetch threads run one after another. A thread
     * that was queued behind a successful waterfall finds nShown at 0 and returns.
     */
    private synchronized void fetchInterstitial(int nStopFetching, boolean ignoreOnePerSessionRule, String scene) {
        JSONResponse jsonResponse = getJsonResponse();

        long currentTimeMillis = System.currentTimeMillis();
        // With the default 120 seconds, a fetch more than 120000 ms after the last successful load
        // expires the cached ad and allows a new fetch.
        if (currentTimeMillis - lastFetchTime > jsonResponse.ad.maxInterstitialCachingTimeSeconds * 1000) {
            if (currAdProvider != null) {
                currAdProvider.expire();
            }
            resetShownFlag();
        }

        if (currentTimeMillis - getLastAdShown() < MIN_TIME_SINCE_LAST_SHOWN_MILLIS) {
            return;
        }

        // An ad that has loaded and not been shown yet blocks any new fetch.
        if (nShown == 0) {
            Logger.debug(TAG, "nShown = 0, not fetching new ad");
            return;
        }

        Logger.debug("==888==", "Fetching interstitial");

        // Clears the previous result so that the check after each loadAd only sees an ad from this
        // run.
        resetCurrAdProvider();

        // Restores the providers already tried in an earlier pass; if the read fails or finds
        // nothing, an empty set is used.
        try {
            lastAdProviders = Util.JSONToObj(adManagerCallback.getActivity(), "interstitial.lastAdProviders",
                    HashSet.class);
        } catch (IOException e1) {

        }
        if (lastAdProviders == null) {
            lastAdProviders = new HashSet<String>();
        }

        if (jsonResponse.dontShowFullPageAdsOnSlowConnection
                && !Connectivity.isConnectedFast(adManagerCallback.getActivity())) {
            if (!adManagerCallback.isInDebugMode()) {
                return;
            }
        }

        this.ignoreOnePerSessionRule = ignoreOnePerSessionRule;
        // Outside debug mode, the host's permission check and the AdManager's full-page check both
        // have to pass.
        if (!adManagerCallback.canShowInterstitial()) {
            if (!adManagerCallback.isInDebugMode()) {
                return;
            }
        }

        if (!adManagerCallback.getAdManager().canShowFullPageAd()) {
            return;
        }

        // In debug mode the built-in S2S entries are merged into the working list, so they can be
        // chosen even when the grid does not list them.
        if (adManagerCallback.isInDebugMode()) {
            if (jsonResponse.fullPageAdProviders == null) {
                jsonResponse.fullPageAdProviders = new ArrayList<String>();
            }
            AdManager.addOrReplaceProviders(_s2sProviders, jsonResponse.fullPageAdProviders);
        }

        // S2S objects are rebuilt from the current list before init, so init configures the new
        // objects and not ones left from an earlier fetch.
        setupS2S(jsonResponse.fullPageAdProviders);

        // The debug selection may replace the list read from the grid with every registered
        // provider or with a single entry.
        String manuallySelectedProvider = getManuallySelectedProvider();
        setFullPageAdProviders(jsonResponse, manuallySelectedProvider);

        init();

        if (jsonResponse.fullPageAdProviders == null) {
            return;
        }

        if (jsonResponse.fullPageAdProviders.size() == 0) {
            return;
        }

        // A negative timespan turns full-page fetching off.
        if (jsonResponse.adFullScreenTimespan < 0) {
            return;
        }

        try {
            fetchInProgress = true;
            int idx = 0;
            // Repeats whole passes, sleeping 10 s between them, until an ad loads, the app pauses
            // or stopFetching is called. While offline the inner loop does nothing, so the thread
            // just sleeps and checks again.
            out: for (;;) {
                for (int i = 0; i < jsonResponse.fullPageAdProviders.size() && Util.isOnline(adManagerCallback.getActivity()); i++) {

                    if (!isResumed) {
                        Logger.debug(TAG, "Fetch interstitial: App is not resumed. Returning");
                        break out;
                    }

                    // Example: this thread started with 3 and stopFetching raised the field to 4;
                    // 4 > 3, so the waterfall ends.
                    if (this.nStopFetching > nStopFetching) {
                        Logger.debug(TAG, "Fetch interstitial: Will stop fetching now");
                        break out;
                    }

                    // The waterfall-started event is logged once per fetch, at the first provider
                    // tried.
                    if (idx++ == 0) {
                        Logger.debug("==877==", "start interstitial waterfall");
                        adManagerCallback.getAdManager().logEvent("interstitial-waterfall-started", "ads");
                    }

                    String adProviderString = jsonResponse.fullPageAdProviders.get(i);
                    BaseAdManager.DynamicAdParams adParams = AdManager.dynamicSdkSetup(adProviderString);
                    Logger.debug("==234==", "params = %s", adParams);
                    // An entry parsed as S2S with name "Foo" is looked up as "s2s:foo"; a non-S2S
                    // "Foo" is looked up as "foo".
                    Ads adProvider = adProviders.get((adParams.isS2S ? "s2s:" : "" ) + adParams.name.toLowerCase(Locale.US));
                    if (adProvider == null) {
                        Logger.error(TAG, "The adprovider by the name: %s, was not found. Returning", adParams.name,
                                new Exception());
                        continue;
                    }
                    if (adProvider.disabled()) {
                        if (Logger.isErrorEnabled()) Logger.error("==720==", "Disabled interstitital: %s", adParams.name.toLowerCase(Locale.US));
                        continue;
                    }

                    // In "All available" mode, classes already tried in this pass or in an earlier
                    // run are skipped.
                    if ("All available".equalsIgnoreCase(manuallySelectedProvider)) {
                        String adProviderName = adProvider.getClass().getName();
                        if (lastAdProviders.contains(adProviderName)) {
                            continue;
                        }
                    }

                    // a provider that cannot fetch ends this cycle
                    if (!adProvider.canFetchNewAd()) {
                        // Leaving the inner loop here still clears the tried set and sleeps before
                        // the next pass.
                        break;
                    }

                    // Each attempt uses a fresh object, whose grid name keeps the entry's original
                    // case and carries the "s2s:" prefix for S2S entries.
                    adProvider = adProvider.newInstance();
                    String grid = (adParams.isS2S ? "s2s:" : "") + adParams.name;
                    adProvider.setGridName(grid);
                    
                    if (adProvider.disabled()) {
                        Logger.debug("==720==", "Disabled: %s", adProvider);
                        continue;
                    }

                    if (Logger.isDebugEnabled()) Logger.debug("==010==", "Trying adProvider %s", adProvider.getName());

                    // The class name is recorded and persisted before loading, so an attempt is
                    // remembered even if the load never returns.
                    String lastAdProviderName = adProvider.getClass().getName();
                    lastAdProviders.add(lastAdProviderName);
                    try {
                        Util.ObjToJSON(adManagerCallback.getActivity(), "interstitial.lastAdProviders", lastAdProviders);
                    } catch (IOException e) {

                    }
                    if (adManagerCallback.isInDebugMode()) {
                        showMsg("Try interstitial " + adProvider.getName());
                    }

                    long ts = System.currentTimeMillis();

                    adProvider.setScene(scene);
                    Logger.debug(TAG, "fetchInterstitial(): current nShown: %s", nShown);
                    // Blocks for up to this provider's timeout.
                    adProvider.loadAd(i);

                    // adLoaded may have set currAdProvider from this provider or from an earlier
                    // one that answered late. Setting nShown to 0 blocks new fetches until the ad
                    // is shown.
                    if (currAdProvider != null) {
                        Logger.debug(TAG, "fetchInterstitial(): nShown is now being set to 0");
                        nShown = 0;
                        lastFetchTime = ts;
                        break out;
                    }

                }

                // A finished pass forgets which providers it tried, so the next pass can try them
                // all again.
                lastAdProviders = new HashSet<String>();

                try {
                    Thread.sleep(SLEEP_BETWEEN_CYCLES_SECONDS * 1000);
                } catch (InterruptedException e) {

                }
            }
        } finally {
            fetchInProgress = false;
        }

        if (Logger.isDebugEnabled()) Logger.debug("==010==", "currAdProvider = %s", currAdProvider == null ? null
                        : currAdProvider.getName());
    }

    /**
     * The base class registers only the placeholder provider. The map is static, so a later call
     * replaces the entry for that key.
     */
    protected void setupProviders() {
        adProviders.put("no-interstitial", new NoInterstitialAds());
    }

    @Deprecated
    public static List<String> s2sProviders;

    /**
     * Placeholder provider. Its fetch reports success at once, so it becomes the current provider,
     * and showAd returns true after notifying the AdManager, so showInterstitial counts it as
     * shown.
     */
    private class NoInterstitialAds extends BaseAd {

        @Override
        public void fetchAd() {
            adLoaded();
        }

        @Override
        protected BaseAdManager.GridParams newGridParams() {
            return new BaseAdManager.GridParams() {
                // no gridParams
            };
        }

        @Override
        public boolean haveAd() {
            return false;
        }

        @Override
        public Ads newInstance() {
            return new NoInterstitialAds();
        }

        @Override
        public boolean showAd() {
            getAdManager().checkIfInterstitialWillBeShown(getName());
            return true;
        }

    }

    /**
     * Returns the shared map itself, so changes made by the caller affect the registry.
     */
    public static Map<String, Ads> getAdProviderList() {
        return adProviders;
    }

    /**
     * Sorting puts "no-interstitial" first, then non-S2S names, then S2S names, each group ordered
     * case-insensitively. "Grid defined" and "All available" are then added at the front. For
     * registry keys {"b", "no-interstitial", "a"} plus built-in "s2s:x", the result is [Grid
     * defined, All available, no-interstitial, a, b, s2s:x].
     */
    public static String[] getAvailableProviders() {

        Set<String> availableProviders = new HashSet<String>(adProviders.keySet());
        for (String s2sProviderName : _s2sProviders) {
            BaseAdManager.DynamicAdParams adParams = AdManager.dynamicSdkSetup(s2sProviderName);
            if (adParams.isS2S) {
                availableProviders.add("s2s:" + adParams.name);
            }
        }

        List<String> list = new LinkedList<String>(availableProviders);

        Collections.sort(list, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
            	if (lhs.equalsIgnoreCase("no-interstitial")) {
            		return -1;
            	}
            	if (rhs.equalsIgnoreCase("no-interstitial")) {
            		return 1;
            	}
                if (lhs.startsWith("s2s") && !rhs.startsWith("s2s")) {
                    return 1;
                }
                if (!lhs.startsWith("s2s") && rhs.startsWith("s2s")) {
                    return -1;
                }
                return lhs.compareToIgnoreCase(rhs);
            }

        });
        list.add(0, "All available");
        list.add(0, "Grid defined");

        return list.toArray(new String[0]);
    }

    private static String[] fullPageFingerPrints = new String[] {
    "s2s:adsyolo",
    "s2s:applovin",
    "s2s:dmg",
    "s2s:lifestreet",
    "s2s:loopme",
    "s2s:nasmedia",
    "s2s:smaato",
    "s2s:tapsense",
    "s2s:todacell",
    "s2s:vserv",
    "s2s:wapstart"
    };


    public static int getFingerPrint(String provider) {
        return AdManager.getFingerPrint(provider, fullPageFingerPrints);
    }

    /**
     * Takes adLock so the clear cannot interleave with adLoaded setting the field.
     */
    private void resetCurrAdProvider() {

        adLock.lock();
        try {
            currAdProvider = null;
        } finally {
            adLock.unlock();
        }

    }

    /**
     * Params alternate key and value: p1 is the event, p2 the provider, p3 the index, and "data"
     * is added only when it is not null.
     */
    private void logSimpleEvent(String what, String provider, int index, String data) {
        List<String> params = new ArrayList<String>();
        params.add("p1");
        params.add(what);
        params.add("p2");
        params.add(provider);
        params.add("p3");
        params.add("" + index);
        if (data != null) {
            params.add("data");
            params.add(data);
        }
        adManagerCallback.getAdManager().logEvent("interstitial-custom-event", "ads", params.toArray(new String[0]));
        Logger.debug("==880==", "event = %s", what);
        Logger.debug("==880==", "provider = %s", provider);
        Logger.debug("==880==", "index = %s", index);
        Logger.debug("==880==", "jsonData = %s", data);
    }

    /**
     * p1 carries the carrier only when it is non-empty, p3 carries the duration only for loaded,
     * load-failed, clicked and closed, and p5 carries failedType's label only for load-failed. For
     * example, a timed-out load at index 1 yields p2 provider, p3 elapsed ms, p4 1, p5 timeout.
     * The scene is only written to the debug log.
     */
    private void logWithDurationAndScene(String what, String provider, int index, long duration, String scene) {
        String eventName = "interstitial-" + what;
        List<String> params = new ArrayList<String>();
        String carrier = AdProviderBase.getCarrier();
        if (carrier.length() > 0) {
            params.add("p1");
            params.add(carrier);
        }
        params.add("p2");
        params.add(provider);
        if ("interstitial-loaded".equals(eventName) || "interstitial-load-failed".equals(eventName)
                || "interstitial-clicked".equals(eventName) || "interstitial-closed".equals(eventName)) {
            params.add("p3");
            params.add("" + duration);
        }
        params.add("p4");
        params.add("" + index);
        if ("interstitial-load-failed".equals(eventName)) {
            params.add("p5");
            switch (failedType) {
                case 1:
                    params.add("no-fill");
                    break;
                case 2:
                    params.add("timeout");
                    break;
                default:
                    params.add("error");
                    break;
            }
        }
        adManagerCallback.getAdManager().logEvent(eventName, "ads", params.toArray(new String[0]));
        // Shown events are logged a second time under the "ads-show" category.
        if ("interstitial-shown".equals(eventName)) {
            adManagerCallback.getAdManager().logEvent(eventName, "ads-show", true, params.toArray(new String[0]));
        }
        Logger.debug("==880==", "event = %s", eventName);
        Logger.debug("==880==", "provider = %s", provider);
        Logger.debug("==880==", "index = %s", index);
        Logger.debug("==880==", "duration = %s", duration);
        Logger.debug("==880==", "scene = %s", scene);
    }

    /**
     * Events not tied to a provider, such as "failed", carry a null provider and index -1.
     */
    private void logWithScene(String what, String scene) {
        logWithDurationAndScene(what, null, -1, 0, scene);
    }

    /**
     * Built-in S2S entries in the same string form as grid entries. Debug fetches merge them into
     * the waterfall, getAvailableProviders lists them, and a single manual selection is resolved
     * against them.
     */
    private static List<String> _s2sProviders = new ArrayList<String>(Arrays.asList(new String[] {
    "s2s:inmobi:3:{ }",
    "s2s:inmobi_13plus:3:{ }",
    "s2s:ironsource_clip:10:{ }",
    "s2s:loopme:5:{ }",
    "s2s:loopme_clip:7:{ }",
    "s2s:nasmedia:3:{ }",
    "s2s:smaato:17:{ }",
    "s2s:smaato_2nd:17:{ }",
    "s2s:smaato_clip:10:{ }",
    "s2s:smaato_rectangle:17:{ }",
    "s2s:smaato_13plus:17:{ }",
    "s2s:tapsense:8:{ }",
    "s2s:taptica:8:{ }",
    "s2s:vdopia:2:{ }",
    "s2s:vdopia_clip:1:{ }",
    "s2s:vserv:4:{ }",
    "s2s:tremor_clip:4:{ }",
    "s2s:ironsource_clip:12:{ }",
    "s2s:inneractive_13plus_clip:6:{ }",
    "s2s:inneractive:4:{ }",
    "s2s:inneractive_13plus:4:{ }",
    "s2s:cheetah:1:{ }",
    "s2s:mytarget:3:{ }",
    "s2s:zplay:5:{ }",
    "s2s:mobvista:1:{ }",
    "s2s:madhouse:1:{ }",
    "s2s:openx_13plus:2:{ }",
    "s2s:machinezone_13plus:3:{ }",
    "s2s:mezzomedia:1:{ }",
    "s2s:pubnative:2:{ }",
    "s2s:pokkt:1:{ }",
    "s2s:pokkt_13plus:1:{ }",
    "s2s:mpoint:2:{ }",
    "s2s:displayio:1:{ }",
    "s2s:superawesome:1:{ }"
    }));

    /**
     * A name ending in "_clip" loses that suffix and gets the clip class, so "foo_clip" becomes a
     * clip ad for "foo". Every other name gets the plain S2S class.
     */
    private BaseAd newS2SInterstitial(String provider, String version, String params) {

        BaseAd ad;

        if (provider.endsWith("_clip")) {
            provider = provider.substring(0, provider.length() - 5);
            ad = new S2SClipInterstitial((Interstitial) this, provider, version, params);
        } else {
            ad = new S2SInterstitial((Interstitial) this, provider, version, params);
        }

        return ad;
    }

    /**
     * For each S2S entry, any registered object under the same key is finished and replaced by a
     * new one built from the entry's version and params. Non-S2S entries and a null list are
     * ignored.
     */
    private void setupS2S(List<String> fullPageAdProviders) {

        if (fullPageAdProviders == null) {
            return;
        }

        for (String adProvider : fullPageAdProviders) {
            BaseAdManager.DynamicAdParams adParams = AdManager.dynamicSdkSetup(adProvider);
            if (!adParams.isS2S) {
                continue;
            }
            Ads ad = adProviders.get("s2s:" + adParams.name);
            if (ad != null) {
                ad.finish();
            }
            ad = newS2SInterstitial(adParams.name, adParams.s2sVersion, adParams.params);
            adProviders.put("s2s:" + adParams.name, ad);
        }

    }

    /**
     * Reads the stored config directly and returns true only when the list contains the exact
     * string "o7interstitial". A missing or unreadable config gives false.
     */
    public static boolean shouldUseO7Interstitials(Activity activity) {
        
        if (!haveInterstitials) {
            return false;
        }
        
        JSONResponse jsonResponse = null;
        try {
            jsonResponse = Util.JSONToObj(activity, "jsonResponse", JSONResponse.class);
        } catch (IOException e) {

        }
        if (jsonResponse == null) {
            return false;
        }
        if (jsonResponse.fullPageAdProviders == null) {
            return false;
        }
        return jsonResponse.fullPageAdProviders.contains("o7interstitial");
    }

    /**
     * Reads the stored config anew on each call, falling back to defaults. A periodic-ads response
     * replaces only the provider list and leaves the other settings as stored.
     */
    private JSONResponse getJsonResponse() {

        JSONResponse jsonResponse = null;

        try {
            jsonResponse = Util.JSONToObj(adManagerCallback.getActivity(), "jsonResponse", JSONResponse.class);
        } catch (IOException e) {

        }
        if (jsonResponse == null) {
            jsonResponse = new JSONResponse();
        }

        JSONResponse periodicAdResponse;
        periodicAdResponse = AdManager.usePeriodicAdsOverGridAds(adManagerCallback.getActivity(), JSONResponse.class);
        // Override grid response with periodic ads
        if (periodicAdResponse != null) {
            Logger.debug("==1010==", "using periodicAdResponse");
            jsonResponse.fullPageAdProviders = periodicAdResponse.fullPageAdProviders;
        }
        
        return jsonResponse;
    }

    /**
     * The stored choice is matched against the grid list by the AdManager, which reads the config
     * again for this.
     */
    private String getManuallySelectedProvider() {
        String manuallySelectedProvider = adManagerCallback.getPreferences().getString(INTERSTITIAL_PROVIDERS_MANUAL_LIST,
                "Grid defined");

        manuallySelectedProvider = getAdManagerCallback().getAdManager()
                .matchDebugAdproviderNameWithGridName(getJsonResponse().fullPageAdProviders, manuallySelectedProvider);

        return manuallySelectedProvider;
    }

    /**
     * "Grid defined" leaves the list unchanged. "All available" swaps in every registry key, each
     * turned into its grid entry when a grid list exists. Any other value becomes a one-entry list
     * built from the built-in S2S entries. All three values are compared case-insensitively.
     */
    private void setFullPageAdProviders(JSONResponse jsonResponse, String manuallySelectedProvider) {
        if (!"Grid defined".equalsIgnoreCase(manuallySelectedProvider)) {
            if ("All available".equalsIgnoreCase(manuallySelectedProvider)) {
                // An s2s key has no version, so it is replaced by its grid entry to be parsed as s2s.
                List<String> gridProviders = jsonResponse.fullPageAdProviders;
                jsonResponse.fullPageAdProviders = new ArrayList<String>();
                for (String key : adProviders.keySet()) {
                    jsonResponse.fullPageAdProviders.add(gridProviders != null ? AdManager.getGridEntry(key, gridProviders) : key);
                }
            } else {
                jsonResponse.fullPageAdProviders = new ArrayList<String>();
                jsonResponse.fullPageAdProviders.add(AdManager.getHardcodedProviderInfo(manuallySelectedProvider, _s2sProviders));
            }
        }
    }

    /**
     * Any waterfall started before this call stops at its next provider check.
     */
    public void stopFetching() {
        nStopFetching++;
    }

    /**
     * Converts the screen width to density-independent units; for example, 1080 px at density 3.0
     * gives 360.
     */
    private void measureWidth() {
        Display display = adManagerCallback.getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        adWidthLP = Math.round(outMetrics.widthPixels / outMetrics.density);
    }

    /**
     * The toast is created lazily on the main thread and then reused, so each new message replaces
     * the previous one.
     */
    public void showMsg(final String msg) {
        if (!adManagerCallback.isInDebugMode()) {
            return;
        }

        final Activity activity = adManagerCallback.getActivity();
        handler.post(new Runnable() {

            @Override
            public void run() {

                if (toast == null) {
                    toast = Toast.makeText(adManagerCallback.getActivity().getApplicationContext(), "",
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                toast.setText(msg);
                toast.show();

            }
        });

    }

    /**
     * Applies each listed provider's grid params and initialises it. Entries with no registry
     * object are skipped, and providers whose init throws one of the two caught exceptions are
     * disabled and reported.
     */
    public void init() {
        if (!haveInterstitials) {
            return;
        }
        JSONResponse jsonResponse = getJsonResponse();

        if (jsonResponse.fullPageAdProviders == null) {
            return;
        }

        String manuallySelectedProvider = getManuallySelectedProvider();
        setFullPageAdProviders(jsonResponse, manuallySelectedProvider);

        for (int idx = 0; idx < jsonResponse.fullPageAdProviders.size(); idx++) {
            String providerName = jsonResponse.fullPageAdProviders.get(idx);
            BaseAdManager.DynamicAdParams adParams = AdManager.dynamicSdkSetup(providerName);

            Logger.debug("==234==", "params = %s", adParams.params);
            Ads adProvider = adProviders.get((adParams.isS2S ? "s2s:" : "" ) + adParams.name.toLowerCase(Locale.US));
            if (adProvider == null) {
                continue;
            }

            adProvider.setGridParams(adParams.params);

            try {
                adProvider.init();
            } catch (MissingAdProviderIdException e) {
                adProvider.disable();
                showMsg(e.getMessage());
                Logger.error(TAG, "", e);
            } catch (PelneFenNotPassedException e) {
                adProvider.disable();
                showMsg(e.getMessage());
                Logger.error(TAG, "", e);
            }
        }

    }

    /**
     * The field is copied to a local first so that a concurrent clear between the null check and
     * the call does not matter.
     */
    public boolean haveAd() {
        if (!haveInterstitials) {
            return false;
        }
        Ads currAdProvider = this.currAdProvider;
        if (currAdProvider == null) {
            return false;
        }

        return currAdProvider.haveAd();
    }

    /**
     * Holds adLock for the whole check-and-show, so the ad cannot be replaced or cleared midway.
     */
    private boolean showInterstitial(String scene) {
        adLock.lock();
        try {
            if (adManagerCallback.isRecording() || !Util.isOnline(adManagerCallback.getActivity())
                    || (!adManagerCallback.canShowInterstitial() && !adManagerCallback.isInDebugMode())
                    || !adManagerCallback.getAdManager().canShowFullPageAd()) {
                return false;
            }

            if (currAdProvider == null) {
                if (fetchInProgress) {
                    logWithScene("failed", scene);
                }
                return false;
            }

            if (!currAdProvider.showAd()) {
                return false;
            }

            // Raising nShown from 0 to 1 allows the next fetch, and the stored show time starts
            // the 1000 ms gap.
            currAdProvider.logShownEvent(scene);
            Logger.debug(TAG, "showInterstitial(): current nShown: %s, now setting nShown to %s", nShown, nShown + 1);
            nShown++;
            setLastAdShown();

            // In debug mode the loaded ad stays current so that it can be shown again.
            if (!adManagerCallback.isInDebugMode()) {
                resetCurrAdProvider();
            }
        } finally {
            adLock.unlock();
        }
        return true;
    }

    /**
     * Persists the show time in the "prefs" file that getLastAdShown reads, then tells the host.
     * apply writes asynchronously.
     */
    private void setLastAdShown() {
        SharedPreferences.Editor editor = adManagerCallback.getActivity()
                .getSharedPreferences("prefs", Context.MODE_PRIVATE).edit();
        editor.putLong("Interstital.lastInterstitialShown", System.currentTimeMillis());
        editor.apply();
        adManagerCallback.interstitialShown();
    }

    public boolean showAd() {
        return showAdWithScene(null);
    }

    public boolean showAdWithScene(String scene) {
        if (!haveInterstitials) {
            return false;
        }
        
        return showInterstitial(scene);
    }

    /**
     * Resuming makes later fetches possible, and the resume is passed on to the current provider
     * when it is a BaseAd.
     */
    public void onResume(Activity activity) {
        if (!haveInterstitials) {
            return;
        }
        isResumed = true;

        Ads currAdProvider = this.currAdProvider;
        if (currAdProvider instanceof BaseAd) {
            ((BaseAd) currAdProvider).onResume();
        }
    }

    public void onStart(Activity activity) {
        if (!haveInterstitials) {
            return;
        }
    }

    public void onStop(Activity activity) {
        if (!haveInterstitials) {
            return;
        }
    }
    
    /**
     * Clearing isResumed ends a running waterfall before its next provider attempt.
     */
    public void onPause(Activity activity) {
        if (!haveInterstitials) {
            return;
        }
        isResumed = false;

        Ads currAdProvider = this.currAdProvider;
        if (currAdProvider instanceof BaseAd) {
            ((BaseAd) currAdProvider).onPause();
        }

    }

    public void onDestroy(Activity activity) {
        if (!haveInterstitials) {
            return;
        }
    }

    public void setManuallySelectedProvider(String name) {
        adManagerCallback.getPreferences().edit().putString(INTERSTITIAL_PROVIDERS_MANUAL_LIST, name).apply();
    }

    public void fetchAd() {
        fetchAd(true);
    }

    public void fetchAd(final boolean ignoreOnePerSessionRule) {
        fetchAd(ignoreOnePerSessionRule, null);
    }

    /**
     * Each call starts a new thread. nStopFetching is read when that thread runs, so a
     * stopFetching call while it waits for the synchronized lock still stops it at its first
     * check.
     */
    public void fetchAd(final boolean ignoreOnePerSessionRule, final String scene) {
        if (!haveInterstitials) {
            return;
        }
        new Thread() {
            public void run() {
                fetchInterstitial(nStopFetching, ignoreOnePerSessionRule, scene);
            };
        }.start();
    }

    /**
     * Returns 0 when no ad has ever been shown.
     */
    public static long getLastAdShown(Context context) {

        SharedPreferences preferences = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        return preferences.getLong("Interstital.lastInterstitialShown", 0);
    }

    public long getLastAdShown() {

        return getLastAdShown(adManagerCallback.getActivity());
    }

    public boolean isTestMode() {
        return adManagerCallback.getAdManager().runAdsInTestMode();
    }

    public Ads getCurrAdProvider() {
        return currAdProvider;
    }

    /**
     * Reads the stored timespan without the periodic-ads override, defaulting to 300.
     */
    public long getAdFullScreenTimespan() {
        Activity activity = adManagerCallback.getActivity();
        JSONResponse jsonResponse = null;
        try {
            jsonResponse = Util.JSONToObj(activity, "jsonResponse", JSONResponse.class);
        } catch (IOException e) {

        }
        if (jsonResponse == null) {
            jsonResponse = new JSONResponse();
        }
        return jsonResponse.adFullScreenTimespan;
    }

    public void hideAd() {
        if (!haveInterstitials) {
            return;
        }
        Ads currAdProvider = this.currAdProvider;
        if (currAdProvider == null) {
            return;
        }
        currAdProvider.hideAd();
    }

    /**
     * Allows the next fetch even if the loaded ad was never shown.
     */
    public void resetShownFlag() {
        Logger.debug(TAG, "resetShownFlag(): current nShown: %s, now setting nShown to 1", nShown);
        nShown = 1;
    }

    /**
     * Runs the waterfall's setup steps but skips its gates for connectivity, nShown, resume state
     * and show timing. The result arrives later through adLoaded. loadAd is not used, so
     * loadStartMillis stays 0 and no load stats are logged.
     */
    public boolean fetchInterstitialAutomaticTest() {
        JSONResponse jsonResponse = getJsonResponse();

        resetCurrAdProvider();
        if (adManagerCallback.isInDebugMode()) {
            if (jsonResponse.fullPageAdProviders == null) {
                jsonResponse.fullPageAdProviders = new ArrayList<String>();
            }
            AdManager.addOrReplaceProviders(_s2sProviders, jsonResponse.fullPageAdProviders);
        }

        setupS2S(jsonResponse.fullPageAdProviders);

        setFullPageAdProviders(jsonResponse, getManuallySelectedProvider());
        if (jsonResponse.fullPageAdProviders == null || jsonResponse.fullPageAdProviders.isEmpty()) {
            return false;
        }

        // Uses only the first provider. It looks the provider up with the "s2s:" prefix for S2S
        // entries, then initialises and fetches it on the main thread without waiting for the result.
        BaseAdManager.DynamicAdParams adParams = AdManager.dynamicSdkSetup(jsonResponse.fullPageAdProviders.get(0));
        Ads ad = adProviders.get((adParams.isS2S ? "s2s:" : "" ) + adParams.name.toLowerCase(Locale.US));
        if (ad == null) {
            Logger.warning(InterstitialAdsTesting.TAG, "The provider %s, does not exist", adParams.name);
            return false;
        }

        final Ads finalAdProvider = ad.newInstance();
        // The grid name is set without the "s2s:" prefix that the waterfall adds.
        finalAdProvider.setGridName(adParams.name);

        showMsg("Try interstitial " + finalAdProvider.getName());
        handler.post(new Runnable() {

            @Override
            public void run() {
                finalAdProvider.init();
                finalAdProvider.fetchAd();
            }
        });
        return true;
    }

    public boolean shouldIgnoreOnePerSessionRule() {
        return ignoreOnePerSessionRule;
    }

    public boolean hasReturned(Intent intent) {
        return false;
    }

    public AdManager.AdManagerCallback getAdManagerCallback() {
        return adManagerCallback;
    }

    /**
     * Does nothing when no ad is loaded. adLock is held only while the ad is invalidated and
     * fetchAd starts its thread, so the new fetch takes the lock after this thread releases it.
     */
    public void pelneFenForceLoadNewAd() {

        new Thread() {
            public void run() {
                adLock.lock();
                try {
                    if (currAdProvider == null) {
                        return;
                    }

                    currAdProvider.invalidate();
                    fetchAd();
                } finally {
                    adLock.unlock();
                }

            };
        }.start();

    }

    /**
     * Unknown names throw IllegalArgumentException. Only the registry prototype is disabled, and
     * the waterfall checks that flag before creating new instances.
     */
    public void disableProvider(String providerName) {
        BaseAdManager.DynamicAdParams adParams = AdManager.dynamicSdkSetup(providerName);
        Logger.debug("==234==", "params = %s", adParams);
        Ads adProvider = adProviders.get((adParams.isS2S ? "s2s:" : "" ) + adParams.name.toLowerCase(Locale.US));
        if (adProvider == null) {
            throw new IllegalArgumentException(providerName + " does not exist.");
        }
        adProvider.disable();
    }
    
    /**
     * Only the new-intent event is handled; every other event is ignored.
     */
    @Override
    public void onEvent(int eventName, Object data) {
        Logger.debug(TAG, "onEvent");
        switch (eventName) {
            case CommonEvents.MAIN_ACTIVITY_ON_NEW_INTENT:
                onNewIntent();
                break;

            default:
                break;
        }
    }

    public void onNewIntent() {
        if (!haveInterstitials) {
            return;
        }
    }

    /**
     * Unlike fetchAd(), this passes false for ignoreOnePerSessionRule.
     */
    public void fetchAdWithScene(String scene) {
        fetchAd(false, scene);
    }

}
