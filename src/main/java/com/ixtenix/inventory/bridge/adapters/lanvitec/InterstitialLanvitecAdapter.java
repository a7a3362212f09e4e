/*
 * Adapts NewsProvider promo ads to the full-page ad proxy contract. Load initialises NewsProvider
 * once and then fetches, while show displays the ad and pauses the game engine. An inner listener
 * turns NewsProvider events into AdProviderProxyCallback calls. The engine is resumed only when
 * showing fails or the ad is about to close, so it stays paused until one of those events arrives.
 */
package com.ixtenix.inventory.bridge.adapters.lanvitec;

import android.app.Activity;

import com.ixtenix.funnetworks.grid.GridManager;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.inventory.api.adapter.AdProviderProxyCallback;
import com.ixtenix.inventory.api.adapter.FullpageAdProviderProxy;
import com.ixtenix.inventory.api.core.AdAdapterLoadErrors;
import com.ixtenix.inventory.api.core.AdAdapterShowErrors;
import com.ixtenix.inventory.bridge.GameEngineLifecycleController;
import com.ixtenix.promo.news.NewsProvider;
import com.ixtenix.promo.news.OnNewsProvider;

import java.util.Map;

public class InterstitialLanvitecAdapter implements FullpageAdProviderProxy {

    private static final String TAG = InterstitialLanvitecAdapter.class.getName();

    private AdProviderProxyCallback adapterProxyCallback;
    /**
     * Guards NewsProvider.init so it runs only on the first load of this adapter instance; later
     * loads only fetch.
     */
    private boolean isInitialised = false;
    private GameEngineLifecycleController gameEngineLifecycleController;
    private Map<String, String> placements;
    private Map<String, Object> payload;

    public InterstitialLanvitecAdapter(GameEngineLifecycleController gameEngineLifecycleController,
                                         Map<String, String> placements,
                                         Map<String, Object> payload
                                         ) {
        this.gameEngineLifecycleController = gameEngineLifecycleController;
        this.placements = placements;
        this.payload = payload;
    }

    @Override
    public void clean() {
        Logger.debug(TAG, "clean() - Invoked");
    }

    @Override
    public void load(Activity activity, AdProviderProxyCallback adapterProxyCallback) {
        Logger.debug(TAG, "load() - Invoked");
        // Stored before init and fetch. The listener reads this field when each event arrives, so
        // a later load redirects all events to its new callback.
        this.adapterProxyCallback = adapterProxyCallback;
        if (!isInitialised) {
            // The activity and listener are passed only on the first call; activities given to
            // later loads are not handed to NewsProvider.
            NewsProvider.init(activity,
                    new LanvitecAdListener(),
                    GridManager.getBigQueryTracker());
            isInitialised = true;
        }
        NewsProvider.fetch();
    }

    @Override
    public void show(Activity activity) {
        Logger.debug(TAG, "show() - Invoked");
        NewsProvider.show();
        // Paused after requesting the show; onShowFailed and onWillClose resume it.
        gameEngineLifecycleController.pauseGameEngine();
    }

    private class LanvitecAdListener implements OnNewsProvider {

        @Override
        public void onAdShowSuccess() {
            Logger.debug(TAG, "onAdShowSuccess() - Invoked");
            // Show success maps to adImpression, since the callback contract has no separate shown
            // event.
            adapterProxyCallback.adImpression();
        }

        @Override
        public void onLoadFailed() {
            Logger.debug(TAG, "onLoadFailed() - Invoked");
            adapterProxyCallback.adLoadFailed(AdAdapterLoadErrors.OTHER, "Ad failed to load");
        }

        @Override
        public void onNewsClick() {
            Logger.debug(TAG, "onNewsClick() - Invoked");
            adapterProxyCallback.adClicked();
        }

        /**
         * A false flag is reported as a load failure with SDK_INTERNAL_ERROR, while onLoadFailed
         * uses OTHER, so the two failure paths stay distinguishable.
         */
        @Override
        public void onReadyToShow(boolean isSuccessful) {
            Logger.debug(TAG, "onReadyToShow() - Invoked");
            if (isSuccessful) {
                adapterProxyCallback.adLoaded();
            } else {
                adapterProxyCallback.adLoadFailed(AdAdapterLoadErrors.SDK_INTERNAL_ERROR, "Ad not ready to show");
            }
        }

        @Override
        public void onShowFailed() {
            Logger.debug(TAG, "onShowFailed() - Invoked");
            adapterProxyCallback.adShowFailed(AdAdapterShowErrors.OTHER, "Ad failed to show");
            gameEngineLifecycleController.resumeGameEngine();
        }

        @Override
        public void onWillClose() {
            Logger.debug(TAG, "onWillClose() - Invoked");
            adapterProxyCallback.adClosed();
            gameEngineLifecycleController.resumeGameEngine();
        }
    }
}
