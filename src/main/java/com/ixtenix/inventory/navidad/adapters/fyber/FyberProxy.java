/*
 * One shared wrapper around the Inneractive SDK calls made by the adapters. Each create method
 * pairs a new unit controller with its listener and attaches it to a new spot from
 * InneractiveAdSpotManager. Each load method applies the consent settings, builds a request for
 * the placement's slot id with optional user params, and calls requestAd. Each show method acts
 * only when the spot and controller are non-null and the spot is ready. init initializes the SDK
 * once per process through a static flag; the banner, interstitial and rewarded variants differ
 * only in controller type and in how the ad is displayed.
 */
package com.ixtenix.inventory.navidad.adapters.fyber;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController;
import com.fyber.inneractive.sdk.external.InneractiveUserConfig;
import com.fyber.inneractive.sdk.external.VideoContentListener;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.adapters.BaseProxy;
import com.ixtenix.inventory.navidad.adapters.fyber.placements.FyberPlacementData;
import com.ixtenix.inventory.navidad.gplay.R;

public class FyberProxy extends BaseProxy {
    /**
     * The instance is created lazily by getInstance. The initialized flag is static, so it is
     * shared by every adapter that uses the proxy.
     */
    private static FyberProxy instance;
    private static boolean initialized = false;

    private FyberProxy() {
    }

    public static FyberProxy getInstance() {
        if (null == instance) {
            instance = new FyberProxy();
        }
        return instance;
    }

    public InneractiveAdViewUnitController createBannerController(InneractiveAdViewEventsListener callback) {
        InneractiveAdViewUnitController controller;

        controller = new InneractiveAdViewUnitController();
        controller.setEventsListener(callback);
        return controller;
    }

    /**
     * Inflated with a null parent, so the root's layout params are not applied; the container that
     * later receives the view decides its size.
     */
    public ViewGroup createBannerLayout(final Activity activity) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup bannerLayout = (ViewGroup) inflater.inflate(R.layout.fyber_banner, null);

        return bannerLayout;
    }

    public InneractiveAdSpot createBannerSpot(InneractiveAdViewUnitController controller, InneractiveAdSpot.RequestListener callback) {
        InneractiveAdSpot spot;

        // Each call creates a separate spot. The request listener is set first and then the
        // controller is added, so the spot delivers both load results and display events.
        spot = InneractiveAdSpotManager.get().createSpot();
        spot.setRequestListener(callback);
        spot.addUnitController(controller);

        return spot;
    }

    public InneractiveFullscreenUnitController createInterstitialController(InneractiveFullscreenAdEventsListener callback) {
        InneractiveFullscreenUnitController controller;

        controller = new InneractiveFullscreenUnitController();
        controller.setEventsListener(callback);
        return controller;
    }

    public InneractiveAdSpot createInterstitialSpot(InneractiveFullscreenUnitController controller, InneractiveAdSpot.RequestListener callback) {
        InneractiveAdSpot spot;

        spot = InneractiveAdSpotManager.get().createSpot();
        spot.setRequestListener(callback);
        spot.addUnitController(controller);

        return spot;
    }

    public InneractiveFullscreenUnitController createRewardedController(InneractiveFullscreenAdEventsListener callback) {
        InneractiveFullscreenUnitController controller;

        controller = new InneractiveFullscreenUnitController();
        controller.setEventsListener(callback);
        return controller;
    }

    public InneractiveAdSpot createRewardedSpot(InneractiveFullscreenUnitController controller, InneractiveAdSpot.RequestListener callback) {
        InneractiveAdSpot spot;

        spot = InneractiveAdSpotManager.get().createSpot();
        spot.setRequestListener(callback);
        spot.addUnitController(controller);

        return spot;
    }

    /**
     * Attaches a video content controller to the given fullscreen controller, so the listener
     * receives the rewarded video's content events.
     */
    public InneractiveFullscreenVideoContentController createRewardedVideoController(InneractiveFullscreenUnitController controller, VideoContentListener listener) {
        InneractiveFullscreenVideoContentController rewardedVideoController = new InneractiveFullscreenVideoContentController();

        rewardedVideoController.setEventsListener(listener);
        controller.addContentController(rewardedVideoController);

        return rewardedVideoController;
    }

    /**
     * Only the app id from the first call is used. Later calls with a different placement's app id
     * return early and change nothing.
     */
    public void init(final Context context, final FyberPlacementData fyberPlacementData) {
        if (initialized) {
            return;
        }
        InneractiveAdManager.initialize(context, fyberPlacementData.getAppId());
        initialized = true;
    }

    /**
     * Consent is set before requestAd so the request goes out under the current consent state.
     */
    public void loadBannerAd(AppServices appServices, FyberIbaConfigurator fyberIbaConfigurator, final FyberPlacementData fyberPlacementData, InneractiveAdSpot spot, String networkName, boolean isIba) {

        fyberIbaConfigurator.setGdpr(appServices, isIba, networkName);

        final InneractiveAdRequest request = new InneractiveAdRequest(fyberPlacementData.getSlotId());
        // Null when IBA is off, in which case the request carries no user params.
        InneractiveUserConfig userConfig = fyberIbaConfigurator.getUserData(appServices, isIba);

        if (userConfig != null) {
            request.setUserParams(userConfig);
        }

        spot.requestAd(request);
    }

    /**
     * Follows the same steps as the banner load, differing only in the spot it is given.
     */
    public void loadInterstitialAd(AppServices appServices,FyberIbaConfigurator fyberIbaConfigurator, final FyberPlacementData fyberPlacementData, InneractiveAdSpot spot, String networkName, boolean isIba) {

        fyberIbaConfigurator.setGdpr(appServices, isIba, networkName);

        final InneractiveAdRequest request = new InneractiveAdRequest(fyberPlacementData.getSlotId());
        InneractiveUserConfig userConfig = fyberIbaConfigurator.getUserData(appServices, isIba);

        if (userConfig != null) {
            request.setUserParams(userConfig);
        }

        spot.requestAd(request);
    }

    /**
     * Identical to the interstitial load; the rewarded spot carries a fullscreen controller.
     */
    public void loadRewardedAd(AppServices appServices, FyberIbaConfigurator fyberIbaConfigurator, final FyberPlacementData fyberPlacementData, InneractiveAdSpot spot, String networkName, boolean isIba) {

        fyberIbaConfigurator.setGdpr(appServices, isIba, networkName);

        final InneractiveAdRequest request = new InneractiveAdRequest(fyberPlacementData.getSlotId());
        InneractiveUserConfig userConfig = fyberIbaConfigurator.getUserData(appServices, isIba);

        if (userConfig != null) {
            request.setUserParams(userConfig);
        }

        spot.requestAd(request);
    }

    /**
     * The null checks cover the cases where loadAd has not run, cleanup has nulled the spot, or
     * getAdView has cleared the layout. bindView places the ad inside the given layout.
     */
    public boolean showBannerAd(InneractiveAdSpot spot, InneractiveAdViewUnitController controller, ViewGroup layout) {
        // We make sure that there is an ad to show and it is ready (i.e. loaded)
        if (spot != null && controller != null && layout != null && spot.isReady()) {
            controller.bindView(layout);
            return true;
        } else {
            return false;
        }
    }

    /**
     * show presents the fullscreen ad over the given activity. When the show does not happen,
     * false is returned and the caller reports the failure.
     */
    public boolean showInterstitialAd(Activity activity, InneractiveAdSpot spot, InneractiveFullscreenUnitController controller) {
        if (spot != null && controller != null && spot.isReady()) {
            controller.show(activity);
            return true;
        }
        return false;
    }

    public boolean showRewardedAd(Activity activity, InneractiveAdSpot spot, InneractiveFullscreenUnitController controller) {
        if (spot != null && controller != null && spot.isReady()) {
            controller.show(activity);
            return true;
        }
        return false;
    }
}
