/*
 * Adapts the Chartboost SDK's single "Default" interstitial location to the app's interstitial
 * framework. fetchAd initialises the shared Chartboost manager, installs a fresh delegate and asks
 * the SDK to cache an ad. It then starts a thread that waits on a lock condition until a delegate
 * callback signals or the timeout passes, and reports loaded or failed from the SDK's cache state.
 * showAd displays the cached ad, pauses the app, disables the menu and routes back presses to the
 * SDK. closeInterstitial, reached from the close, dismiss and click-failure callbacks, undoes
 * those steps.
 */
package com.ixtenix.talkingfriends.ad.interstitials;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.ixtenix.talkingfriends.ChartboostManager;
import com.ixtenix.talkingfriends.ad.AdManager;
import com.ixtenix.talkingfriends.ad.AdParams;
import com.ixtenix.talkingfriends.ad.BaseAdManager;
import com.ixtenix.talkingfriends.ad.Interstitial;
import com.ixtenix.talkingfriends.exceptions.MissingAdProviderIdException;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ChartboostInterstitial extends BaseInterstitial.BaseAd<ChartboostInterstitial.GridParams> implements BaseInterstitial.Ads {
    /**
     * Outside test mode, a null field makes the getters below fall back to the AdParams default.
     */
    public static class GridParams extends BaseAdManager.GridParams implements NonObfuscatable {
        public String appId;
        public String appSignature;

        @Override
        protected String getParams() {
            // Formats the settings as comma-separated key=value pairs, e.g.
            // appId=a,appSignature=b.
            return "appId=" + appId +
                    ",appSignature=" + appSignature;
        }
    }

    public static final String TAG = Logger.createTag(ChartboostInterstitial.class,"ChartboostInterstitial");

    ///////////////////////////////////////////////////////////////////////////////
    private Interstitial mInterstitial;
    /**
     * Guards the per-fetch completion flag; cond is signalled by the cache and load-failure
     * callbacks and awaited by the fetch thread.
     */
    private Lock lock = new ReentrantLock();
    private Condition cond = lock.newCondition();
    /**
     * Last load failure reported by the delegate, read by the fetch thread to choose the failure
     * code.
     */
    private CBError.CBImpressionError error;

    ///////////////////////////////////////////////////////////////////////////////
    public ChartboostInterstitial(Interstitial parent) {
        // BaseAd is an inner class, so the qualified super call makes parent its enclosing
        // instance.
        parent.super();
        mInterstitial = parent;
    }

    ///////////////////////////////////////////////////////////////////////////////
    private String getAppId(boolean isInTestMode) {
        // Test mode always uses the test ID; otherwise the grid value wins, and
        // AdParams.ChartBoost.appID is used only when it is null.
        return isInTestMode ? AdParams.ChartBoost.testAppID :
                        getGridParams().appId == null ? AdParams.ChartBoost.appID : getGridParams().appId;
    }

    private String getAppSignature(boolean isInTestMode) {
        return isInTestMode ? AdParams.ChartBoost.testAppSignature :
                (getGridParams().appSignature == null ? AdParams.ChartBoost.appSignature : getGridParams().appSignature);
    }

    ///////////////////////////////////////////////////////////////////////////////
    @Override
    public boolean canFetchNewAd() {
        // Fetch gating is decided by the shared Chartboost manager, not by this instance.
        return mInterstitial.cbManager.canFetchNewAd();
    }

    void closeInterstitial() {
        // The early return skips the undo when the manager does not report an ad as shown.
        if (!mInterstitial.cbManager.isAdShown()) {
            return;
        }

        logClosedEvent();
        final AdManager.AdManagerCallback cb = mInterstitial.adManagerCallback;
        // Replaces the forwarding back-press listener set by showAd with one returning false, then
        // removes bpl, which must be the same instance showAd added.
        cb.setOnBackPressedListener(new BaseAdManager.OnBackPressedListener() {
            public boolean onBackPressed() {
                return false;
            }
        });
        cb.removeOnBackPressedListener(bpl);
        // Reverses incMenuDisabled and softPause from showAd, then tells the manager the ad is
        // hidden.
        cb.decMenuDisabled();
        cb.softResume();
        mInterstitial.cbManager.adHidden();
    }

    @Override
    public void fetchAd() {
        // Without a started manager the fetch fails at once with code 3.
        if (!mInterstitial.cbManager.isStarted()) {
            adFailed(3);
            return;
        }

        mInterstitial.cbManager.init(getAppId(isInTestMode()), getAppSignature(isInTestMode()));

        // Completion flag owned by this fetch, written under the lock by the delegate so the
        // waiting thread can tell a signal already happened.
        class RequestState {
            boolean requestCompleted;
        }
        final RequestState state = new RequestState();

        // A new delegate is installed on each fetch, so its request counter and captured state
        // belong to this fetch only.
        ChartboostManager.setInterstitialListener(new ChartboostDelegate() {
            private int nShouldRequest;

            @Override
            public void didCacheInterstitial(String location) {
                Logger.debug(TAG, "didCacheInterstitial");
                // Setting the flag and signalling under the lock lets the waiting thread see
                // completion even if this callback runs before it starts waiting.
                lock.lock();
                try {
                    state.requestCompleted = true;
                    cond.signal();
                } finally {
                    lock.unlock();
                }
            }

            @Override
            public void didClickInterstitial(String location) {
                Logger.debug(TAG, "didClickInterstitial");
                logClickedEvent();
            }

            @Override
            public void didCloseInterstitial(String location) {
                Logger.debug(TAG, "didCloseInterstitial");
                closeInterstitial();
            }

            @Override
            public void didDismissInterstitial(String location) {
                Logger.debug(TAG, "didDismissInterstitial");
                closeInterstitial();
            }

            @Override
            public void didFailToLoadInterstitial(String location, CBError.CBImpressionError e) {
                Logger.debug(TAG, "didFailToLoadInterstitial::%s", e);

                // Stored before the signal so the fetch thread sees it once it reacquires the
                // lock.
                error = e;
                lock.lock();
                try {
                    state.requestCompleted = true;
                    cond.signal();
                } finally {
                    lock.unlock();
                }
            }

            @Override
            public void didFailToRecordClick(String location, CBError.CBClickError e) {
                Logger.debug(TAG, "didFailToRecordClick");
                closeInterstitial();
            }

            @Override
            public boolean shouldDisplayInterstitial(String location) {
                Logger.debug(TAG, "shouldDisplayInterstitial");
                return true;
            }

            @Override
            public boolean shouldRequestInterstitial(String location) {
                Logger.debug(TAG, "shouldRequestInterstitial");
                // Post-increment approves only the first request this delegate sees: the first
                // call compares 0 and returns true, every later call returns false.
                return nShouldRequest++ == 0;
            }

        });

        // An ad cached by an earlier fetch is reported loaded at once, without a new request or
        // wait.
        if (Chartboost.hasInterstitial("Default")) {
            adLoaded();
            return;
        }

        Chartboost.cacheInterstitial("Default");

        Thread fetchThread = new Thread() {
            @Override
            public void run() {
                // 2 is the failure code reported when the wait times out.
                final int TIMEOUT = 2;
                int errorValue = 0;

                lock.lock();
                try {
                    // The flag check skips waiting when the callback already fired; await returns
                    // false when getTimeout() milliseconds pass without a signal.
                    if ((!state.requestCompleted) && (!cond.await(getTimeout(), TimeUnit.MILLISECONDS))) {
                        errorValue = TIMEOUT;
                    }
                } catch (InterruptedException e) {
                    // interruption is treated like a completed request
                } finally {
                    lock.unlock();
                }

                // The SDK cache decides the outcome, so an ad cached after a timeout still counts
                // as loaded.
                if (Chartboost.hasInterstitial("Default")) {
                    adLoaded();
                } else {
                    // Failure code: 2 on timeout, otherwise 1 for NO_AD_FOUND, otherwise 3,
                    // including when no error was recorded.
                    adFailed(errorValue == TIMEOUT ? TIMEOUT : (error == CBError.CBImpressionError.NO_AD_FOUND ? 1 : 3));
                }
            }
        };

        fetchThread.start();
    }

    @Override
    public boolean haveAd() {
        if (!mInterstitial.cbManager.isInitialised()) {
            return false;
        }
        if (!Chartboost.hasInterstitial("Default")) {
            return false;
        }

        // Available only while the SDK holds a cached ad and this instance has not been shown; a
        // successful showAd raises adShown above 0.
        return adShown <= 0;
    }

    @Override
    public void hideAd() {
        if (!mInterstitial.cbManager.isInitialised()) {
            return;
        }

        // Hiding is done by forwarding a back press to the SDK.
        Chartboost.onBackPressed();
    }

    @Override
    public void init() {
        super.init();
        // Checks the production credentials even in test mode, so a missing grid and default value
        // fails at init.
        if (getAppId(false) == null || getAppSignature(false) == null) {
            throw new MissingAdProviderIdException(this);
        }
    }

    @Override
    protected GridParams newGridParams() {
        return new GridParams();
    }

    @Override
    public BaseInterstitial.Ads newInstance() {
        // Fresh instance sharing the parent Interstitial and copying these grid params.
        return new ChartboostInterstitial(mInterstitial).copyGridParams(this);
    }

    @Override
    public boolean showAd() {
        Logger.debug(TAG, "showAd()");
        if (!mInterstitial.cbManager.isInitialised()) {
            Logger.error(TAG, "showAd() mInterstitial.cbManager.isInitialised(): false");
            return false;
        }

        final AdManager.AdManagerCallback adCb = mInterstitial.adManagerCallback;

        if (!Chartboost.hasInterstitial("Default")) {
            Logger.error(TAG, "showAd: %s SDK says we have no ad to show", TAG);
            return false;
        }

        // Post-increment lets only the first call through: 0 > 0 is false, and each later call
        // sees 1 or more and returns false.
        if (adShown++ > 0) {
            Logger.debug(TAG, "%s showAd() adShown count is bigger than 0 returning: %s", TAG, (adShown - 1));
            return false;
        }

        // The ad manager is notified before the SDK shows the ad.
        getAdManager().checkIfInterstitialWillBeShown(getName());
        Chartboost.showInterstitial("Default");

        // While the ad is up, back presses go to bpl, which forwards them to the SDK;
        // closeInterstitial reverses these steps.
        adCb.setOnBackPressedListener(new BaseAdManager.OnBackPressedListener() {
            public boolean onBackPressed() {
                return bpl.onBackPressed();
            }
        });

        adCb.addOnBackPressedListener(bpl);
        adCb.incMenuDisabled();
        adCb.softPause();

        mInterstitial.adManagerCallback.logEvent("FullPageAdShown", "adProvider", "chartboost");
        mInterstitial.cbManager.adShown();

        return true;
    }

    /**
     * Forwards the back press to the SDK and returns true to consume it; kept as a field so
     * closeInterstitial removes the same instance showAd added.
     */
    BaseAdManager.OnBackPressedListener bpl = new BaseAdManager.OnBackPressedListener() {
        public boolean onBackPressed() {
            Chartboost.onBackPressed();
            return true;
        }
    };
}
