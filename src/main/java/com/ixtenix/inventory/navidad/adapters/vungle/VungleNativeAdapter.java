/*
 * Connects the Vungle SDK's native ads, reached only through VungleProxy, to the
 * NativeBaseAdAdapter lifecycle. The constructor parses the config map into placement data, setup
 * starts SDK initialization, and loadAd requests a native ad whose outcome the load callback
 * reports to the base class. showAd hides the placeholder containers for the icon, title, call to
 * action and description, renders the ad and places it inside the media view. The ad object,
 * rendered view and wrapper layout are shared by showAd and removeAdView, which closeAd uses to
 * detach the views and finish the ad.
 */
package com.ixtenix.inventory.navidad.adapters.vungle;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtenix.inventory.api.adapter.NativeAdPlaceholderViews;
import com.ixtenix.inventory.api.core.AdAdapterShowErrors;
import com.ixtenix.inventory.api.o7.legislation.IbaInfo;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.adapters.vungle.placements.VunglePlacementData;
import com.ixtenix.inventory.navidad.ads.natives.NativeBaseAdAdapter;
import com.ixtenix.inventory.navidad.core.adapters.AdAdapterShowCallback;
import com.ixtenix.inventory.navidad.core.adapters.dispatcher.AdAdapterCallbackDispatcher;
import com.ixtenix.inventory.navidad.core.adapters.filters.AdapterFilter;
import com.ixtenix.inventory.navidad.core.common.AdAdapterErrorMapper;
import com.ixtenix.inventory.navidad.core.common.AdAdapterShowErrorMapper;
import com.ixtenix.inventory.navidad.core.common.AdShowError;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.VungleNativeAd;
import com.vungle.warren.error.VungleException;

import java.util.List;
import java.util.Map;

public class VungleNativeAdapter extends NativeBaseAdAdapter {

    /**
     * Filled from the config map in the constructor; its appId goes to SDK init, its placement to
     * loading, and the whole object to getNativeAd.
     */
    private VunglePlacementData adapterPlacements;
    private VungleProxy vungleProxy;
    private AdAdapterShowErrorMapper adAdapterShowErrorMapper;
    /**
     * showAd sets this, and later nativeAdView and relativeLayout, only after a non-null ad is
     * obtained; removeAdView clears all three.
     */
    private VungleNativeAd vungleNativeAd;
    private View nativeAdView;
    private RelativeLayout relativeLayout;

    /**
     * Only logs; loadAd does not wait on these events but checks vungleProxy.isInitialized() each
     * time instead.
     */
    private InitCallback initCallback = new InitCallback() {

        @Override
        public void onAutoCacheAdAvailable(String placementId) {
            LOGGER.debug("onAutoCacheAdAvailable() - Invoked");
        }

        @Override
        public void onError(VungleException throwable) {
            LOGGER.debug("InitCallback.onError() - Invoked");
            LOGGER.debug("Throwable: {}", throwable.getLocalizedMessage());
        }

        @Override
        public void onSuccess() {
            LOGGER.debug("onSuccess() - Invoked");
        }
    };

    /**
     * Turns the SDK load result into base adapter events; on failure the exception code is passed
     * as its decimal string with the localized message.
     */
    private LoadAdCallback vungleLoadAdCallback = new LoadAdCallback() {

        @Override
        public void onAdLoad(String placementId) {
            LOGGER.debug("onAdLoad() - Invoked");
            invokeAdLoaded();
        }

        @Override
        public void onError(final String placementId, VungleException throwable) {
            LOGGER.debug("onError() - invoked");
            invokeAdLoadFailed(String.valueOf(throwable.getExceptionCode()), throwable.getLocalizedMessage());
        }

    };

    /**
     * Carries playback events for the ad shown by showAd: start reports the shown callback, the
     * one-argument onAdEnd reports a dismissal with true, and a click reports a click.
     */
    private PlayAdCallback playAdCallback = new PlayAdCallback() {
        @Override
        public void onAdStart(String placementId) {
            LOGGER.debug("onAdStart() - Invoked");
            invokeAdShownCallback();
        }

        @Override
        public void onAdEnd(String placementId) {
            LOGGER.debug("onAdEnd() - Invoked");
            invokeAdDismissed(true);
        }

        @Override
        public void onAdEnd(String placementId, boolean wasSuccessfulView, boolean wasCallToActionClicked) {

        }

        @Override
        public void onAdClick(String placementId) {
            LOGGER.debug("onAdClick() - Invoked");
            invokeAdClicked();
        }

        @Override
        public void onAdRewarded(String placementId) {
            LOGGER.debug("onAdRewarded() - Invoked");
        }

        @Override
        public void onAdLeftApplication(String placementId) {
            LOGGER.debug("onAdLeftApplication() - Invoked");
        }

        @Override
        public void onError(String placementId, VungleException exception) {
            LOGGER.debug("PlayAdCallback.onError() - Invoked");
            // The integer code is turned into a string so the show error mapper can translate it
            // into an AdShowError for the base class.
            AdShowError adShowError = adAdapterShowErrorMapper.mapShowError(Integer.toString(exception.getExceptionCode()), exception.getLocalizedMessage());
            invokeAdShowFailed(adShowError);
        }
    };

    public VungleNativeAdapter(String filterName, String projectKey, boolean iba, int placementVersion, Map<String, String> data, List<AdapterFilter> adFilters, AppServices appServices, TaskExecutorService taskExecutorService, AdAdapterErrorMapper adAdapterErrorMapper, AdAdapterShowErrorMapper adAdapterShowErrorMapper, VungleProxy vungleProxy, AdAdapterCallbackDispatcher adapterCallbackDispatcher) {
        super(filterName, projectKey, iba, placementVersion, adFilters, appServices, taskExecutorService, adAdapterErrorMapper, adapterCallbackDispatcher);
        this.vungleProxy = vungleProxy;
        // The remote config service comes from the base class, so this parse can only run after
        // super(...) has finished.
        adapterPlacements = getRemoteConfigService().parseMapToClass(data, VunglePlacementData.class);
        this.adAdapterShowErrorMapper = adAdapterShowErrorMapper;
    }

    @Override
    public void setup(Activity activity) {
        super.setup(activity);
        // Consent information is looked up under this adapter's network name and passed to init
        // together with the isIba() flag.
        IbaInfo ibaStatus = appServices.getLegislationService().getIbaInfo(getAdNetworkName());
        // The application context is used, so the SDK does not hold on to the activity passed to
        // setup.
        vungleProxy.init(adapterPlacements.appId, activity.getApplicationContext(), initCallback, isIba(), ibaStatus);
    }

    @Override
    protected void loadAd(Activity activity) {
        LOGGER.debug("loadAd() - Entry");

        // setup must have started initialization and the proxy must report it complete; otherwise
        // loading fails at once without calling the SDK.
        if (!vungleProxy.isInitialized()) {
            // 9: network SDK not initialized
            invokeAdLoadFailed(String.valueOf(9), "Vungle sdk not initialized.");
            LOGGER.debug("loadAd() - invokeAdLoadFailed - Exit");
            return;
        }

        // The GDPR flag is reapplied from isIba() on every load, before the request goes out.
        vungleProxy.setGDPR(isIba());
        vungleProxy.loadNative(adapterPlacements.placement, vungleLoadAdCallback);

        LOGGER.debug("loadAd() - Exit");
    }

    @Override
    protected void showAd(Activity activity, AdAdapterShowCallback callback, NativeAdPlaceholderViews nativeAdPlaceholderViews) {
        LOGGER.debug("showAd() - Entry");
        // The media placeholder must be a LinearLayout, or this cast throws before anything is
        // hidden or requested.
        LinearLayout mediaWrapperHolder = (LinearLayout) nativeAdPlaceholderViews.getMediaView();
        hideUnneededViews(nativeAdPlaceholderViews);
        // A null ad reports the OTHER show error and leaves the view fields untouched, so a later
        // removeAdView has nothing to detach.
        vungleNativeAd = vungleProxy.getNativeAd(adapterPlacements, playAdCallback);

        if (vungleNativeAd == null) {
            invokeAdShowFailed(AdAdapterShowErrors.OTHER);
            LOGGER.debug("showAd() - invokeAdShowFailed - Exit");
            return;
        }

        nativeAdView = vungleNativeAd.renderNativeView();
        // The rendered view is wrapped in a new RelativeLayout, and that wrapper is what goes into
        // the media holder.
        relativeLayout = new RelativeLayout(activity);
        relativeLayout.addView(nativeAdView);

        // Shown is reported before the wrapper is added to the holder; the SDK's onAdStart later
        // reports the separate shown callback.
        invokeAdShown();

        mediaWrapperHolder.addView(relativeLayout);
        LOGGER.debug("showAd() - Exit");
    }

    @Override
    protected void cleanupAdapter() {
        LOGGER.debug("cleanupAdapter() - Invoked");
    }

    @Override
    public void closeAd() {
        LOGGER.debug("closeAd() - Entry");

        // Views are detached and the ad finished first, then the dismissal is reported with true.
        removeAdView();
        invokeAdDismissed(true);

        LOGGER.debug("closeAd() - Exit");
    }

    /**
     * Hides each placeholder's parent container rather than the view itself; every placeholder
     * must be non-null and of the type it is cast to.
     */
    private void hideUnneededViews(NativeAdPlaceholderViews nativeAdPlaceholderViews) {
        ImageView textIndication = (ImageView) nativeAdPlaceholderViews.getIconView();
        TextView textTitle = (TextView) nativeAdPlaceholderViews.getTitleView();
        Button textCta = (Button) nativeAdPlaceholderViews.getCtaView();
        TextView textDescription = (TextView) nativeAdPlaceholderViews.getDescriptionView();

        ((View) textIndication.getParent()).setVisibility(View.GONE);
        ((View) textTitle.getParent()).setVisibility(View.GONE);
        ((View) textCta.getParent()).setVisibility(View.GONE);
        ((View) textDescription.getParent()).setVisibility(View.GONE);
    }

    /**
     * Because of the null checks, a second call or a call after a failed showAd does nothing; the
     * ad's own finishDisplayingAd runs only when an ad was obtained.
     */
    private void removeAdView() {
        if (nativeAdView != null) {
            relativeLayout.removeView(nativeAdView);
            ((LinearLayout)relativeLayout.getParent()).removeAllViews();
            nativeAdView = null;
            relativeLayout = null;
        }

        if (vungleNativeAd != null) {
            vungleNativeAd.finishDisplayingAd();
            vungleNativeAd = null;
        }
    }
}
