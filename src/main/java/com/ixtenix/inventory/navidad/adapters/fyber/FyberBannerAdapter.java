/*
 * Connects the base banner lifecycle to the Inneractive SDK through FyberProxy. The constructor
 * parses the placement map once, and setup then initializes the SDK with it. Each loadAd builds
 * fresh listeners, a view controller, an ad spot and an inflated layout, then has the proxy apply
 * consent and user data and request an ad. The request listener turns the SDK load result into
 * load callbacks. getAdView later binds the ad into the layout only if the spot reports ready, and
 * cleanupAdapter unbinds, destroys the spot and drops the listeners.
 */
package com.ixtenix.inventory.navidad.adapters.fyber;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;
import com.ixtenix.inventory.api.core.AdAdapterShowErrors;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.adapters.fyber.placements.FyberPlacementData;
import com.ixtenix.inventory.navidad.ads.banners.BannerBaseAdAdapter;
import com.ixtenix.inventory.navidad.core.adapters.dispatcher.AdAdapterCallbackDispatcher;
import com.ixtenix.inventory.navidad.core.adapters.filters.AdapterFilter;
import com.ixtenix.inventory.navidad.core.adapters.filters.context.SampleAdapterFilterContext;
import com.ixtenix.inventory.navidad.core.common.AdAdapterErrorMapper;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;

import java.util.List;
import java.util.Map;

public class FyberBannerAdapter extends BannerBaseAdAdapter {

    /**
     * Parsed from the placements map in the constructor; setup reads the app id from it and every
     * load request reads the slot id from it.
     */
    private FyberPlacementData fyberPlacementData;
    /**
     * Injected through the constructor and used for every SDK call, so this adapter calls the SDK
     * only through the proxy and the configurator.
     */
    private FyberProxy fyberProxy;
    private FyberIbaConfigurator fyberIbaConfigurator;

    /**
     * The spot, controller and layout are created together in loadAd and stay null before it;
     * showBannerAd returns false while any of them is null.
     */
    private InneractiveAdSpot spot = null;
    private InneractiveAdViewUnitController controller = null;
    private ViewGroup layout = null;

    // Listeners
    private FyberEventsListener fyberEventsListener;
    /**
     * Replaced on each loadAd and cleared in cleanupAdapter, so the two getters below return null
     * before the first load and after cleanup.
     */
    private FyberRequestListener fyberRequestListener;

    public FyberBannerAdapter(
            String instanceId,
            String adNetworkName,
            boolean csmEnabled,
            int autoFetch,
            int timeout,
            int fetchLimit,
            List<AdapterFilter> adapterFilters,
            AppServices appServices,
            TaskExecutorService taskExecutorService,
            AdAdapterErrorMapper adAdapterErrorMapper,
            AdAdapterCallbackDispatcher callbackDispatcher,
            Map<String, String> placementsMap,
            Map<String, Object> networkConfiguration,
            FyberProxy fyberProxy,
            FyberIbaConfigurator fyberIbaConfigurator) {
        // The base class receives the scheduling, filter and callback settings; this class keeps
        // only the network-specific state.
        super(instanceId, adNetworkName, csmEnabled, autoFetch, timeout,
                fetchLimit, adapterFilters, appServices, taskExecutorService,
                adAdapterErrorMapper, callbackDispatcher);

        // Uses the remote config service to map the placements map onto FyberPlacementData, which
        // holds the app id and slot id.
        this.fyberPlacementData = getRemoteConfigService().
                parseMapToClass(placementsMap, FyberPlacementData.class);
        this.fyberProxy = fyberProxy;
        this.fyberIbaConfigurator = fyberIbaConfigurator;

    }

    @Override
    protected void cleanupAdapter() {
        // The controller is unbound from the layout before the spot is destroyed. Both the
        // controller and the layout stay referenced until the next loadAd replaces them.
        if (controller != null) {
            controller.unbindView(layout);
        }
        if (spot != null) {
            spot.destroy();
            // Nulling the spot makes a later showBannerAd return false and lets a repeated cleanup
            // skip destroy.
            spot = null;
        }
        fyberEventsListener = null;
        fyberRequestListener = null;
    }

    /**
     * Exposes the current listener instances, which are the same objects given to the controller
     * and the spot in loadAd.
     */
    public InneractiveAdViewEventsListener getAdEventsListener() {
        return fyberEventsListener;
    }

    public InneractiveAdSpot.RequestListener getAdRequestListener() {
        return fyberRequestListener;
    }

    @Override
    protected View getAdView() {
        LOGGER.debug("getAdView() - Entry");

        // On a successful bind the ad is reported as shown and the bound layout is returned.
        // Otherwise AD_NOT_READY is reported and null is returned in place of an empty layout.
        if (fyberProxy.showBannerAd(spot, controller, layout)) {
            invokeAdShown();
            LOGGER.debug("getAdView() - Exit");
        } else {
            invokeAdShowFailed(AdAdapterShowErrors.AD_NOT_READY);
            // With the layout cleared, every later getAdView also fails until a new loadAd
            // inflates a fresh layout.
            layout = null;
        }

        LOGGER.debug("getAdView() - Exit");
        return layout;
    }

    @Override
    protected SampleAdapterFilterContext getFilterContext() {
        return new SampleAdapterFilterContext.Builder()
                .loadCount(numOfFetchCalls.get())
                .networkName(getAdNetworkName())
                .build();
    }

    @Override
    public void loadAd(Activity activity) {
        LOGGER.debug("loadAd() - Entry");
        // The base class handles its part of the load first; the SDK objects are created only
        // after that.
        super.loadAd(activity);

        // A new pair of listeners is made for each load; the events listener goes to the
        // controller and the request listener goes to the spot.
        fyberEventsListener = new FyberEventsListener();
        fyberRequestListener = new FyberRequestListener();

        // The controller must exist before the spot, because createBannerSpot attaches it to the
        // spot as its unit controller.
        controller = fyberProxy.createBannerController(fyberEventsListener);
        spot = fyberProxy.createBannerSpot(controller, fyberRequestListener);
        layout = fyberProxy.createBannerLayout(activity);

        // Trigger back-end to fetch the ad
        fyberProxy.loadBannerAd(appServices, fyberIbaConfigurator, fyberPlacementData, spot, getAdNetworkName(), isIba());

        LOGGER.debug("loadAd() - Exit");
    }

    @Override
    public void setup(Activity activity) {
        LOGGER.debug("setup() - Entry");
        super.setup(activity);
        // The application context is passed rather than the activity. The proxy ignores this call
        // after the first successful init in the process.
        fyberProxy.init(activity.getApplicationContext(), fyberPlacementData);
        LOGGER.debug("setup() - Exit");
    }

    /**
     * A failed request becomes a load failure carrying the error code's name() and toString(); a
     * successful request becomes a load success.
     */
    private class FyberRequestListener implements InneractiveAdSpot.RequestListener {
        @Override
        public void onInneractiveFailedAdRequest(InneractiveAdSpot inneractiveAdSpot, InneractiveErrorCode inneractiveErrorCode) {
            LOGGER.debug("onInneractiveFailedAdRequest() - Invoked");
            invokeAdLoadFailed(inneractiveErrorCode.name(), inneractiveErrorCode.toString());
        }

        @Override
        public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot inneractiveAdSpot) {
            LOGGER.debug("onInneractiveSuccessfulAdRequest() - Invoked");
            invokeAdLoaded();
        }
    }

    /**
     * Only three events are reported onward: a click becomes clicked, a collapse becomes dismissed
     * with false, and an impression becomes the shown callback. All other events are only logged.
     */
    private class FyberEventsListener implements InneractiveAdViewEventsListener {
        @Override
        public void onAdClicked(InneractiveAdSpot inneractiveAdSpot) {
            LOGGER.debug("onAdClicked() - Invoked");
            invokeAdClicked();
        }

        @Override
        public void onAdCollapsed(InneractiveAdSpot inneractiveAdSpot) {
            LOGGER.debug("onAdCollapsed() - Invoked");
            invokeAdDismissed(false);
        }

        @Override
        public void onAdEnteredErrorState(InneractiveAdSpot inneractiveAdSpot, InneractiveUnitController.AdDisplayError adDisplayError) {
            // Display errors are logged and not reported onward, so no show-failed callback comes
            // from this path.
            LOGGER.debug("onAdEnteredErrorState() - Invoked");
        }

        @Override
        public void onAdExpanded(InneractiveAdSpot inneractiveAdSpot) {
            LOGGER.debug("onAdExpanded() - Invoked");
        }

        @Override
        public void onAdImpression(InneractiveAdSpot inneractiveAdSpot) {
            // Fires at the SDK impression, which is a separate signal from the invokeAdShown call
            // that getAdView makes when it binds the view.
            invokeAdShownCallback();
            LOGGER.debug("onAdImpression() - Invoked");
        }

        @Override
        public void onAdResized(InneractiveAdSpot inneractiveAdSpot) {
            LOGGER.debug("onAdResized() - Invoked");
        }

        @Override
        public void onAdWillCloseInternalBrowser(InneractiveAdSpot inneractiveAdSpot) {
            LOGGER.debug("onAdWillCloseInternalBrowser() - Invoked");
        }

        @Override
        public void onAdWillOpenExternalApp(InneractiveAdSpot inneractiveAdSpot) {
            LOGGER.debug("onAdWillOpenExternalApp() - Invoked");
        }
    }
}
