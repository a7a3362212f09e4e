package com.ixtenix.inventory.navidad.core.adapters;

import android.app.Activity;

import com.ixtenix.inventory.navidad.core.selection.RequestContext;
import com.ixtenix.inventory.navidad.core.storage.AdUnitResultStates;

import java.util.List;

/**
 * One ad network's place in a waterfall: it loads an ad when asked, within its load timeout, and
 * says which storage states count as holding or as spending one of its ads.
 */
public interface AdAdapter {
    String getAdProviderId();

    String getAdNetworkName();

    int getEcpm();

    long getAdapterLoadTimeoutMillis();

    RequestContext getRequestContext();

    void setRequestContext(RequestContext requestContext);

    void setStorageCount(int storageCount);

    /** Starts a load on the main thread; the outcome comes back through the callback. */
    void loadNewAd(AdAdapterLoadCallback callback, Activity activity, RequestContext requestContext);

    /**
     * Called when the load took longer than the timeout; true when no late callback can come any
     * more.
     */
    boolean onAdTimeout();

    void cleanup();

    List<AdUnitResultStates> getStorageLoadedStates();

    List<AdUnitResultStates> getStorageLoadInvalidStates();

    /** Whether stored ads are counted per provider id rather than per network. */
    boolean useAdProviderIdForStorageCount();

    /** Offline ads (shipped with the app) count their clicks and filters differently. */
    boolean isOfflineAd();
}
