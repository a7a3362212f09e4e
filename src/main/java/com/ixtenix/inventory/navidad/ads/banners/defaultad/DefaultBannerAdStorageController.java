/*
 * Stores default banner ad results using the base storage controller. It installs a
 * banner-specific comparator for result states and overrides the dismissed-event hook so that a
 * dismissal is sent to analytics with the ad's request details and how long it was shown.
 */
package com.ixtenix.inventory.navidad.ads.banners.defaultad;

import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.ads.banners.BannerAdUnitResultStateComparator;
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter;
import com.ixtenix.inventory.navidad.core.events.types.AdDismissed;
import com.ixtenix.inventory.navidad.core.selection.RequestContext;
import com.ixtenix.inventory.navidad.core.storage.BaseAdStorageController;

import javax.inject.Inject;

public class DefaultBannerAdStorageController extends BaseAdStorageController<DefaultBannerAdUnitResult> {

    /**
     * Kept after construction because fireDismissedEvent needs the analytics service each time an
     * ad is dismissed.
     */
    private AppServices appServices;

    @Inject
    public DefaultBannerAdStorageController(AppServices appServices) {
        this.appServices = appServices;
        // The comparator is set in the constructor, so it is in place before the base class
        // compares any result states.
        setAdUnitResultStateComparator(new BannerAdUnitResultStateComparator<>(appServices.getAppContextService()));
    }

    @Override
    protected void fireDismissedEvent(AdAdapter adAdapter) {
        RequestContext requestContext = adAdapter.getRequestContext();

        // The shown duration is the end timestamp minus the show-resolved timestamp. For example,
        // 17000 minus 12000 sends 5000. Two event fields are always sent as null.
        appServices.getAnalyticsService().sendAdEvent(
                new AdDismissed(requestContext.getAdUnit(),
                        adAdapter.getAdProviderId(), requestContext.getSelectionId(),
                        requestContext.getRequestIndex(),
                        requestContext.getAdSelectorId(), requestContext.getRequestId(),
                        null,
                        requestContext.getAdEndedTimestamp() - requestContext.getAdShowResolvedTimestamp(),
                        null));
    }
}
