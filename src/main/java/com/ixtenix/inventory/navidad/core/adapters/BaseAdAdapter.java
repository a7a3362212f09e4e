package com.ixtenix.inventory.navidad.core.adapters;

import android.app.Activity;

import com.ixtenix.inventory.api.core.AdAdapterLoadErrors;
import com.ixtenix.inventory.api.core.AdAdapterShowErrors;
import com.ixtenix.inventory.api.o7.RemoteConfigService;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.core.adapters.dispatcher.AdAdapterCallbackDispatcher;
import com.ixtenix.inventory.navidad.core.adapters.filters.AdapterFilter;
import com.ixtenix.inventory.navidad.core.adapters.filters.context.SampleAdapterFilterContext;
import com.ixtenix.inventory.navidad.core.common.AdAdapterErrorMapper;
import com.ixtenix.inventory.navidad.core.common.AdRequestError;
import com.ixtenix.inventory.navidad.core.common.AdShowError;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;
import com.ixtenix.inventory.navidad.core.selection.RequestContext;
import com.ixtenix.inventory.navidad.core.storage.AdUnitResultStates;

import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The mediation's own adapters (the navidad generation): one network's ad for one provider id of
 * the config. A load is checked against the adapter's filters first; the subclass loads and shows,
 * and reports through the invoke methods, which the callback dispatcher hands to the selection's
 * load callback and to whoever shows the ad.
 */
public abstract class BaseAdAdapter implements AdAdapter {
    protected final Logger LOGGER = LoggerFactory.getLogger("navidad");

    private final String adProviderId;
    private final String adNetworkName;
    private final boolean iba;
    private final int adapterLoadTimeoutSecs;
    private final List<AdapterFilter> adapterFilters;
    private final AdAdapterErrorMapper adapterErrorMapper;
    protected final AppServices appServices;
    protected final TaskExecutorService taskExecutorService;
    protected final AdAdapterCallbackDispatcher adAdapterCallbackDispatcher;
    private RequestContext requestContext;
    private boolean setUp;
    private boolean offline;
    private int storageCount;

    public BaseAdAdapter(String adProviderId, String adNetworkName, boolean iba, int adapterLoadTimeoutSecs,
                         List<AdapterFilter> adapterFilters, AppServices appServices, TaskExecutorService taskExecutorService,
                         AdAdapterErrorMapper adapterErrorMapper, AdAdapterCallbackDispatcher adAdapterCallbackDispatcher) {
        this.adProviderId = adProviderId;
        this.adNetworkName = adNetworkName;
        this.iba = iba;
        this.adapterLoadTimeoutSecs = adapterLoadTimeoutSecs;
        this.adapterFilters = adapterFilters != null ? adapterFilters : Collections.emptyList();
        this.appServices = appServices;
        this.taskExecutorService = taskExecutorService;
        this.adapterErrorMapper = adapterErrorMapper;
        this.adAdapterCallbackDispatcher = adAdapterCallbackDispatcher;
    }

    /** Loads the network's ad; runs on the main thread. */
    protected abstract void loadAd(Activity activity);

    /** Releases what the network's ad holds. */
    protected abstract void cleanupAdapter();

    protected abstract SampleAdapterFilterContext getFilterContext();

    /** Prepares the network (its SDK's start, its listeners) once, before the adapter's first load. */
    public void setup(Activity activity) {
    }

    protected RemoteConfigService getRemoteConfigService() {
        return appServices.getRemoteConfigService();
    }

    @Override
    public String getAdProviderId() {
        return adProviderId;
    }

    @Override
    public String getAdNetworkName() {
        return adNetworkName;
    }

    public boolean isIba() {
        return iba;
    }

    /** Offline ads (shipped with the app) count their clicks and filters differently. */
    public boolean isOfflineAd() {
        return offline;
    }

    protected void setOffline(boolean offline) {
        this.offline = offline;
    }

    @Override
    public int getEcpm() {
        return 0;
    }

    @Override
    public long getAdapterLoadTimeoutMillis() {
        return adapterLoadTimeoutSecs * 1000L;
    }

    @Override
    public RequestContext getRequestContext() {
        return requestContext;
    }

    public void setRequestContext(RequestContext requestContext) {
        this.requestContext = requestContext;
    }

    @Override
    public void setStorageCount(int storageCount) {
        this.storageCount = storageCount;
    }

    /** How many of this adapter's ads the storage holds (its filters' storage count). */
    protected int getStorageCount() {
        return storageCount;
    }

    /** The first of the adapter's filters that keeps it from loading now, else null. */
    protected AdapterFilter getActiveAdapterFilter() {
        SampleAdapterFilterContext context = getFilterContext();
        for (AdapterFilter filter : adapterFilters) {
            if (filter.isFiltered(context)) {
                return filter;
            }
        }
        return null;
    }

    @Override
    public void loadNewAd(AdAdapterLoadCallback callback, Activity activity, RequestContext requestContext) {
        taskExecutorService.ensureMainThread();
        this.requestContext = requestContext;
        adAdapterCallbackDispatcher.cleanup();
        adAdapterCallbackDispatcher.setAdAdapterLoadCallback(callback);
        if (!setUp) {
            setUp = true;
            setup(activity);
        }
        AdapterFilter filter = getActiveAdapterFilter();
        if (filter != null) {
            adAdapterCallbackDispatcher.dispatchAdRequestFiltered(this, filter);
            return;
        }
        adAdapterCallbackDispatcher.dispatchAdRequested(this);
        loadAd(activity);
    }

    /** A late load answers nobody: the selection has moved on. */
    @Override
    public boolean onAdTimeout() {
        adAdapterCallbackDispatcher.setAdAdapterLoadCallback(null);
        return true;
    }

    @Override
    public void cleanup() {
        cleanupAdapter();
        adAdapterCallbackDispatcher.cleanup();
    }

    @Override
    public List<AdUnitResultStates> getStorageLoadedStates() {
        return Collections.singletonList(AdUnitResultStates.READY);
    }

    @Override
    public List<AdUnitResultStates> getStorageLoadInvalidStates() {
        return Collections.singletonList(AdUnitResultStates.EXPIRED);
    }

    @Override
    public boolean useAdProviderIdForStorageCount() {
        return false;
    }

    protected void setAdAdapterShowCallback(AdAdapterShowCallback adAdapterShowCallback) {
        adAdapterCallbackDispatcher.setAdAdapterShowCallback(adAdapterShowCallback);
    }

    protected void invokeAdLoaded() {
        adAdapterCallbackDispatcher.dispatchAdLoaded(this);
    }

    /** errorCode is the network's error as the adapter's error mapper reads it. */
    protected void invokeAdLoadFailed(String errorCode, String errorMessage) {
        AdRequestError error = adapterErrorMapper != null ? adapterErrorMapper.mapError(errorCode, errorMessage)
                : new AdRequestError(AdAdapterLoadErrors.OTHER, errorMessage);
        adAdapterCallbackDispatcher.dispatchAdLoadFailed(this, error);
    }

    protected void invokeAdShown() {
        adAdapterCallbackDispatcher.dispatchAdShown(this);
    }

    /** The network's own word that the ad is on screen, after invokeAdShown. */
    protected void invokeAdShownCallback() {
        adAdapterCallbackDispatcher.dispatchAdShownForCallback(this);
    }

    protected void invokeAdShowFailed(AdShowError adShowError) {
        adAdapterCallbackDispatcher.dispatchAdShowFailed(this, adShowError);
    }

    protected void invokeAdShowFailed(AdAdapterShowErrors error) {
        invokeAdShowFailed(new AdShowError(error, error.getReason()));
    }

    protected void invokeAdClicked() {
        adAdapterCallbackDispatcher.dispatchAdClicked(this);
    }

    protected void invokeAdCompleted() {
        adAdapterCallbackDispatcher.dispatchAdCompleted(this);
    }

    protected void invokeAdDismissed(boolean startRewardingUser) {
        adAdapterCallbackDispatcher.dispatchAdDismissed(this, startRewardingUser);
    }
}
