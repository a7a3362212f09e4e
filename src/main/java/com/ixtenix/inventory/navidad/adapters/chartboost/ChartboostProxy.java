/*
 * Holds the Chartboost SDK setup and its static API behind one shared instance for every ad
 * format. The SDK gets a single proxy delegate through setDelegate, and that delegate forwards
 * each callback to the adapter delegate registered for the callback's location. Interstitial and
 * rewarded callbacks are looked up in separate maps, and banner listeners are kept in a third map.
 * Each map has its own lock, so work on one format does not wait on another. Adapters register a
 * delegate before caching and remove it on cleanup; callbacks for locations with no entry are
 * dropped, and should-queries answer false.
 */
package com.ixtenix.inventory.navidad.adapters.chartboost;

import android.app.Activity;

import com.chartboost.sdk.Banner.BannerSize;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostBanner;
import com.chartboost.sdk.ChartboostBannerListener;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.chartboost.sdk.Model.CBError;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.adapters.BaseProxy;
import com.ixtenix.inventory.navidad.adapters.chartboost.placements.ChartboostPlacementData;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ChartboostProxy extends BaseProxy {

    /**
     * Created lazily by getInstance and then shared by every caller.
     */
    private static ChartboostProxy instance;

    private ChartboostDelegate chartboostProxyDelegate;
    /**
     * Set before any SDK work starts, so every later initSdk call returns at once whatever
     * arguments it passes.
     */
    private boolean initialized = false;

    private Map<String, ChartboostBannerListener> chartboostBannerDelegateMap;
    private Map<String, ChartboostDelegate> chartboostInterstitialDelegateMap;
    private Map<String, ChartboostDelegate> chartboostRewardedDelegateMap;

    /**
     * There is one lock per map. Each add, remove and get holds only the matching lock, and only
     * for the map operation itself.
     */
    Lock chartboostBannerDelegateMapLock = new ReentrantLock();
    Lock chartboostInterstitialDelegateMapLock = new ReentrantLock();
    Lock chartboostRewardedDelegateMapLock = new ReentrantLock();

    private ChartboostProxy() {
        chartboostBannerDelegateMap = new HashMap<>();
        chartboostInterstitialDelegateMap = new HashMap<>();
        chartboostRewardedDelegateMap = new HashMap<>();
    }

    /**
     * The synchronized method makes sure threads that race on the first call still get one shared
     * instance.
     */
    public static synchronized ChartboostProxy getInstance() {
        if (instance == null) {
            instance = new ChartboostProxy();
        }
        return instance;
    }

    public void initSdk (Activity activity, ChartboostPlacementData chartboostPlacementData, AppServices appServices,
            String adapterName, boolean iba, ChartboostIbaConfigurator chartboostIbaConfigurator) {
        // Only the first call does any work, so its placement data, adapter name and IBA flag
        // decide how the SDK is started.
        if(initialized) {
            return;
        }
        initialized = true;

        // The forwarding delegate is built here so that it already exists when setDelegate
        // installs it below.
        initChartboostProxyDelegate();

        // IBA settings are applied before startWithAppId, so they are in place when the SDK
        // starts.
        chartboostIbaConfigurator.setIba(activity, appServices, adapterName, iba);

        // Passes the application context rather than the activity to the SDK start call.
        Chartboost.startWithAppId(activity.getApplicationContext(), chartboostPlacementData.getAppId(),
                chartboostPlacementData.getAppSignature());

        Chartboost.setShouldHideSystemUI(true);
        Chartboost.setLoggingLevel(CBLogging.Level.INTEGRATION);
        Chartboost.setDelegate(chartboostProxyDelegate);
    }

    private void initChartboostProxyDelegate(){
        chartboostProxyDelegate = new ChartboostDelegate() {
            @Override
            public void didCacheInterstitial(String location) {
                // Every callback below follows the same pattern: look up the delegate by location
                // in the map for its format, and drop the callback when there is none.
                ChartboostDelegate delegate = getInterstitialChartboostDelegate(location);
                if(delegate != null) {
                    delegate.didCacheInterstitial(location);
                }
            }

            @Override
            public void didCacheRewardedVideo(String location) {
                ChartboostDelegate delegate = getRewardedChartboostDelegate(location);
                if(delegate != null) {
                    delegate.didCacheRewardedVideo(location);
                }
            }

            @Override
            public void didClickInterstitial(String location) {
                ChartboostDelegate delegate = getInterstitialChartboostDelegate(location);
                if(delegate != null) {
                    delegate.didClickInterstitial(location);
                }
            }

            @Override
            public void didClickRewardedVideo(String location) {
                ChartboostDelegate delegate = getRewardedChartboostDelegate(location);
                if(delegate != null) {
                    delegate.didClickRewardedVideo(location);
                }
            }

            @Override
            public void didCloseInterstitial(String location) {
                ChartboostDelegate delegate = getInterstitialChartboostDelegate(location);
                if(delegate != null) {
                    delegate.didCloseInterstitial(location);
                }
            }

            @Override
            public void didCloseRewardedVideo(String location) {
                ChartboostDelegate delegate = getRewardedChartboostDelegate(location);
                if(delegate != null) {
                    delegate.didCloseRewardedVideo(location);
                }
            }

            @Override
            public void didCompleteRewardedVideo(String location, int reward) {
                ChartboostDelegate delegate = getRewardedChartboostDelegate(location);
                if(delegate != null) {
                    delegate.didCompleteRewardedVideo(location, reward);
                }
            }

            @Override
            public void didDismissInterstitial(String location) {
                ChartboostDelegate delegate = getInterstitialChartboostDelegate(location);
                if(delegate != null) {
                    delegate.didDismissInterstitial(location);
                }
            }

            @Override
            public void didDismissRewardedVideo(String location) {
                ChartboostDelegate delegate = getRewardedChartboostDelegate(location);
                if(delegate != null) {
                    delegate.didDismissRewardedVideo(location);
                }
            }

            @Override
            public void didDisplayInterstitial(String location) {
                ChartboostDelegate delegate = getInterstitialChartboostDelegate(location);
                if(delegate != null) {
                    delegate.didDisplayInterstitial(location);
                }
            }

            @Override
            public void didDisplayRewardedVideo(String location) {
                ChartboostDelegate delegate = getRewardedChartboostDelegate(location);
                if(delegate != null) {
                    delegate.didDisplayRewardedVideo(location);
                }
            }

            @Override
            public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
                ChartboostDelegate delegate = getInterstitialChartboostDelegate(location);
                if(delegate != null) {
                    delegate.didFailToLoadInterstitial(location, error);
                }
            }

            @Override
            public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
                ChartboostDelegate delegate = getRewardedChartboostDelegate(location);
                if(delegate != null) {
                    delegate.didFailToLoadRewardedVideo(location, error);
                }
            }

            @Override
            public boolean shouldDisplayInterstitial(String location) {
                ChartboostDelegate delegate = getInterstitialChartboostDelegate(location);
                if(delegate != null) {
                    return delegate.shouldDisplayInterstitial(location);
                }
                // With no registered delegate the answer is false, so the SDK is not allowed to go
                // ahead for a location that no adapter owns.
                return false;
            }

            @Override
            public boolean shouldDisplayRewardedVideo(String location) {
                ChartboostDelegate delegate = getRewardedChartboostDelegate(location);
                if(delegate != null) {
                    return delegate.shouldDisplayRewardedVideo(location);
                }
                return false;
            }

            @Override
            public boolean shouldRequestInterstitial(String location) {
                ChartboostDelegate delegate = getInterstitialChartboostDelegate(location);
                if(delegate != null) {
                    return delegate.shouldRequestInterstitial(location);
                }
                return false;
            }

            @Override
            public void willDisplayInterstitial(String location) {
                ChartboostDelegate delegate = getInterstitialChartboostDelegate(location);
                if(delegate != null) {
                    delegate.willDisplayInterstitial(location);
                }
            }

            // This video callback is routed through the rewarded map only, so interstitial
            // delegates never receive it.
            @Override
            public void willDisplayVideo(String location) {
                ChartboostDelegate delegate = getRewardedChartboostDelegate(location);
                if(delegate != null) {
                    delegate.willDisplayVideo(location);
                }
            }
        };
    }

    /**
     * True only for a non-null, non-empty string. For example, null gives false and "" gives
     * false.
     */
    private boolean isPlacementsValid(String placement){
        return placement != null && placement.length() != 0;
    }


    /**
     * Checks only the app id and signature; the location is not required. The placements argument
     * is dereferenced, so it must not be null.
     */
    public boolean arePlacementsValid(ChartboostPlacementData placements){
        return isPlacementsValid(placements.getAppId()) && isPlacementsValid(placements.getAppSignature());
    }

    public void cacheBanner(ChartboostBanner chartboostBanner){
        // Automatic refresh is turned off before caching, so the banner is loaded only on explicit
        // cache calls.
        chartboostBanner.setAutomaticallyRefreshesContent(false);
        chartboostBanner.cache();
    }

    /**
     * The cache, show and has methods pass straight through to the static SDK calls, which keeps
     * the SDK behind this instance, where callers can swap it out.
     */
    public void cacheInterstitial(String location){
        Chartboost.cacheInterstitial(location);
    }

    public void cacheRewardedVideo(String location){
        Chartboost.cacheRewardedVideo(location);
    }

    public void showInterstitial(String location){
        Chartboost.showInterstitial(location);
    }

    public void showRewardedVideo(String location){
        Chartboost.showRewardedVideo(location);
    }

    public boolean hasInterstitial(String location){
        return Chartboost.hasInterstitial(location);
    }

    public boolean hasRewardedVideo(String location){
        return Chartboost.hasRewardedVideo(location);
    }

    public ChartboostBanner createBanner(Activity activity, String location, ChartboostBannerListener bannerListener){
        // Every banner is created at the SDK's standard size.
        return new ChartboostBanner(activity, location, BannerSize.STANDARD, bannerListener);
    }

    /**
     * The first delegate for a location wins. Later adds for the same location are ignored until
     * the owner removes its entry.
     */
    public void addInterstitialChartboostDelegate(String location, ChartboostDelegate chartboostDelegate) {
        chartboostInterstitialDelegateMapLock.lock();
        try {
            if(chartboostInterstitialDelegateMap != null){
                if(!chartboostInterstitialDelegateMap.containsKey(location)){
                    chartboostInterstitialDelegateMap.put(location, chartboostDelegate);
                }
            }
        } finally {
            chartboostInterstitialDelegateMapLock.unlock();
        }
    }

    /**
     * The comparison is by identity, so a caller removes only its own delegate. For example, if
     * adapter A holds "Game Screen", a remove from adapter B leaves A's entry in place.
     */
    public void removeInterstitialChartboostDelegate(String location, ChartboostDelegate chartboostDelegate){
        chartboostInterstitialDelegateMapLock.lock();
        try {
            if(chartboostInterstitialDelegateMap != null){
                ChartboostDelegate delegate = chartboostInterstitialDelegateMap.get(location);
                if(chartboostDelegate == delegate){
                    chartboostInterstitialDelegateMap.remove(location);
                }
            }
        } finally {
            chartboostInterstitialDelegateMapLock.unlock();
        }
    }

    /**
     * Same first-wins rule as for interstitials, applied to the rewarded map under its own lock.
     */
    public void addRewardedChartboostDelegate(String location, ChartboostDelegate chartboostDelegate) {
        chartboostRewardedDelegateMapLock.lock();
        try {
            if(chartboostRewardedDelegateMap != null){
                if(!chartboostRewardedDelegateMap.containsKey(location)){
                    chartboostRewardedDelegateMap.put(location, chartboostDelegate);
                }
            }
        } finally {
            chartboostRewardedDelegateMapLock.unlock();
        }
    }

    /**
     * Same identity-checked removal as for interstitials, applied to the rewarded map.
     */
    public void removeRewardedChartboostDelegate(String location, ChartboostDelegate chartboostDelegate){
        chartboostRewardedDelegateMapLock.lock();
        try {
            if(chartboostRewardedDelegateMap != null){
                ChartboostDelegate delegate = chartboostRewardedDelegateMap.get(location);
                if(chartboostDelegate == delegate){
                    chartboostRewardedDelegateMap.remove(location);
                }
            }
        } finally {
            chartboostRewardedDelegateMapLock.unlock();
        }
    }

    /**
     * Banner listeners follow the same first-wins rule under the banner lock.
     */
    public void addBannerChartboostDelegate(String location, ChartboostBannerListener chartboostDelegate) {
        chartboostBannerDelegateMapLock.lock();
        try {
            if (chartboostBannerDelegateMap != null) {
                if (!chartboostBannerDelegateMap.containsKey(location)) {
                    chartboostBannerDelegateMap.put(location, chartboostDelegate);
                }
            }
        } finally {
            chartboostBannerDelegateMapLock.unlock();
        }
    }

    /**
     * Removes the banner listener only when the stored listener is this same object.
     */
    public void removeBannerChartboostDelegate(String location, ChartboostBannerListener chartboostDelegate){
        chartboostBannerDelegateMapLock.lock();
        try {
            if(chartboostBannerDelegateMap != null){
                ChartboostBannerListener delegate = chartboostBannerDelegateMap.get(location);
                if(chartboostDelegate == delegate){
                    chartboostBannerDelegateMap.remove(location);
                }
            }
        } finally {
            chartboostBannerDelegateMapLock.unlock();
        }
    }

    /**
     * The lock covers only the lookup. The forwarding delegate calls the returned delegate after
     * the lock has been released, so adapter callbacks do not run while the map is locked.
     */
    public ChartboostDelegate getInterstitialChartboostDelegate(String location){
        chartboostInterstitialDelegateMapLock.lock();
        try {
            if (chartboostInterstitialDelegateMap == null) {
                return null;
            }
            return chartboostInterstitialDelegateMap.get(location);
        } finally {
            chartboostInterstitialDelegateMapLock.unlock();
        }
    }

    /**
     * Rewarded lookup works the same way; a null result makes the forwarding delegate drop the
     * callback.
     */
    public ChartboostDelegate getRewardedChartboostDelegate(String location){
        chartboostRewardedDelegateMapLock.lock();
        try {
            if (chartboostRewardedDelegateMap == null) {
                return null;
            }
            return chartboostRewardedDelegateMap.get(location);
        } finally {
            chartboostRewardedDelegateMapLock.unlock();
        }
    }
}
