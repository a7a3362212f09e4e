/*
 * Turns ad adapter lifecycle signals into analytics events and passes the relevant ones on to a
 * load callback and a show callback. Each dispatch method reads a RequestContext, builds an event
 * from its ids and from differences between its timestamps, and sends it through the
 * AnalyticsService from AppServices; it then calls the matching callback if one is set. Most
 * dispatch methods are guarded by a boolean flag, so they act once until resetDispatcher or
 * cleanup clears it. Load-side paths hold a lock that cleanup also takes, so the load callback
 * cannot be cleared partway through a load dispatch.
 */
package com.ixtenix.inventory.navidad.core.adapters.dispatcher;

import com.ixtenix.inventory.api.core.AdAdapterLoadErrors;
import com.ixtenix.inventory.api.core.AdUnits;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter;
import com.ixtenix.inventory.navidad.core.adapters.AdAdapterLoadCallback;
import com.ixtenix.inventory.navidad.core.adapters.AdAdapterShowCallback;
import com.ixtenix.inventory.navidad.core.adapters.BaseAdAdapter;
import com.ixtenix.inventory.navidad.core.adapters.filters.AdapterFilter;
import com.ixtenix.inventory.navidad.core.common.AdRequestError;
import com.ixtenix.inventory.navidad.core.common.AdShowError;
import com.ixtenix.inventory.navidad.core.events.AdEventUtil;
import com.ixtenix.inventory.navidad.core.events.types.AdClicked;
import com.ixtenix.inventory.navidad.core.events.types.AdCompleted;
import com.ixtenix.inventory.navidad.core.events.types.AdDismissed;
import com.ixtenix.inventory.navidad.core.events.types.AdLoadFailed;
import com.ixtenix.inventory.navidad.core.events.types.AdLoaded;
import com.ixtenix.inventory.navidad.core.events.types.AdPreloadFailed;
import com.ixtenix.inventory.navidad.core.events.types.AdPreloadRequestFiltered;
import com.ixtenix.inventory.navidad.core.events.types.AdPreloadRequested;
import com.ixtenix.inventory.navidad.core.events.types.AdPreloaded;
import com.ixtenix.inventory.navidad.core.events.types.AdRequestFiltered;
import com.ixtenix.inventory.navidad.core.events.types.AdRequested;
import com.ixtenix.inventory.navidad.core.events.types.AdShowFailed;
import com.ixtenix.inventory.navidad.core.events.types.AdShown;
import com.ixtenix.inventory.navidad.core.events.types.AdShownCallback;
import com.ixtenix.inventory.navidad.core.selection.RequestContext;
import com.ixtenix.inventory.navidad.core.selection.context.SelectionContext;

import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseAdAdapterCallbackDispatcher implements AdAdapterCallbackDispatcher {


    private static final Logger log = LoggerFactory.getLogger("navidad");

    /**
     * Held by the load-failure and load-success paths and by cleanup; the show callback is not
     * covered by it.
     */
    private Lock adAdapterLoadCallbackLock = new ReentrantLock();

    private AdAdapterLoadCallback adAdapterLoadCallback;
    /**
     * Read without the lock; cleanup clears it only after releasing the lock.
     */
    private AdAdapterShowCallback adAdapterShowCallback;

    /**
     * Once-only flags. Each is set the first time its dispatch method passes its guard, and it
     * blocks later calls until resetDispatcher clears it.
     */
    private boolean adAlreadyClicked;
    private boolean adAlreadyLoaded;
    private boolean adAlreadyLoadFailed;
    private boolean adAlreadyShown;
    private boolean adAlreadyShownForCallback;

    private boolean adAlreadyShowFailed;
    private boolean adAlreadyDismissed;
    private boolean adAlreadyCompleted;
    private boolean adAlreadyPreloadRequested;
    private boolean adAlreadyPreloadRequestFiltered;
    private boolean adAlreadyPreloaded;
    private boolean adAlreadyPreloadFailed;


    private boolean offlineBannerAlreadyClicked; // click event is dispatched once per offline banner, even with the same ad

    private AppServices appServices;

    /**
     * Starts with every once-only flag cleared and both callbacks null, so dispatches that need a
     * callback send nothing until the setters are called.
     */
    public BaseAdAdapterCallbackDispatcher(AppServices appServices){
        this.appServices = appServices;
        resetDispatcher();
    }

    @Override
    public void setAdAdapterLoadCallback(AdAdapterLoadCallback adAdapterLoadCallback) {
        this.adAdapterLoadCallback = adAdapterLoadCallback;
    }

    @Override
    public void setAdAdapterShowCallback(AdAdapterShowCallback adAdapterShowCallback) {
        this.adAdapterShowCallback = adAdapterShowCallback;
    }

    /**
     * Shared path for real load failures and for request filters. filter is null for plain
     * failures and is read only in the FILTERED branch. When no load callback is set, nothing is
     * sent and the failure is only logged.
     */
    private void dispatchAdLoadFailed(BaseAdAdapter adAdapter, AdRequestError e, AdapterFilter filter) {

        String adAdapterString = adAdapter.getAdProviderId();

        log.debug("AdAdapter = {}", adAdapterString);

        adAdapterLoadCallbackLock.lock();
        try {
            if (adAdapterLoadCallback != null) {

                RequestContext requestContext = adAdapter.getRequestContext();

                // FILTERED sends AdRequestFiltered unless the reason is a repeated no-connection
                // filter or an already-in-storage filter on an offline ad. Any other error sends
                // AdLoadFailed.
                switch(e.getAdAdapterLoadError()){
                    case FILTERED:
                        // The first no-connection filter also stores a new RequestContext in the
                        // adapter with the selection flagged. The local requestContext still
                        // refers to the earlier copy, and the event below is built from that copy.
                        boolean alreadyFiltered = isAlreadyNoConnectionFiltered(filter.getFilterReason(), requestContext, adAdapter);
                        if(alreadyFiltered){ //'no-connection' filter event is fired only once per selection
                            break;
                        }else if(adAdapter.isOfflineAd() && "already-in-storage".equals(filter.getFilterReason())){
                            log.debug("Not firing filtered event for [{}] for offline ads", "already-in-storage");
                            break;
                        }

                        appServices.getAnalyticsService().sendAdEvent(
                                new AdRequestFiltered(requestContext.getAdUnit(), adAdapterString,
                                        requestContext.getSelectionId(),
                                        requestContext.getRequestIndex(),
                                        filter.getFilterReason(),
                                        requestContext.getAdSelectorId(),
                                        requestContext.getRequestId(),
                                        getAdEventUtil())
                        );
                        break;
                    default:
                        // The duration is load-resolved minus requested time; for example,
                        // timestamps 1500 and 1200 give 300.
                        appServices.getAnalyticsService().sendAdEvent(
                                new AdLoadFailed(requestContext.getAdUnit(), adAdapterString,
                                        requestContext.getSelectionId(),
                                        requestContext.getRequestIndex(),
                                        e.getAdAdapterLoadError().getReason(),
                                        requestContext.getAdSelectorId(),
                                        requestContext.getRequestId(),
                                        requestContext.getAdLoadResolvedTimestamp() - requestContext.getAdRequestedTimestamp(),
                                        null,
                                        e.getErrorMessage(), null, null, null, null, null, null)
                        );
                        break;
                }

                // A FILTERED error still reaches adLoadFailed even when its event was skipped, for
                // example on a repeated no-connection filter.
                if(e.getAdAdapterLoadError() != AdAdapterLoadErrors.TIMEOUT){ //timeouts are not reported to the load callback
                    adAdapterLoadCallback.adLoadFailed(adAdapter, e.getAdAdapterLoadError());
                }
            } else {
                log.debug("adAdapterLoadCallback = null");
            }
        } finally {
            // Unlocking in finally means an exception from analytics or the callback does not
            // leave the lock held.
            adAdapterLoadCallbackLock.unlock();
        }
    }

    private AdEventUtil getAdEventUtil() {
        return AdEventUtil.getInstance();
    }

    /**
     * Returns true only for a no-connection reason when the selection already has the flag. On the
     * first no-connection filter it returns false but, as a side effect, rebuilds the
     * SelectionContext with the flag set and stores a copy of requestContext holding it in the
     * adapter, so the next check through that adapter's context finds the flag. Any other reason
     * returns false and changes nothing.
     */
    private boolean isAlreadyNoConnectionFiltered(String filterReason, RequestContext requestContext, BaseAdAdapter adAdapter) {
        if("no-connection".equals(filterReason)){
            //'no-connection' filter event should be dispatched only once per selection
            SelectionContext sc = requestContext.getSelectionContext();

            if(sc.isAlreadyNoConnectionFilteredAdapter()){
            log.debug("Not firing filtered event for [{}] for other than first provider", "no-connection");
                return true;
            }else{
                sc = new SelectionContext.WaterfallSelectionContextBuilder(sc)
                        .isAlreadyNoConnectionFilteredAdapter(true)
                        .build();

                adAdapter.setRequestContext(new RequestContext.RequestContextBuilder(requestContext).selectionContext(sc).build());
            }
        }

        return false;
    }

    @Override
    public void cleanup() {
        log.debug("cleanup()");

        adAdapterLoadCallbackLock.lock();
        try {
            adAdapterLoadCallback = null;
            resetDispatcher();
        } finally {
            adAdapterLoadCallbackLock.unlock();
        }
        adAdapterShowCallback = null;
    }

    @Override
    public void dispatchAdClicked(BaseAdAdapter adAdapter) {

        String adAdapterString = adAdapter.getAdProviderId();

        log.debug("AdAdapter = {}", adAdapterString);


        if (adAlreadyClicked && !adAdapter.isOfflineAd()) {
            log.debug("Ad already clicked, ignore others.");
            return;
        }

        if (adAdapterShowCallback != null) {

            RequestContext requestContext = adAdapter.getRequestContext();

            boolean clickedNonOfflineAd = !adAlreadyClicked && !adAdapter.isOfflineAd();
            // This also requires !adAlreadyClicked. Because reset never clears
            // offlineBannerAlreadyClicked, an offline click after a reset sends no event if an
            // earlier offline click already sent one.
            boolean clickedInOfflineAd = !adAlreadyClicked && !offlineBannerAlreadyClicked;
            boolean canClick = clickedNonOfflineAd || clickedInOfflineAd;

           if (canClick) {
                AdClicked adClickedEvent = new AdClicked(
                        requestContext.getAdUnit(),
                        adAdapterString, requestContext.getSelectionId(), requestContext.getRequestIndex(),
                        requestContext.getAdSelectorId(), requestContext.getRequestId(),
                        requestContext.getAdClickedTimestamp() - requestContext.getAdShowResolvedTimestamp(),
                        getAdEventUtil()
                );
                appServices.getAnalyticsService().sendAdEvent(adClickedEvent);

                if (adAdapter.isOfflineAd()) { //first click for offline banner
                    offlineBannerAlreadyClicked = true;
                }
            }

            adAdapterShowCallback.adClicked(adAdapter);
        } else {
            log.debug("adAdapterShowCallback = null");
        }

        // Set even when no show callback is registered, so a click that arrives before
        // setAdAdapterShowCallback blocks later non-offline clicks.
        adAlreadyClicked = true;
    }

    @Override
    public void dispatchAdCompleted(BaseAdAdapter adAdapter) {

        String adAdapterString = adAdapter.getAdProviderId();

        log.debug("AdAdapter = {}", adAdapterString);

        if (adAlreadyCompleted) {
            log.debug("Ad already completed, ignore others.");
            return;
        }
        adAlreadyCompleted = true;

        RequestContext requestContext = adAdapter.getRequestContext();

        appServices.getAnalyticsService().sendAdEvent(
                new AdCompleted(requestContext.getAdUnit(),
                        adAdapterString, requestContext.getSelectionId(), requestContext.getRequestIndex(),
                        requestContext.getAdSelectorId(), requestContext.getRequestId(),
                        requestContext.getAdRewardedTimestamp() - requestContext.getAdShowResolvedTimestamp(),
                        getAdEventUtil())
        );
    }

    @Override
    public void dispatchAdDismissed(BaseAdAdapter adAdapter, Boolean startedCompletion) {

        String adAdapterString = adAdapter.getAdProviderId();

        log.debug("AdAdapter = {}", adAdapterString);

        if (adAlreadyDismissed) {
            log.debug("Ad already dismissed, ignore others.");
            return;
        }
        adAlreadyDismissed = true;

        if (adAdapterShowCallback != null) {

            RequestContext requestContext = adAdapter.getRequestContext();

            // Ad units of the same type as DEFAULT_BANNER send no AdDismissed event but still
            // reach adDismissed on the callback.
            if (!requestContext.getAdUnit().getType().equals(AdUnits.DEFAULT_BANNER.getType())) {
                AdDismissed adDismissedEvent = new AdDismissed(
                        requestContext.getAdUnit(),
                        adAdapterString, requestContext.getSelectionId(), requestContext.getRequestIndex(),
                        requestContext.getAdSelectorId(), requestContext.getRequestId(),
                        null,
                        requestContext.getAdEndedTimestamp() - requestContext.getAdShowResolvedTimestamp(),
                        startedCompletion
                );
                appServices.getAnalyticsService().sendAdEvent(adDismissedEvent);
            }

            boolean startRewardingUser = startedCompletion != null && startedCompletion;
            adAdapterShowCallback.adDismissed(adAdapter, startRewardingUser);
        } else {
            log.debug("adAdapterShowCallback = null");
        }
    }

    @Override
    public void dispatchAdLoadFailed(BaseAdAdapter adAdapter, AdRequestError e) {

        String adAdapterString = adAdapter.getAdProviderId();

        log.debug("AdAdapter = {}", adAdapterString);

        if (adAlreadyLoadFailed) {
            log.debug("Ad already load failed, ignore others.");
            return;
        }

        adAlreadyLoadFailed = true;

        dispatchAdLoadFailed(adAdapter, e, null);

    }


    @Override
    public void dispatchAdLoaded(BaseAdAdapter adAdapter) {

        String adAdapterString = adAdapter.getAdProviderId();

        log.debug("AdAdapter = {}", adAdapterString);

        if (adAlreadyLoaded) {
            log.debug("Ad already loaded, ignore others.");
            return;
        }

        adAlreadyLoaded = true;

        adAdapterLoadCallbackLock.lock();
        try {
            if (adAdapterLoadCallback != null) {

                RequestContext requestContext = adAdapter.getRequestContext();

                appServices.getAnalyticsService().sendAdEvent(
                        new AdLoaded(requestContext.getAdUnit(), adAdapterString,
                                requestContext.getSelectionId(), requestContext.getRequestIndex(),
                                requestContext.getAdSelectorId(), requestContext.getRequestId(),
                                requestContext.getAdLoadResolvedTimestamp() - requestContext.getAdRequestedTimestamp(),
                                null, null, null, null, null, null, null)
                );
                adAdapterLoadCallback.adLoaded(adAdapter);
            } else {
                log.debug("adAdapterLoadCallback = null");
            }
        } finally {
            adAdapterLoadCallbackLock.unlock();
        }
    }

    @Override
    public void dispatchAdPreloadFailed(BaseAdAdapter adAdapter, AdRequestError e,
                                        RequestContext requestContext) {

        String adAdapterString = adAdapter.getAdProviderId();

        log.debug("AdAdapter = {}", adAdapterString);

        if (adAlreadyPreloadFailed) {
            log.debug("Ad already preload failed, ignore others.");
            return;
        }
        adAlreadyPreloadFailed = true;

        appServices.getAnalyticsService().sendAdEvent(
                new AdPreloadFailed(requestContext.getAdUnit(), adAdapterString,
                        requestContext.getSelectionId(),
                        e.getAdAdapterLoadError().getReason(),
                        requestContext.getAdSelectorId(),
                        getAdEventUtil())
        );
    }

    @Override
    public void dispatchAdPreloadRequestFiltered(BaseAdAdapter adAdapter, String filterReason,
                                                 RequestContext requestContext) {

        String adAdapterString = adAdapter.getAdProviderId();

        log.debug("AdAdapter = {}", adAdapterString);

        if(requestContext == null){
            return;
        }

        if(adAlreadyPreloadRequestFiltered){
            log.debug("Preload already Filtered, ignore others.");
            return;
        }

        adAlreadyPreloadRequestFiltered = true;

        // On the first no-connection reason this stores, in the adapter, a copy of the
        // requestContext passed in, replacing whatever context the adapter held.
        if(isAlreadyNoConnectionFiltered(filterReason, requestContext, adAdapter)){
            return;
        }


        appServices.getAnalyticsService().sendAdEvent(
                new AdPreloadRequestFiltered(requestContext.getAdUnit(), adAdapterString,
                        requestContext.getSelectionId(),
                        filterReason,
                        requestContext.getAdSelectorId(),
                        getAdEventUtil())
        );
    }

    @Override
    public void dispatchAdPreloadRequested(BaseAdAdapter adAdapter, RequestContext requestContext) {

        String adAdapterString = adAdapter.getAdProviderId();

        log.debug("AdAdapter = {}", adAdapterString);

        if(requestContext == null){
            return;
        }

        if(adAlreadyPreloadRequested){
            log.debug("Preload already requested, ignore others.");
            return;
        }

        adAlreadyPreloadRequested = true;

        appServices.getAnalyticsService().sendAdEvent(
                new AdPreloadRequested(requestContext.getAdUnit(), adAdapterString,
                        requestContext.getSelectionId(),
                        requestContext.getAdSelectorId(),
                        getAdEventUtil())
        );
    }

    @Override
    public void dispatchAdPreloaded(BaseAdAdapter adAdapter, Map<String,String> properties,
                                    RequestContext requestContext) {

        String adAdapterString = adAdapter.getAdProviderId();

        log.debug("AdAdapter = {}", adAdapterString);

        if (adAlreadyPreloaded) {
            log.debug("Ad already preloaded, ignore others.");
            return;
        }
        adAlreadyPreloaded = true;

        appServices.getAnalyticsService().sendAdEvent(
                new AdPreloaded(requestContext.getAdUnit(), adAdapterString,
                        requestContext.getSelectionId(),
                        requestContext.getAdSelectorId(), properties, getAdEventUtil())
        );
    }

    @Override
    public void dispatchAdRequestFiltered(BaseAdAdapter adAdapter, AdapterFilter filter) {

        String adAdapterString = adAdapter.getAdProviderId();

        log.debug("AdAdapter = {}", adAdapterString);

        dispatchAdLoadFailed(adAdapter, new AdRequestError(AdAdapterLoadErrors.FILTERED, ""), filter);
    }

    @Override
    public void dispatchAdRequested(BaseAdAdapter adAdapter) {

        String adAdapterString = adAdapter.getAdProviderId();

        log.debug("AdAdapter = {}", adAdapterString);

        RequestContext requestContext = adAdapter.getRequestContext();
        requestContext.getAdRequestedTimestamp();

        AdRequested ev = new AdRequested(requestContext.getAdUnit(),
                adAdapterString, requestContext.getSelectionId(),
                requestContext.getRequestIndex(), requestContext.getAdSelectorId(),
                requestContext.getRequestId(), requestContext.isPreloaded(),
                getAdEventUtil());

        appServices.getAnalyticsService().sendAdEvent(ev);
    }

    @Override
    public void dispatchAdShowFailed(BaseAdAdapter adAdapter, AdShowError e) {

        String adAdapterString = adAdapter.getAdProviderId();

        log.debug("AdAdapter = {}", adAdapterString);

        if (adAlreadyShowFailed) {
            log.debug("Ad already show failed, ignore others.");
            return;
        }
        adAlreadyShowFailed = true;

        if (adAdapterShowCallback != null) {

            RequestContext requestContext = adAdapter.getRequestContext();
            appServices.getAnalyticsService().sendAdEvent(
                    new AdShowFailed(requestContext.getAdUnit(), adAdapterString,
                            requestContext.getSelectionId(),
                            e.getAdAdapterShowErrors().getReason(), requestContext.getAdSelectorId(),
                            requestContext.getRequestId(),
                            requestContext.getAdShowResolvedTimestamp() - requestContext.getAdLoadResolvedTimestamp(),
                            getAdEventUtil(),
                            e.getErrorMessage())
            );
            adAdapterShowCallback.adShowFailed(adAdapter, e.getAdAdapterShowErrors().getReason());
        } else {
            log.debug("adAdapterShowCallback = null");
        }
    }


    @Override
    public void dispatchAdShown(BaseAdAdapter adAdapter) {

        String adAdapterString = adAdapter.getAdProviderId();

        log.debug("AdAdapter = {}", adAdapterString);

        if (adAlreadyShown) {
            log.debug("Ad already shown, ignore others.");
            return;
        }
        adAlreadyShown = true;

        if (adAdapterShowCallback != null) {

            RequestContext requestContext = adAdapter.getRequestContext();

            appServices.getAnalyticsService().sendAdEvent(
                    new AdShown(requestContext.getAdUnit(),
                            adAdapterString, requestContext.getSelectionId(), requestContext.getRequestIndex(),
                            requestContext.getAdSelectorId(), requestContext.getRequestId(),
                            requestContext.getAdShowResolvedTimestamp() - requestContext.getAdLoadResolvedTimestamp(),
                            null, null, null, null)
            );
            adAdapterShowCallback.adShown(adAdapter);
        } else {
            log.debug("adAdapterShowCallback = null");
        }
    }

    @Override
    public void dispatchAdShownForCallback(BaseAdAdapter adAdapter) {

        String adAdapterString = adAdapter.getAdProviderId();

        log.debug("AdAdapter = {}", adAdapterString);

        if (adAlreadyShownForCallback) {
            log.debug("Ad already shown for callback, ignore others.");
            return;
        }
        adAlreadyShownForCallback = true;

        if (adAdapterShowCallback != null) {

            RequestContext requestContext = adAdapter.getRequestContext();
            appServices.getAnalyticsService().sendAdEvent(
                    new AdShownCallback(requestContext.getAdUnit(),
                            adAdapterString, requestContext.getSelectionId(), requestContext.getRequestIndex(),
                            requestContext.getAdSelectorId(), requestContext.getRequestId(),
                            requestContext.getAdShowResolvedTimestamp() - requestContext.getAdLoadResolvedTimestamp(),
                            getAdEventUtil())
            );
        } else {
            log.debug("adAdapterShowCallback = null");
        }
    }

    @Override
    public boolean isAdLoaded(){
        return adAlreadyLoaded;
    }

    /**
     * Clears the twelve once-only flags but leaves offlineBannerAlreadyClicked and both callbacks
     * as they are. Because it is public, callers can re-arm the dispatcher without dropping their
     * callbacks, unlike cleanup.
     */
    public void resetDispatcher(){
        adAlreadyClicked = false;
        adAlreadyLoaded = false;
        adAlreadyLoadFailed = false;
        adAlreadyShown = false;
        adAlreadyShownForCallback = false;
        adAlreadyShowFailed = false;
        adAlreadyDismissed = false;
        adAlreadyCompleted = false;
        adAlreadyPreloadRequested = false;
        adAlreadyPreloadRequestFiltered = false;
        adAlreadyPreloaded = false;
        adAlreadyPreloadFailed = false;
    }

}
