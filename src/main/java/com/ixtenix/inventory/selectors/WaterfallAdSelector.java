/*
 * Picks one ad adapter from an ordered list by trying adapters one at a time and blocking the
 * caller until the current one reports success or failure, or its timeout passes. selectAd checks
 * connectivity, tells the event handler and every adapter that a waterfall started, then runs
 * fetchAd. fetchAd filters each adapter through age and regulation checks, posts its lazy setup
 * and fetch to the UI handler, and waits on a condition that adLoadSuccess and adLoadFailed
 * signal. Since the fetch is posted and the caller blocks, selectAd must not run on the UI
 * handler's thread, or each fetch would only start after its wait ends.
 */
package com.ixtenix.inventory.selectors;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.inventory.adapters.BaseAdapter;
import com.ixtenix.inventory.configuration.BaseConfig;
import com.ixtenix.inventory.events.BaseEventHandler;
import com.ixtenix.inventory.interfaces.O7AdType;
import com.ixtenix.inventory.utils.PelneFenInfo;
import com.ixtenix.inventory.utils.BannerRequestingABTest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class WaterfallAdSelector<T extends BaseConfig>
        implements AdSelectorCallback, AdSelector<T> {

    /**
     * Skip reason given to adapters passed over by banner cycling because they already won since
     * the last empty selection.
     */
    public static final String DEBUG_FAIL_REASON = "debug";

    private static final String TAG = Logger.createTag(WaterfallAdSelector.class);

    /**
     * mIsLoaded and mIsSignalled are only read or written while mLock is held. The callbacks set
     * them and signal under this same lock; fetchAd clears both before each adapter's fetch.
     */
    private final Lock mLock = new ReentrantLock();
    /**
     * Awaited by fetchAd and signalled by the load callbacks; awaitNanos releases mLock while
     * waiting, so a callback on another thread can take it.
     */
    private final Condition mCond = mLock.newCondition();
    /**
     * Outcome of the current adapter's fetch, meaningful only once mIsSignalled is true.
     */
    private boolean mIsLoaded;
    /**
     * Set by either callback; the wait loop tests it so a wakeup without a callback does not end
     * the wait.
     */
    private boolean mIsSignalled;

    private final Handler mUiHandler;
    private final O7AdType mAdType;
    private final Context mContext;
    /**
     * When false, the runnables posted by showToast return without showing anything; logging still
     * happens.
     */
    private boolean mIsDebugMode;
    /**
     * When true, adapters in mPreviouslyLoadedAdapterList are skipped, so successive selections
     * move down the list.
     */
    private boolean mCycleBanners;
    private Toast mToast;
    private PelneFenInfo mPelneFenInfo;
    private BaseEventHandler mEventHandler;

    /**
     * Written by forceStopSelector, possibly from another thread, and read in the fetch loop
     * without mLock, hence volatile; cleared at the start of each selectAd.
     */
    private volatile boolean isSelectorForceStopped;
    /**
     * Index to resume from on the next fetchAd after a GROUP_B force stop; zero means start from
     * the top, and fetchAd resets it to zero once read.
     */
    private int interruptedProviderListIndex;
    /**
     * Decides how a force stop is handled; the default GROUP_A ignores it.
     */
    private BannerRequestingABTest bannerRequestingAbTest = BannerRequestingABTest.GROUP_A;
    /**
     * Adapters that won since the last empty selection; selectAd appends each winner and clears
     * the list when a run finds nothing without being interrupted.
     */
    private List<BaseAdapter> mPreviouslyLoadedAdapterList = new ArrayList<>();

    public WaterfallAdSelector(O7AdType adType, Handler uiHandler, Context context,
                               PelneFenInfo pelneFenInfo, BaseEventHandler eventHandler) {

        mUiHandler = uiHandler;
        mAdType = adType;
        // Only the application context is kept, so no passed Activity is held by the selector.
        mContext = context.getApplicationContext();
        mPelneFenInfo = pelneFenInfo;
        mEventHandler = eventHandler;
    }

    /**
     * Returns the first adapter whose fetch reports success, or null when every adapter is
     * skipped, fails or times out, a force stop ends the loop, or the wait is interrupted. The
     * whole run holds mLock, released only inside awaitNanos.
     */
    private BaseAdapter fetchAd(final Activity activity, T adFeature,
                                List<BaseAdapter> adapters) {
        mLock.lock();

        try {
            BaseAdapter selectedAdapter = null;

            int activeAdaptersIndex = 0;
            // A GROUP_B stop in the previous run left its index; resume there and clear it so
            // later runs start at zero. For example, stopped at index 2 of four, this run tries
            // only indices 2 and 3.
            if (interruptedProviderListIndex > 0) {
                activeAdaptersIndex = interruptedProviderListIndex;
                Logger.debug(TAG, "Waterfall selection was interrupted, continuing with index %s", interruptedProviderListIndex);
                interruptedProviderListIndex = 0;
            }
            try {
                for (int i = activeAdaptersIndex; i < adapters.size(); ++i) {
                    BaseAdapter adapter = adapters.get(i);
                    // Checked before any filter, so the saved GROUP_B index is the adapter about
                    // to be tried. Returning here skips the no-fill logging below; the outer
                    // finally still unlocks.
                    if(isAdSelectionForceStopped(i)) {return null;}
                    // If index 0 won last time and cycling is on, this run skips it and starts
                    // real fetches at index 1.
                    if(mCycleBanners && mPreviouslyLoadedAdapterList.contains(adapter)) {
                        adapter.skipFetch(DEBUG_FAIL_REASON);
                        continue;
                    }
                    // The adapter's own age limit must pass the PelneFenInfo check or it is
                    // skipped without fetching.
                    if (!getPelneFenInfo().isProviderPelneFenPassed(adapter.getAdProviderAgeLimit())) {
                        adapter.skipFetch("specific-age-gate-limit");
                        continue;
                    }
                    // Adapters in IBA mode are fetched only when their network's regulation state
                    // is exactly "passed"; any other state becomes the skip reason.
                    if (adapter.isIBAMode()) {
                        String ibaKey = getPelneFenInfo().getRegulationState(adapter.getNetworkName().toString());
                        if (!ibaKey.equals("passed")) {
                            String msg = adapter.getName() + " " + mAdType +
                                    " is a 13plus ad and we are not allowed to fetch it";
                            Logger.debug(TAG, msg);
                            showToast(msg);
                            adapter.skipFetch(ibaKey);
                            continue;
                        }
                    }
                    // Forced filters never skip the adapter; they only record on it whether the
                    // regulation state passed, and the fetch goes ahead.
                    if (adapter.isForceIBAFilters()) {
                        String ibaKey = getPelneFenInfo().getRegulationState(adapter.getNetworkName().toString());
                        adapter.setIBAFiltersPassed(ibaKey.equals("passed"));
                        Logger.debug(TAG, "adapter.isForceIBAFilters() passed = %s", ibaKey.equals("passed"));
                    }
                    // The adapter's own veto, consulted after all the selector's checks.
                    if (adapter.skipRequest()) {
                        adapter.skipFetch("age-gate-failed");
                        Logger.debug(TAG, "Special case met, skipping request");
                        continue;
                    }

                    String msg = adapter.getName() + " " + mAdType + " trying to load";
                    showToast(msg);
                    Logger.debug(TAG, msg);

                    // Both flags are cleared under the lock before posting, so the previous
                    // adapter's result is not read as this one's.
                    adapter.resetOperationCount();
                    mIsLoaded = false;
                    mIsSignalled = false;

                    final BaseAdapter loadingAdapter = adapter;
                    // Setup and fetch run on the UI handler's thread; the adapter reports back
                    // through adLoadSuccess or adLoadFailed on this selector.
                    getUiHandler().post(new Runnable() {

                        @Override
                        public void run() {
                            // Setup runs once per adapter, lazily on its first fetch, and its
                            // duration is logged in milliseconds.
                            if (!loadingAdapter.isSetupDone()) {
                                long timeBefore = System.currentTimeMillis();
                                loadingAdapter.setup(activity);
                                loadingAdapter.markSetupDone();
                                Logger.debug(TAG,
                                        "Lazy setup SDK done in %s for %s [%s].",
                                        System.currentTimeMillis() - timeBefore,
                                        loadingAdapter.getAdProviderBEIdentifier(),
                                        loadingAdapter.getAdType().toString());

                            }
                            loadingAdapter.fetch(activity, WaterfallAdSelector.this);
                        }
                    });

                    // wait for callback; a wakeup without one waits on for the time left
                    long nanosLeft = TimeUnit.SECONDS.toNanos(getTimeout(adFeature));
                    // getTimeout is in seconds; 5 becomes 5,000,000,000 ns, and awaitNanos returns
                    // what is left, zero or less once time runs out.
                    while (!mIsSignalled && nanosLeft > 0) {
                        nanosLeft = mCond.awaitNanos(nanosLeft);
                    }
                    // The decision comes from the flag, not from how the wait ended, so a signal
                    // landing just as time ran out still counts.
                    boolean concurrentGoalStatus = mIsSignalled;
                    if (concurrentGoalStatus) {
                        if (mIsLoaded) {
                            selectedAdapter = adapter;
                            break;
                        } else {
                            msg = adapter.getName() + " " + mAdType + " failed to load";
                            showToast(msg);
                            Logger.debug(TAG, msg);
                        }
                    } else {
                        msg = adapter.getName() + " " + mAdType + " timed out after " +
                                getTimeout(adFeature) + "s.";
                        showToast(msg);
                        Logger.debug(TAG, msg);

                        // Only the timeout path calls adapter.timeout().
                        adapter.timeout();
                    }
                }

                // adapter loaded successfully
                if (selectedAdapter != null) {
                    String msg = selectedAdapter.getName() + " " + mAdType + " loaded";
                    showToast(msg);
                    Logger.debug(TAG, msg);
                }
            } catch (InterruptedException e) {
                // interrupted while waiting, no adapter is selected
                Thread.currentThread().interrupt();
            }

            // adapters were found, but none filled
            if (selectedAdapter == null && adapters.size() != 0) {

                // Reached when the loop runs out or the wait is interrupted, but not after a force
                // stop, which returns from inside the loop.
                String msg = "All " + mAdType + " ad providers in waterfall "
                        + "returned no fill. " + adapters;
                Logger.debug(TAG, msg);
            }

            // no adapters found
            else if (adapters.size() == 0) {

                // An empty list shows a toast as well as a warning, while a list with no fill only
                // logs.
                String msg = "For " + mAdType + ", there are no providers registered";
                Logger.warning(TAG, msg);
                showToast(msg);
            }

            return selectedAdapter;
        } finally {
            mLock.unlock();
        }
    }

    /**
     * Returns true to end the current run. GROUP_B saves index so the next fetchAd resumes at this
     * adapter, GROUP_C resets to the start, and GROUP_A logs and continues. The flag stays set for
     * the rest of the run, so under GROUP_A the message repeats for each remaining adapter.
     */
    private boolean isAdSelectionForceStopped(int index) {
        if (isSelectorForceStopped) {
            switch (bannerRequestingAbTest) {
                case GROUP_B:
                    Logger.debug(TAG, "AdSelector is stopped by force, stopping provider selection. Will begin from index = %s [GroupB]", index);
                    interruptedProviderListIndex = index;
                    return true;
                case GROUP_C:
                    Logger.debug(TAG, "AdSelector is stopped by force, stopping provider selection. Will begin from start [GroupC]");
                    interruptedProviderListIndex = 0;
                    return true;
                case GROUP_A:
                default:
                    Logger.debug(TAG, "AdSelector is stopped by force, but we continue fetching [GroupA]");
                    return false;
            }
        }
        return false;
    }

    /**
     * The debug check runs on the UI thread when the runnable runs, not when the message is
     * posted.
     */
    private void showToast(String msg) {
        getUiHandler().post(new Runnable() {

            @Override
            public void run() {
                if (!mIsDebugMode) {
                    return;
                }

                mToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
                int position;
                // Vertical placement follows the ad type: top for banners, bottom for
                // interstitials, centre for rewarded.
                switch (mAdType) {
                    case BANNER:
                        position = Gravity.TOP;
                        break;
                    case INTERSTITIAL:
                        position = Gravity.BOTTOM;
                        break;
                    case REWARDED:
                        position = Gravity.CENTER;
                        break;
                    default:
                        position = 0;
                        break;
                }

                mToast.setGravity(position | Gravity.CENTER,
                        0, 0);
                mToast.setText(msg);
                mToast.show();
            }
        });

    }

    /**
     * Called by the adapter being fetched; records a failure and wakes fetchAd. The message
     * argument is not used.
     */
    @Override
    public void adLoadFailed(String msg) {
        mLock.lock();
        try {
            mIsLoaded = false;
            mIsSignalled = true;
            mCond.signal();
        } finally {
            mLock.unlock();
        }
    }

    /**
     * Same handshake as adLoadFailed, but marks success, which makes fetchAd pick the current
     * adapter.
     */
    @Override
    public void adLoadSuccess(String msg) {
        mLock.lock();
        try {
            mIsLoaded = true;
            mIsSignalled = true;
            mCond.signal();
        } finally {
            mLock.unlock();
        }
    }

    /**
     * Only sets the flag; the loop checks it before each adapter, so an adapter already being
     * waited on is still awaited until it reports or times out.
     */
    @Override
    public void forceStopSelector() {
        Logger.debug(TAG, "forceStopSelector");
        isSelectorForceStopped = true;
    }

    @Override
    public PelneFenInfo getPelneFenInfo() {
        return mPelneFenInfo;
    }

    /**
     * Per-adapter wait in seconds for the given feature; fetchAd converts it to nanoseconds.
     */
    protected abstract long getTimeout(T adFeature);

    public Handler getUiHandler() {
        return mUiHandler;
    }

    /**
     * Blocks the caller for up to one timeout per adapter tried. When offline it returns null
     * before any event fires and leaves the cycling list alone.
     */
    @Override
    public BaseAdapter selectAd(Activity activity, T adFeature,
                                List<BaseAdapter> adapters) {
        isSelectorForceStopped = false;
        if (!Util.isOnline(activity.getApplicationContext())) {
            Logger.debug(TAG, "We are offline. Doing nothing...");
            return null;
        }

        mEventHandler.onWaterfallStarted();
        for (BaseAdapter adapter : adapters) {
            adapter.onWaterfallStarted();
        }

        BaseAdapter selectedAdapter = fetchAd(activity, adFeature, adapters);

        // fetchAd restores the interrupt flag when its wait is interrupted, so an interrupted run
        // keeps the cycling list; a force stop or no fill clears it.
        if (selectedAdapter == null) {
            if (!Thread.currentThread().isInterrupted())
                mPreviouslyLoadedAdapterList.clear();
        } else
            mPreviouslyLoadedAdapterList.add(selectedAdapter);
        return selectedAdapter;
    }

    public void setCycleBanners(boolean cycleBanners) {
        mCycleBanners = cycleBanners;
    }

    @Override
    public void setDebugMode(boolean debugMode) {
        mIsDebugMode = debugMode;
    }

    /**
     * Only a change of group is logged and stored; the new group applies at the next force-stop
     * check.
     */
    @Override
    public void setTestGroup(BannerRequestingABTest testGroup) {
        if (testGroup != bannerRequestingAbTest) {
            Logger.debug(TAG, "Changing banner rolling ABTest(bRWR) = %s [%s]", testGroup, testGroup.name());
            bannerRequestingAbTest = testGroup;
        }
    }
}
