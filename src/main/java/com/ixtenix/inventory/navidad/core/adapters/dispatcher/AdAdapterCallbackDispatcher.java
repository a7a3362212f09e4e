/*
 * Declares how ad adapters report load, preload, show, click, completion and dismiss signals,
 * along with setters for the load and show callbacks those signals are passed on to.
 * BaseAdAdapterCallbackDispatcher implements it by sending analytics events, and it lets most of
 * these signals fire only once until it is reset.
 */
package com.ixtenix.inventory.navidad.core.adapters.dispatcher;

import com.ixtenix.inventory.navidad.core.adapters.AdAdapterLoadCallback;
import com.ixtenix.inventory.navidad.core.adapters.AdAdapterShowCallback;
import com.ixtenix.inventory.navidad.core.adapters.BaseAdAdapter;
import com.ixtenix.inventory.navidad.core.adapters.filters.AdapterFilter;
import com.ixtenix.inventory.navidad.core.common.AdRequestError;
import com.ixtenix.inventory.navidad.core.common.AdShowError;
import com.ixtenix.inventory.navidad.core.selection.RequestContext;

import java.util.Map;

public interface AdAdapterCallbackDispatcher {


    void dispatchAdClicked(BaseAdAdapter adAdapter);
    void dispatchAdCompleted(BaseAdAdapter adAdapter);
    /**
     * startedCompletion is a boxed Boolean and may be null; the base implementation passes it
     * unchanged into the event but treats null as false for the callback.
     */
    void dispatchAdDismissed(BaseAdAdapter adAdapter, Boolean startedCompletion);
    void dispatchAdLoadFailed(BaseAdAdapter adAdapter, AdRequestError e);
    void dispatchAdLoaded(BaseAdAdapter adAdapter);
    void dispatchAdPreloadFailed(BaseAdAdapter adAdapter, AdRequestError e, RequestContext requestContext);
    void dispatchAdPreloadRequestFiltered(BaseAdAdapter adAdapter, String filterReason, RequestContext requestContext);
    void dispatchAdPreloadRequested(BaseAdAdapter adAdapter, RequestContext requestContext);
    void dispatchAdPreloaded(BaseAdAdapter adAdapter, Map<String, String> properties, RequestContext requestContext);
    void dispatchAdRequestFiltered(BaseAdAdapter adAdapter, AdapterFilter filter);
    void dispatchAdRequested(BaseAdAdapter adAdapter);
    void dispatchAdShowFailed(BaseAdAdapter adAdapter, AdShowError e);
    void dispatchAdShown(BaseAdAdapter adAdapter);
    void dispatchAdShownForCallback(BaseAdAdapter baseAdAdapter);

    void setAdAdapterLoadCallback(AdAdapterLoadCallback adAdapterLoadCallback);
    void setAdAdapterShowCallback(AdAdapterShowCallback adAdapterShowCallback);

    /**
     * In the base implementation this drops both callbacks and clears the once-only flags.
     */
    void cleanup();

    /**
     * In the base implementation this is true after the first dispatchAdLoaded, whether or not a
     * load callback received it.
     */
    boolean isAdLoaded();

}
