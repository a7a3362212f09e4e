/*
 * Base class for per-ad-type managers that turns the backend grid list of provider entries into
 * configured adapters and sets them up. setupAdProviders posts its work to the manager handler. It
 * picks a provider list (the manual override, or the grid list with optional debug S2S entries),
 * runs each entry through processGridAdProvider, and keeps the surviving adapters in grid order.
 * It then reapplies the test and debug flags and posts each adapter's one-time setup to the UI
 * handler, unless the config asks for lazy init. Subclasses supply the config class and the grid
 * list.
 */
package com.ixtenix.inventory.managers;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.ixtenix.funnetworks.AppConfig;
import com.ixtenix.funnetworks.FunNetworks;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.inventory.adapters.AdNetworkName;
import com.ixtenix.inventory.adapters.AdOpenCloseCallback;
import com.ixtenix.inventory.adapters.AdapterList;
import com.ixtenix.inventory.adapters.BaseAdapter;
import com.ixtenix.inventory.adproviders.AdProvidersRegistry;
import com.ixtenix.inventory.configuration.BaseConfig;
import com.ixtenix.inventory.configuration.ConfigurationParser;
import com.ixtenix.inventory.events.BaseEventHandler;
import com.ixtenix.inventory.interfaces.O7Ad;
import com.ixtenix.inventory.interfaces.O7AdCallbacks;
import com.ixtenix.inventory.interfaces.O7AdType;
import com.ixtenix.inventory.models.AdProviderGridDetails;
import com.ixtenix.inventory.models.AdProviderGridPayload;
import com.ixtenix.inventory.selectors.AdSelector;
import com.ixtenix.inventory.utils.s2s.DeviceSizeProvider;
import com.ixtenix.inventory.utils.s2s.S2SDebugSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Common base class to be extended by all O7Ad manager implementors.
 *
 */
public abstract class CommonAdManager<T extends BaseConfig> implements O7Ad {
    private static final String TAG = Logger.createTag(CommonAdManager.class);
    /**
     * Reason passed to skipFetch when an adapter ends up with an empty placement id; the adapter
     * is still kept in the list.
     */
    public static final String PLACEMENT_MISSING_REASON = "placement-missing";

    private Activity mActivity;
    private final Handler mUiHandler;
    private final Handler mHandler; // manager work is posted to this handler
    /**
     * Replaced as a whole on each setupAdProviders run rather than edited in place; starts empty,
     * so the debug and test setters touch no adapters before the first setup.
     */
    private List<BaseAdapter> mGridAndRegisteredProviders = new LinkedList<>();
    private final BaseEventHandler mEventHandler;
    /** Map of possible ad providers of this type. */
    private final Map<String, BaseAdapter> mAdProvidersMap;

    /**
     * Reference to the AdSelector implementation.
     */
    private final AdSelector mAdSelector;

    /**
     * Type of ad this manager manages.
     */
    private final O7AdType mAdType;

    private final ConfigurationParser mConfigurationParser;
    /**
     * These flags are remembered so setupAdProviders can reapply them to a freshly built adapter
     * list; a setter call only reaches the adapters present at that moment.
     */
    private boolean mIsDebugMode;
    private boolean mIsTestMode;
    private AdOpenCloseCallback mInternalCallback;

    private O7AdCallbacks mCallback;

    /**
     * Null means no override; a non-null list replaces the grid list entirely, even when it is
     * empty. Access is synchronized because setupAdProviders reads it on the manager handler
     * thread.
     */
    private List<String> mManuallySelectedProviderList;

    private DeviceSizeProvider mDeviceSizeProvider;
    private S2SDebugSettings mS2SDebugSettings;

    public CommonAdManager(Activity activity,
                    ConfigurationParser configurationParser,
                    AdSelector adSelector,
                    AdProvidersRegistry adProvidersRegistry,
                    Handler uiHandler,
                    Handler handler,
                    O7AdType adType,
                    DeviceSizeProvider deviceSizeProvider,
                    BaseEventHandler eventHandler) {
        mActivity = activity;
        mConfigurationParser = configurationParser;
        mAdSelector = adSelector;
        mAdProvidersMap = adProvidersRegistry.getAdProvidersMap(adType);
        mUiHandler = uiHandler;
        mAdType = adType;
        mEventHandler = eventHandler;
        mHandler = handler;
        mDeviceSizeProvider = deviceSizeProvider;
        mS2SDebugSettings = new S2SDebugSettings();

        // Static call, so it is applied process-wide each time any manager is constructed.
        FunNetworks.setAdsBuildFlavor("free");
    }

    /**
     * For a given grid list entry and position in the overall grid list it initializes the needed
     * adapter.
     *
     * @param adProviderBackendId is the grid list entry describing the ad provider
     * @param index is the ad provider's position in the overall grid list
     * @return The adapter created for the given ad provider in the grid list, or null if it could not be set up
     */
    private BaseAdapter processGridAdProvider(final String adProviderBackendId, final int index) {
        // Unparseable entries yield null here and are dropped from the result.
        AdProviderGridPayload gridPayload = AdProviderGridPayload.getAdProviderGridPayload(adProviderBackendId);
        if (gridPayload == null) {
            return null;
        }

        BaseAdapter adapter;
        if (gridPayload.details.integrationType == AdProviderGridDetails.IntegrationType.s2s) {
            // S2S adapters are cached per provider id and template name. For example, provider
            // "p1" with template "t1" gives key "p1<=>t1", so one provider with two templates gets
            // two adapters, while a repeated pair reuses the cached instance.
            String key = gridPayload.providerBackendId + "<=>" + gridPayload.details.integrationData.templateName;
            adapter = getAdProvidersMap().get(key);
            if (adapter == null) {
                // create a new S2S adapter instance if we don't have one
                adapter = AdapterList.createS2SAdapter(getActivity().getApplicationContext(), getUiHandler(), getManagerConfig(), mDeviceSizeProvider, gridPayload.providerBackendId, gridPayload.details.integrationData.templateName, getAdType());
                if (adapter == null) {
                    Logger.debug(TAG, "S2S providers aren't supported/used in this flavour");
                    return null;
                }
                adapter.setNetworkName(AdNetworkName.S2S);

                // store this adapter for later use
                mAdProvidersMap.put(key, adapter);
                Logger.debug(TAG, "S2S provider not in mAdProvidersMap, creating a new one");
            }

            if (adapter == null) {
                Logger.warning(TAG, "BE sent an unknown %s S2S provider %s", getAdType(),
                        gridPayload.providerBackendId);
                return null;
            }
            // S2S adapters take the whole provider payload JSON, while client-side adapters below
            // get only the placement data.
            adapter.setGridParams(gridPayload.providerPayloadJson); // in this case, we get the params from the payload
        } else { // client side integration
            // Client-side adapters are never created here; they must already be in the map under
            // their SDK id. The same instance is reused, so if an id appears twice in the grid,
            // the later entry overwrites its params and index.
            adapter = getAdProvidersMap().get(gridPayload.details.integrationData.sdkId);
            if (adapter == null) {
                Logger.warning(TAG, "BE sent an unknown %s provider: %s", getAdType(),
                        gridPayload.details.integrationData.sdkId);
                return null;
            }
            adapter.setGridParams(gridPayload.placement); // real ad network grid params (android ad unit id etc...)
        }

        adapter.setUiHandler(mUiHandler);
        // The index is the entry's position in the input list, counting skipped entries. If entry
        // 0 fails to parse, the first returned adapter has index 1.
        adapter.setGridIndex(index);

        adapter.setEventHandler(getEventHandler());
        adapter.setAdProviderBEIdentifier(gridPayload.providerBackendId);
        // Ip and country are read from the current manager config only for adapters that ask for
        // user-specific data.
        if (adapter.isUserSpecificDataExpected()) {
            T managerConfig = getManagerConfig();
            adapter.setClientIp(managerConfig.ip);
            adapter.setCountry(managerConfig.clientCountryCode);
            adapter.setLibraryVersion(AppConfig.getLibraryVersion());
        }

        // The override fields are applied only when the block is present. Adapters are reused from
        // the map and not reset here, so without a block they keep whatever values an earlier grid
        // gave them.
        if (gridPayload.adRequestTimeoutOverride != null) {
            adapter.setContentRatingInterval(gridPayload.adRequestTimeoutOverride.contentRating);
            adapter.setAdProviderAgeLimit(gridPayload.adRequestTimeoutOverride.adProviderAgeLimit);
        }

        if (gridPayload.adRequestTimeoutOverride != null) {
            adapter.setCoppaDynamic(gridPayload.adRequestTimeoutOverride.adCoppaDynamic);
        }

        if (gridPayload.adRequestTimeoutOverride != null) {
            adapter.setHBFloorPrice(gridPayload.adRequestTimeoutOverride.hBFloorPrice);
            adapter.setHBExtension(gridPayload.adRequestTimeoutOverride.extension);
        }

        if (gridPayload.adRequestTimeoutOverride != null) {
            adapter.setKvtThreshold(gridPayload.adRequestTimeoutOverride.kvtThreshold);
            // The extension may be absent even when the override block exists, hence the separate
            // null check.
            if (gridPayload.adRequestTimeoutOverride.extension != null) {
                adapter.setHbValidPeriodSeconds(gridPayload.adRequestTimeoutOverride.extension.hbValidPeriodSeconds);
                adapter.setMemberOfWaterfall(gridPayload.adRequestTimeoutOverride.extension.memberOfWaterfall);
            }
        }

        // Read after setGridParams, so the check reflects the params just applied from this grid
        // entry.
        if (TextUtils.isEmpty(adapter.getPlacementId())) { // if this provider's placement is missing from the grid -> skip fetch
            adapter.skipFetch(PLACEMENT_MISSING_REASON);
        }

        // check that all required data is present in the grid payload
        if (!adapter.checkGridParams()) {
            Logger.error(TAG, "Adapter %s failed grid params check!", adapter.getName());
            return null;
        }

        adapter.setPelneFenInfo(getAdSelector().getPelneFenInfo());

        // Grid timeout override
        if (gridPayload.adRequestTimeoutOverride != null) {
            // The timeout override is applied last, after the grid params check has passed.
            adapter.setTimeoutOverride(gridPayload.adRequestTimeoutOverride.adRequestTimeoutSeconds);
        }

        return adapter;
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void setCallback(O7AdCallbacks callback) {
        mCallback = callback;
    }

    protected ConfigurationParser getConfigurationParser() {
        return mConfigurationParser;
    }


    public abstract Class<T> getManagerConfigClass();

    /**
     * Asks the parser on every call, so callers always see the parser's current config for this
     * manager's config class.
     */
    protected T getManagerConfig() {
        return getConfigurationParser().getConfig(getManagerConfigClass());
    }

    /**
     * Reaches only the adapters in the current list plus the selector; adapters built later get
     * the flag when setupAdProviders reapplies it.
     */
    protected void setDebugMode(boolean isDebug) {
        mIsDebugMode = isDebug;
        for (BaseAdapter baseAdapter : mGridAndRegisteredProviders) {
            baseAdapter.setDebugMode(isDebug);
        }

        mAdSelector.setDebugMode(isDebug);
    }

    protected void setTestMode(boolean testMode) {
        mIsTestMode = testMode;
        for (BaseAdapter baseAdapter : mGridAndRegisteredProviders) {
            baseAdapter.setTestMode(testMode);
        }
    }


    public void setupAdProviders() {
        // Runs asynchronously on the manager handler. The order matters: the list is replaced
        // first, then the flags are reapplied to the new adapters, and only then does
        // setupProviders run, so adapters carry their flags before setup.
        getManagerHandler().post(new Runnable() {
            @Override
            public void run() {
                List<String> providersGridList;
                List<String> manualProviders = getManuallySelectedProviderList();
                if(manualProviders != null) {
                    providersGridList = manualProviders;
                } else {
                    // Hardcoded S2S entries can be appended only on the grid path, never to a
                    // manual override list.
                    if (mS2SDebugSettings.shouldAddHardcodedS2SProviders(mActivity, mIsDebugMode)) {
                        providersGridList = mS2SDebugSettings.addHardcodedS2SProvider(getGridProviderList(), mAdType);
                    } else {
                        providersGridList = getGridProviderList();
                    }
                }
                // Keys are the raw entry strings in a LinkedHashMap, so order follows the grid and
                // duplicates collapse. Grid ["a","b","a"] yields adapters for a then b, with a's
                // value coming from its last processing.
                mGridAndRegisteredProviders = new ArrayList<>(intersectGridAndRegisteredProviders(providersGridList).values());
                setTestMode(mIsTestMode);
                setDebugMode(mIsDebugMode);

                if (Logger.isDebugEnabled()) {
                    Logger.debug(TAG, "[setupAdProviders] Grid and registered providers intersected list for %s: %s", getAdType(), Arrays.toString(mGridAndRegisteredProviders.toArray()));
                }
                setupProviders();
            }
        });
    }


    public abstract List<String> getGridProviderList();


    public List<BaseAdapter> getGridAndRegisteredProviders() {
        return mGridAndRegisteredProviders;
    }


    /**
     * Assigns the list directly on the caller's thread, without posting to the manager handler.
     */
    public void setGridAndRegisteredProviders(List<BaseAdapter> gridAndRegisteredProviders) {
        mGridAndRegisteredProviders = gridAndRegisteredProviders;
    }

    /**
     * For a given ad provider grid list it will return all of the relevant adapters for ad providers
     * that both appear in the grid list and are implemented and available on the client side (client side SDKs are present).
     */
    public Map<String, BaseAdapter> intersectGridAndRegisteredProviders(List<String> adProviderGridList) {
        // A linked map keeps the grid order and drops duplicate entry strings.
        Map<String, BaseAdapter> adapters = new LinkedHashMap<>();

        for (int i = 0; i < adProviderGridList.size(); i++) {
            BaseAdapter adapter = processGridAdProvider(adProviderGridList.get(i), i);
            if (adapter != null) {
                adapters.put(adProviderGridList.get(i), adapter);
            }
        }

        return adapters;
    }

    /**
     * Package-private accessors for an internal open and close callback, stored without further
     * use in this class.
     */
    void setInternalCallback(AdOpenCloseCallback callback) {
        mInternalCallback = callback;
    }

    AdOpenCloseCallback getInternalCallback() {
        return mInternalCallback;
    }




    /**
     * Get ads type.
     *
     * @return Type of specific ad.
     */
    public O7AdType getAdType() {
        return mAdType;
    }

    public Map<String, BaseAdapter> getAdProvidersMap() {
        return mAdProvidersMap;
    }

    public Handler getUiHandler() {
        return mUiHandler;
    }

    public O7AdCallbacks getCallback() {
        return mCallback;
    }

    public Activity getActivity() {
        return mActivity;
    }

    Handler getManagerHandler() {
        return mHandler;
    }

    public boolean isDebugMode() {
        return mIsDebugMode;
    }

    public BaseEventHandler getEventHandler() {
        return mEventHandler;
    }

    AdSelector getAdSelector() {
        return mAdSelector;
    }

    protected void setupProviders() {
        // When the config asks for lazy init, no adapter is set up here at all.
        if (AdapterLazyInitRetrieverWorkaround.getCorrectLazyInitBooleanValueFromGrid(getManagerConfig())) {
            Logger.debug(TAG, "Lazy init of ad providers before fetch, returning.");
            return;
        }
        for (final BaseAdapter adapter : mGridAndRegisteredProviders) {
            // each adapter is set up once, on the UI thread
            getUiHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The check runs inside the posted runnable at execution time, so repeated
                    // setupAdProviders calls that post the same adapter again skip setup once it
                    // has been marked done.
                    if (!adapter.isSetupDone()) {
                        adapter.setup(getActivity());
                        adapter.markSetupDone();
                    }
                }
            });
        }
    }

    @Override
    public synchronized void setManuallySelectedProviders(List<String> providerList) {
        // Null clears the override. Otherwise empty or null strings are dropped, so ["a","","b"]
        // becomes ["a","b"], and an all-empty input leaves an empty override that selects no
        // providers.
        if(providerList == null) {
            mManuallySelectedProviderList = null;
        } else {
            List<String> selectedProviders = new ArrayList<>();
            for (String provider : providerList) {
                if (!TextUtils.isEmpty(provider)) {
                    selectedProviders.add(provider);
                }
            }
            mManuallySelectedProviderList = selectedProviders;
            if (Logger.isDebugEnabled()) {
                Logger.debug(TAG, "Using manually selected providers. List: %s", Arrays.toString(mManuallySelectedProviderList.toArray()));
            }
        }
    }

    synchronized List<String> getManuallySelectedProviderList() {
        return mManuallySelectedProviderList;
    }

    public List<String> getPreferencesProviders() {
        // Chooses the list as setupAdProviders does, but ignores the manual override and returns
        // entry strings instead of adapters.
        List<String> gridProviders = getGridProviderList();
        if (mS2SDebugSettings.shouldAddHardcodedS2SProviders(mActivity, mIsDebugMode)) {
            gridProviders = mS2SDebugSettings.addHardcodedS2SProvider(gridProviders, mAdType);
        }

        // Runs the full processGridAdProvider path on the caller's thread, so it reconfigures the
        // same cached adapter instances used by the manager.
        List<String> prefProviders = new ArrayList<>(intersectGridAndRegisteredProviders(gridProviders).keySet());

        return prefProviders;
    }
}
