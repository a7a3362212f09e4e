/*
 * Runs automatic interstitial ads: it decides when to ask the InventoryBridge to load an
 * interstitial and whether a requested show may go ahead. Construction reads the stored foreground
 * time, refreshes the session count and, if the config is valid, starts a fetch. Each fetch is
 * posted to a Handler after a delay taken from the initial silence rules or the per-show preload
 * timeouts. Through its load and show callbacks, the loading and loaded flags are updated and
 * fetching restarts after each dismissal or show failure. Pause and resume events store foreground
 * time, cancel pending loads and shift the last-shown time so time spent outside the app is not
 * counted.
 */
package com.ixtenix.inventory.bridge.logic;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.ixtenix.funnetworks.util.HandlerFactory;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.inventory.api.O7AdsLoadCallback;
import com.ixtenix.inventory.api.O7AdsShowCallback;
import com.ixtenix.inventory.api.core.AdUnits;
import com.ixtenix.inventory.bridge.InventoryBridge;

import java.util.concurrent.TimeUnit;

public class FullpageManager implements LifecycleObserver, O7AdsLoadCallback, O7AdsShowCallback {

    private static final String TAG = Logger.createTag(FullpageManager.class);
    private static final String PREFS_FULLPAGEMANAGER = "prefs_fpmgr";
    private static final String PREF_SESSION_COUNT = "m_session_count";
    /**
     * Returned when the chosen preload entry is null; getNextFetchDelayMillis passes it on, so
     * loadInterstitial gets -1 and takes its immediate branch.
     */
    private static final int NO_PRELOAD_TIMEOUT = -1;
    private static final String PREF_SESSION_TIME_SINCE_INSTALL_MILLIS = "m_session_time_since_install";

    /**
     * Also the index into both timeout arrays; showInterstitial raises it before the bridge call,
     * so the next check uses the following entry.
     */
    private int interstitialShownCount; // number of shown interstitials
    /**
     * Set when automation starts and on each show, dismissal and show failure, and moved forward
     * on resume; show and preload timing both count from it.
     */
    private long interstitialLastShownTimeMillis; // keeps last time of interstitial

    /**
     * Set before a load is posted and cleared by onAdLoaded, onAdLoadFailed and
     * stopInterstitialLoading; together with the loaded flag it keeps canFetchInterstitial from
     * starting a second load.
     */
    private volatile boolean isInterstitialLoading;
    private volatile boolean isInterstitialLoaded;

    private boolean isPaused;
    private long pauseCalledTimeMillis; // time when pause was called, used to ignore time spent out of app

    private FullpageConfig fullpageConfig;
    private InventoryBridge inventoryBridge;

    private Activity activity;
    private Handler handler;

    private long sessionCount;
    /**
     * Foreground time since install is the stored total plus the stretch since
     * lastUpdateTimeMillis; pauseManager adds the stretch since sessionTimeStartMillis to the
     * total and stores it.
     */
    private long sessionTimeStartMillis = 0;
    private long lastUpdateTimeMillis = 0;
    private long sessionTimeSinceInstallMillis = 0;
    private int rollerIteration = 0;
    private volatile boolean isInitialized = false;
    /**
     * Set only by startAutomaticInterstitials with a valid config; showInterstitial,
     * stopInterstitialLoading and every fetch return early while it is false.
     */
    private volatile boolean isInterstitialAutomatisationRunning = false;

    /**
     * initialize may already post the first load, so the handler must exist before it runs.
     */
    public FullpageManager(InventoryBridge inventoryBridge, FullpageConfig fullpageConfig, Activity activity) {
        this.handler = HandlerFactory.createHandler(getClass());
        isPaused = false;
        this.inventoryBridge = inventoryBridge;


        initialize(fullpageConfig, activity);


    }

    /**
     * Returns true only when the bridge was asked to show: automation running, an ad loaded, the
     * transition allowed and the show timeout passed. With no ad loaded it starts a fetch and
     * returns false so a later call can show. The loaded flag stays set until onAdDismissed or
     * onAdShowFailed clears it.
     */
    public boolean showInterstitial(Activity activity, String fromScreen, String toScreen) {
        if (!isInterstitialAutomatisationRunning) {
            Logger.debug(TAG, "Not initialised or incomplete configurations. Will not show interstitials!");
            return false;
        }
        updateActivity(activity);
        if (!isInterstitialLoaded) {
            Logger.debug(TAG, "No interstitial is currently available - not showing anything." +
                    " Will retry fetching and will show on the next attempt.");
            fetchInterstitial();
            return false;
        }

        if (!canShowInterstitial(fromScreen, toScreen)) {
            return false;
        }

        interstitialShownCount++;
        interstitialLastShownTimeMillis = System.currentTimeMillis();

        this.inventoryBridge.showInterstitial(activity);
        return true;


    }

    /**
     * Checks run in this order and the first failing one is logged; a loaded ad blocks fetching
     * until a dismissal or show failure clears the flag.
     */
    private boolean canFetchInterstitial() {
        if (!isInterstitialAutomatisationRunning) {
            Logger.debug(TAG, "FullpageManager not initialized.");
            return false;
        } else if (isPaused) {
            Logger.debug(TAG, "App in paused state.");
            return false;
        } else if (isInterstitialLoading) {
            Logger.debug(TAG, "Interstitial fetch already in progress.");
            return false;
        } else if (isInterstitialLoaded) {
            Logger.debug(TAG, "Interstitial already loaded.");
            return false;
        }
        return true;
    }

    private boolean canShowInterstitial(String fromScreen, String toScreen) {
        boolean canShow = FullpageConfig.Transition.isValidTransition(fromScreen, toScreen, fullpageConfig.properties.transitions);
        if (!canShow) {
            Logger.debug(TAG, "Interstitial not allowed on this transition!");
            return false;
        }

        boolean showTimeoutElapsed = hasShowTimeoutElapsed();
        if (!showTimeoutElapsed) {
            Logger.debug(TAG, "Interstitial not allowed; not enough time passed!");
            return false;
        }

        return true;
    }

    /**
     * Does nothing if already running or if the config is invalid; in that case automation stays
     * off and showInterstitial keeps returning false.
     */
    public void startAutomaticInterstitials(FullpageConfig fullpageConfig) {
        if (isInterstitialAutomatisationRunning) {
            Logger.debug(TAG, "FullpageManager is already running.");
            return;
        }

        if (!fullpageConfig.isValid()) {
            Logger.error(TAG, "Configurations were incomplete. Will not fetch interstitials!");
            return;
        }

        isInterstitialAutomatisationRunning = true;
        Logger.debug(TAG, "Fullpage Manager is now configured and ready. Starting immediately.");
        this.fullpageConfig = fullpageConfig;

        if (interstitialLastShownTimeMillis == 0) { // only initial
            interstitialLastShownTimeMillis = System.currentTimeMillis(); // needs to be set only once, not on every fetch
        }

        fetchInterstitial();
    }


    private void updateActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Passing null removes every pending Runnable on this handler, so a delayed load never reaches
     * the bridge; clearing the loading flag lets the next fetch start anew.
     */
    public void stopInterstitialLoading() {
        if (!isInterstitialAutomatisationRunning) {
            Logger.debug(TAG, "FullpageManager not initialized.");
            return;
        }

        Logger.debug(TAG, "Stop interstitial loading.");
        handler.removeCallbacksAndMessages(null); // delayed messages removal

        isInterstitialLoading = false;
    }

    /**
     * Shifts the last-shown time by the paused duration so timeouts count only time in the app.
     * Example: shown at 100 s, paused at 130 s, resumed at 400 s gives 370 s, so 30 s have passed
     * on resume.
     */
    private void ignoreTimeSpentOutOfApp() {
        if (pauseCalledTimeMillis != 0) {
            long durationMillis = System.currentTimeMillis() - pauseCalledTimeMillis;
            interstitialLastShownTimeMillis += durationMillis;
            Logger.debug(TAG, "Paused state lasted %s millis.", durationMillis);
        }
    }

    /**
     * When the initial session count is reached or the silence time has run out, the preload delay
     * applies; otherwise the load waits out the rest of the silence. Example: 3 silence sessions
     * and 120 s, in session 1 with 100 s of foreground time, gives 20000 ms.
     */
    private void fetchInterstitial() {
        if (!canFetchInterstitial()) {
            return;
        }

        long initialSilenceTimeout = getInitialSilenceTimeoutMillis();

        if (isInitialSessionCountReached() || initialSilenceTimeout == 0) {

            long fetchDelay = getNextFetchDelayMillis();
            Logger.debug(TAG, "Loading new interstitial");
            loadInterstitial(fetchDelay);
        } else {
            Logger.debug(TAG, "Delayed loading new interstitial because of initial silence.");
            loadInterstitial(initialSilenceTimeout);
        }
        rollerIteration++;
        Logger.debug(TAG, "Roller interstitial iteration: %s", rollerIteration);
    }

    /**
     * Re-checks the fetch rules because onAdLoadFailed calls it directly. The loading flag is set
     * before posting so calls during the delay are refused; the task reads the activity field when
     * it runs.
     */
    private void loadInterstitial(long loadAfterMillis) {
        if (!canFetchInterstitial()) {
            return;
        }

        isInterstitialLoading = true;
        if (loadAfterMillis > 0) {
            Logger.debug(TAG, "Load interstitial after [%s] milliseconds ([%s]seconds)", loadAfterMillis, TimeUnit.MILLISECONDS.toSeconds(loadAfterMillis));
        } else {
            Logger.debug(TAG, "Load interstitial immediately");
        }
        handler.postDelayed(() -> inventoryBridge.loadInterstitial(activity), loadAfterMillis);
    }

    private boolean isInitialSessionCountReached() {
        // true once the configured number of initial silence sessions is reached
        return sessionCount >= fullpageConfig.properties.interstitialInitialSilenceSessions;
    }

    /**
     * Returns -1 with no preload timeout, 0 once more than the timeout has passed since the last
     * show, else the remainder. Example: 30 s timeout and 10 s since the last show give 20000 ms.
     */
    private long getNextFetchDelayMillis() {
        long preloadTimeoutMillis = getPreloadTimeoutMillis();
        if (preloadTimeoutMillis == NO_PRELOAD_TIMEOUT) {
            Logger.debug(TAG, "Preload timeout was not given");
            return NO_PRELOAD_TIMEOUT;
        }

        long millisFromLastShow = System.currentTimeMillis() - interstitialLastShownTimeMillis;
        if (millisFromLastShow > preloadTimeoutMillis) {
            Logger.debug(TAG, "Enough time has passed since last interstitial show. Allowing to preload a new one.");
            return 0;
        }

        long fetchDelay = preloadTimeoutMillis - millisFromLastShow;
        Logger.debug(TAG, "Not enough time passed to preload interstitial. Next fetch delay [%s] milliseconds ([%s] seconds)"
                , fetchDelay, TimeUnit.MILLISECONDS.toSeconds(fetchDelay));

        return fetchDelay;
    }

    /**
     * Uses the entry at the show count, or the last entry once the count passes the array end; a
     * null entry blocks showing. Example: entries 30 and 60 give 30 s before the first show and 60
     * s for every later one. Expects a non-empty array of numeric strings, and the elapsed time
     * must be strictly greater.
     */
    private boolean hasShowTimeoutElapsed() {
        String timeout = null;

        // try get the timeout related to current interstitial shown count
        if (fullpageConfig.properties.interstitialTimeoutsSecs.length - 1 >= interstitialShownCount) {
            timeout = fullpageConfig.properties.interstitialTimeoutsSecs[interstitialShownCount];
        } else { // or use last value from array
            timeout = fullpageConfig.properties.interstitialTimeoutsSecs[fullpageConfig.properties.interstitialTimeoutsSecs.length - 1];
        }

        if (timeout == null) {
            Logger.debug(TAG, "No show timeout for interstitial with index %s was found.", interstitialShownCount);
            return false;
        }

        long timeoutSecs = Long.parseLong(timeout);
        long timeoutMillis = TimeUnit.SECONDS.toMillis(timeoutSecs);

        long timePassedMillis = System.currentTimeMillis() - interstitialLastShownTimeMillis;

        if (timePassedMillis > timeoutMillis) {
            Logger.debug(TAG, "Enough time ([%s]) has passed since last interstitial show, can show a new one."
                    , TimeUnit.MILLISECONDS.toSeconds(timePassedMillis));
            return true;
        }

        long timeToWait = timeoutMillis - timePassedMillis;
        Logger.debug(TAG, "Not enough time has passed, wait for [%s] more milliseconds ([%s] seconds) before showing interstitial."
                , timeToWait, TimeUnit.MILLISECONDS.toSeconds(timeToWait));
        return false;
    }

    private long getWaterfallCycleTimeoutMillis() {
        return TimeUnit.SECONDS.toMillis(fullpageConfig.interstitialRestartWaterfallTimeoutSecs);
    }

    // if no timeout is found -1 is returned
    private long getPreloadTimeoutMillis() {
        String timeout = null;

        if (fullpageConfig.properties.interstitialPreloadTimeoutsSecs.length - 1 >= interstitialShownCount) {
            timeout = fullpageConfig.properties.interstitialPreloadTimeoutsSecs[interstitialShownCount];
        } else {
            timeout = fullpageConfig.properties.interstitialPreloadTimeoutsSecs[fullpageConfig.properties.interstitialPreloadTimeoutsSecs.length - 1];
        }

        if (timeout == null) {
            Logger.debug(TAG, "No preload timeout for interstitial with index %s was found.", interstitialShownCount);
            return NO_PRELOAD_TIMEOUT;
        }

        // Parsed as an int, so values beyond int range throw NumberFormatException.
        long timeoutSecs = Integer.parseInt(timeout);

        return TimeUnit.SECONDS.toMillis(timeoutSecs);
    }

    private long getInitialSilenceTimeoutMillis() {
        // Stored total plus time since the last resume or initialization. Example: 90 s stored and
        // 10 s since resume give 100 s; with 120 s of silence the result is 20000 ms, and a
        // negative result becomes 0.
        long currentProgressTime = System.currentTimeMillis() - lastUpdateTimeMillis + sessionTimeSinceInstallMillis;

        long initialSilenceTimeSecs = fullpageConfig.properties.interstitialInitialSilenceTimeSecs;

        long initialSilenceTimeout = TimeUnit.SECONDS.toMillis(initialSilenceTimeSecs) - currentProgressTime;

        boolean initialSilenceReached = (initialSilenceTimeout < 0);

        if (initialSilenceReached) {
            return 0;
        }

        return initialSilenceTimeout;
    }

    /**
     * Runs once per instance: reads the stored foreground time, starts the current stretch,
     * refreshes the session count and then starts automation.
     */
    private void initialize(FullpageConfig fullpageConfig, Activity activity) {
        if (isInitialized) {
            return;
        }
        // Must be set before updateSessionCount, which does nothing while the flag is false.
        isInitialized = true;
        updateActivity(activity);

        SharedPreferences sp = activity.getSharedPreferences(PREFS_FULLPAGEMANAGER, Context.MODE_PRIVATE);
        sessionTimeSinceInstallMillis = sp.getLong(PREF_SESSION_TIME_SINCE_INSTALL_MILLIS, 0);
        lastUpdateTimeMillis = System.currentTimeMillis();

        updateSessionCount();
        Logger.debug(TAG, "InterstitialManager initialize() - sessionCount=%s sessionTimeSinceInstall=%sseconds", sessionCount, TimeUnit.MILLISECONDS.toSeconds(sessionTimeSinceInstallMillis));

        startAutomaticInterstitials(fullpageConfig);
    }

    private void updateSessionCount() {
        if (!isInitialized) {
            return;
        }
        sessionCount = Util.getSessionNumber(this.activity);
        Logger.debug("Session updated to [%s] number of sessions.", sessionCount);
    }

    /**
     * Runs on ON_RESUME when this object observes a lifecycle. The timer is shifted and the paused
     * flag cleared before fetching, since fetchInterstitial refuses to run while paused.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void resumeManager() {
        lastUpdateTimeMillis = sessionTimeStartMillis = System.currentTimeMillis();
        updateSessionCount();
        ignoreTimeSpentOutOfApp();
        isPaused = false;
        fetchInterstitial();

    }

    /**
     * Runs on ON_PAUSE. The stretch is added to the total and stored with apply, an asynchronous
     * write; the pause time lets the next resume discount time away, and any delayed load is
     * dropped.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void pauseManager(LifecycleOwner owner) {

        sessionTimeSinceInstallMillis += System.currentTimeMillis() - sessionTimeStartMillis;
        activity.getApplicationContext().getSharedPreferences(PREFS_FULLPAGEMANAGER, Context.MODE_PRIVATE).edit()
                .putLong(PREF_SESSION_TIME_SINCE_INSTALL_MILLIS, sessionTimeSinceInstallMillis).apply();

        pauseCalledTimeMillis = System.currentTimeMillis();
        isPaused = true;
        stopInterstitialLoading();
    }

    @Override
    public void onAdWillShow(AdUnits adUnits, String networkName) {

    }

    /**
     * A cleared pause time makes the next resume skip the timer shift unless a later pause sets it
     * again.
     */
    @Override
    public void onAdShown(AdUnits adUnits, String networkName) {
        pauseCalledTimeMillis = 0;
    }

    /**
     * Restarts the show timer as if an ad had just been seen and fetches again under the normal
     * preload rules.
     */
    @Override
    public void onAdShowFailed(AdUnits adUnits, String message, String adNetwork) {

        Logger.debug(TAG, "Interstitial failed to show, resetting 'interstitial last shown time' timer.");
        interstitialLastShownTimeMillis = System.currentTimeMillis();
        isInterstitialLoaded = false;
        fetchInterstitial();
    }

    @Override
    public void onAdClicked(AdUnits adUnits, String adNetwork) {

    }

    /**
     * Clearing the loaded flag lets fetchInterstitial start the next preload, timed from this
     * dismissal.
     */
    @Override
    public void onAdDismissed(AdUnits adUnits, String adNetwork, boolean rewarded) {

        Logger.debug(TAG, "Interstitial has been closed, resetting 'interstitial last shown time' timer.");
        interstitialLastShownTimeMillis = System.currentTimeMillis();
        isInterstitialLoaded = false;
        fetchInterstitial();
    }

    @Override
    public void onAdLoaded(AdUnits adUnits) {
        Logger.debug(TAG, "onAdLoaded invoked");
        isInterstitialLoaded = true;
        isInterstitialLoading = false;
    }

    /**
     * Retries after the waterfall timeout, skipping the silence and preload rules; clearing the
     * loading flag first lets loadInterstitial pass its check, and while paused nothing is posted.
     */
    @Override
    public void onAdLoadFailed(AdUnits adUnits) {

        Logger.debug(TAG, "onAdLoadFailed invoked - isPaused - %s", isPaused);
        isInterstitialLoading = false;
        loadInterstitial(getWaterfallCycleTimeoutMillis());
    }

    @Override
    public void onOfflineAdClicked(AdUnits adUnits) {

    }
}
