/*
 * Orders banner ad unit results for selection. A result in the EXPIRED state goes last. When
 * exactly one of the two adapters is an offline ad, connectivity decides which kind comes first.
 * Every other tie goes to the base state comparator. An adapter of the kind that is not preferred
 * still sorts first if it is DISPLAYED or ENDING, so an ad already on screen keeps its place.
 */
package com.ixtenix.inventory.navidad.ads.banners;

import com.ixtenix.inventory.api.o7.AppContextService;
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter;
import com.ixtenix.inventory.navidad.core.storage.AdUnitResult;
import com.ixtenix.inventory.navidad.core.storage.AdUnitResultStates;
import com.ixtenix.inventory.navidad.core.storage.comparators.AdUnitResultStateComparator;

public class BannerAdUnitResultStateComparator<T extends AdUnitResult> extends AdUnitResultStateComparator<T> {

    private AppContextService appContextService;

    public BannerAdUnitResultStateComparator(AppContextService appContextService) {
        this.appContextService = appContextService;
    }

    /**
     * DISPLAYED and ENDING are the states that let an adapter of the kind that is not preferred
     * keep its position ahead of the other.
     */
    private boolean isAdapterStateDisplayedOrEnding(AdUnitResultStates state) {
        return state == AdUnitResultStates.DISPLAYED || state == AdUnitResultStates.ENDING;
    }

    @Override
    public int compare(T a, T b) {
        AdUnitResultStates aState = a.getState();
        AdUnitResultStates bState = b.getState();

        // EXPIRED results are sorted after all other states
        if (aState != bState) {
            if (aState == AdUnitResultStates.EXPIRED) {
                return 1;
            } else if (bState == AdUnitResultStates.EXPIRED) {
                return -1;
            }
        }

        AdAdapter aAdapter = a.getAdAdapter();
        AdAdapter bAdapter = b.getAdAdapter();

        // Example with connectivity: a is offline and READY, b is online, so the result is 1 and b
        // comes first. If a is offline and DISPLAYED, the result is -1 and a stays ahead. Without
        // connectivity, online and offline swap roles.
        if (aAdapter.isOfflineAd() != bAdapter.isOfflineAd()) {
            if (appContextService.hasConnectivity()) {
                if (aAdapter.isOfflineAd()) {
                    return isAdapterStateDisplayedOrEnding(aState) ? -1 : 1;
                } else if (bAdapter.isOfflineAd()) {
                    return isAdapterStateDisplayedOrEnding(bState) ? 1 : -1;
                }
            } else {
                if (!aAdapter.isOfflineAd()) {
                    return isAdapterStateDisplayedOrEnding(aState) ? -1 : 1;
                } else if (!bAdapter.isOfflineAd()) {
                    return isAdapterStateDisplayedOrEnding(bState) ? 1 : -1;
                }
            }
        }

        // Reached when no expired result settles the order and both adapters have the same offline
        // flag, including when both results are EXPIRED.
        return super.compare(a, b);
    }
}
