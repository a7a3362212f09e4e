/*
 * Builds real-time-bidding ad adapters from remote config. createAdapter parses the adapter's ext
 * map into a CyneTraPayload. It gives up with null when the payload or its bidder list is missing,
 * or when the creative content type is not recognised. Otherwise it wires a fresh RtbClientImpl,
 * RtbProxy, RtbFetcher and O7InventoryRendererAdapter and hands them to the one adapter it builds.
 * The ad type string picks the adapter class: interstitial, banner, or video (which yields a
 * rewarded adapter); any other type yields null. The factory declares the S2S and HB
 * implementations and matches requests on those alone.
 */
package com.ixtenix.inventory.navidad.adapters.rtb;

import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbClientImpl;
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbFetcher;
import com.ixtenix.inventory.navidad.adapters.rtb.creative.CreativeSizesUtils;
import com.ixtenix.inventory.navidad.adapters.rtb.creative.ImpressionTracking;
import com.ixtenix.inventory.navidad.adapters.rtb.creative.O7InventoryRendererAdapter;
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.CyneTraPayload;
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter;
import com.ixtenix.inventory.navidad.core.adapters.dispatcher.BaseAdAdapterCallbackDispatcher;
import com.ixtenix.inventory.navidad.core.adapters.filters.AdapterFilter;
import com.ixtenix.inventory.navidad.core.common.AdAdapterErrorMapper;
import com.ixtenix.inventory.navidad.core.common.AdAdapterShowErrorMapper;
import com.ixtenix.inventory.navidad.core.common.TaskExecutorService;
import com.ixtenix.inventory.navidad.core.factories.AdAdapterFactoryCustomParameters;
import com.ixtenix.inventory.navidad.core.factories.AdAdapterFilterFactory;
import com.ixtenix.inventory.navidad.core.factories.BaseAdAdapterFactory;
import com.ixtenix.inventory.navidad.o7.be.AdAdapterFactoryImpls;
import com.ixtenix.inventory.navidad.o7.be.CreativeContentTypes;
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RtbAdAdapterFactory extends BaseAdAdapterFactory {

    /**
     * Logs under the shared "navidad" logger name rather than this class name.
     */
    protected final Logger LOGGER = LoggerFactory.getLogger("navidad");

    /**
     * Used to parse the payload, to build filters, and as a constructor argument for every adapter
     * and callback dispatcher.
     */
    private AppServices appServices;

    /**
     * Builds the filter list for each adapter config.
     */
    private AdAdapterFilterFactory filterFactory;

    public RtbAdAdapterFactory(AppServices appServices, AdAdapterFilterFactory filterFactory) {

        this.appServices = appServices;
        this.filterFactory = filterFactory;
    }

    @Override
    public AdAdapter createAdapter(String adType,
                                   TaskExecutorService taskExecutorService,
                                   NavidAdConfig.AdAdapterConfig adAdapterConfig,
                                   NavidAdConfig.AdSelectorConfig adSelectorConfig,
                                   AdAdapterFactoryCustomParameters customParameters) {
        // Parsing happens before the ad type is looked at, so an unparseable ext map returns null
        // even for supported types.
        LOGGER.debug("RtbAdAdapterFactory.createAdapter() - Entry");

        // Payload map will contain bidders info as given in the config
        final CyneTraPayload adapterPayload = appServices.getRemoteConfigService().parseMapToClass(adAdapterConfig.getExt(), CyneTraPayload.class);

        // Both checks are needed: parsing can give no payload at all, or a payload whose bidders
        // field was absent from the ext map.
        if (adapterPayload == null || adapterPayload.getBidders() == null) {
            // AdAdapterConfig's payload is not RTB compliant, do not create adapter.
            return null;
        }

        // The backend string is mapped to the enum here. Null from the conversion is the signal
        // that the value is not one the code knows.
        CreativeContentTypes creativeContentType = CreativeContentTypes.convertFromBeToType(adAdapterConfig.getCreativeContentType());
        if (creativeContentType == null) {
            // We cannot recognize creative content type, ABORT
            return null;
        }
        // Passed through to the adapter alongside the payload; unlike the content type, it is not
        // checked for null here.
        AdAdapterFactoryImpls factoryImpls = AdAdapterFactoryImpls.convertFromBeToType(adAdapterConfig.getFactoryImplementation());

        // These objects are built on every call before adType is checked. Each created adapter
        // gets its own client, proxy, fetcher and renderer, and an unsupported adType still builds
        // them before returning null.
        RtbClientImpl rtbClient = new RtbClientImpl();
        CreativeSizesUtils creativeUtils = new CreativeSizesUtils();
        RtbProxy rtbProxy = new RtbProxy(rtbClient);
        RtbFetcher fetcher = new RtbFetcher();
        // The renderer and its ImpressionTracking share one fetcher and the caller's executor, so
        // creative fetches and impression tracking for this adapter use the same fetcher and
        // executor.
        O7InventoryRendererAdapter renderer = new O7InventoryRendererAdapter(adType,
                                                                             fetcher,
                                                                             taskExecutorService,
                                                                             creativeContentType,
                                                                             new ImpressionTracking(fetcher, taskExecutorService));

        // A new filter list is built from this adapter's config on each call.
        List<AdapterFilter> filters = filterFactory.createInstanceList(adAdapterConfig, appServices);
        // We retrieve a standard error mapper and cast it to the show error mapper
        AdAdapterErrorMapper errorMapper = retrieveErrorMapper();
        retrieveShowErrorMapper(errorMapper);

        AdAdapter result;
        // A switch on a String throws NullPointerException for a null adType. The three cases take
        // the same arguments and differ only in the adapter class built.
        switch (adType) {
            case "interstitial":
                // Interstitial adapters get only the load timeout from the config; reload and
                // refresh intervals are not passed.
                result = getRtbInterstitialAdapter(adAdapterConfig,
                                                   adSelectorConfig,
                                                   filters,
                                                   taskExecutorService,
                                                   errorMapper,
                                                   adapterPayload,
                                                   creativeUtils,
                                                   renderer,
                                                   rtbProxy,
                                                   factoryImpls,
                                                   creativeContentType);
                break;

            case "banner":
                // Only the banner path also resolves reload and refresh intervals.
                result = getRtbBannerAdapter(adAdapterConfig,
                                             adSelectorConfig,
                                             filters,
                                             taskExecutorService,
                                             errorMapper,
                                             adapterPayload,
                                             creativeUtils,
                                             renderer,
                                             rtbProxy,
                                             factoryImpls,
                                             creativeContentType);
                break;

            case "video":
                // The "video" type maps to the rewarded adapter class.
                result = getRtbRewardedAdapter(adAdapterConfig,
                                               adSelectorConfig,
                                               filters,
                                               taskExecutorService,
                                               errorMapper,
                                               adapterPayload,
                                               creativeUtils,
                                               renderer,
                                               rtbProxy,
                                               factoryImpls,
                                               creativeContentType);
                break;
            // Any other ad type, such as "native", is not supported by this factory.
            default:
                // default is handled with standard null return
                result = null;
                break;
        }

        return result;
    }

    private AdAdapter getRtbBannerAdapter(NavidAdConfig.AdAdapterConfig adAdapterConfig,
                                          NavidAdConfig.AdSelectorConfig adSelectorConfig,
                                          List<AdapterFilter> filters,
                                          TaskExecutorService taskExecutorService,
                                          AdAdapterErrorMapper adapterErrorMapper,
                                          CyneTraPayload adapterPayload,
                                          CreativeSizesUtils creativeUtils,
                                          O7InventoryRendererAdapter renderer,
                                          RtbProxy rtbProxy,
                                          AdAdapterFactoryImpls factoryImpls,
                                          CreativeContentTypes creativeContentType) {
        // Each of the three timings takes the adapter config value when it is above zero and
        // otherwise the selector's. For example, a reload interval of 0 with a selector value of
        // 30 gives 30, while 15 keeps 15.
        return new RtbBannerAdapter(adAdapterConfig.getAdProviderId(),
                                    adAdapterConfig.getSdkId(),
                                    adAdapterConfig.isIba(),
                                    adAdapterConfig.getAdapterLoadTimeoutSecs() > 0 ? adAdapterConfig.getAdapterLoadTimeoutSecs() : adSelectorConfig.getAdapterLoadTimeoutSecs(),
                                    adAdapterConfig.getBannerReloadIntervalSecs() > 0 ? adAdapterConfig.getBannerReloadIntervalSecs() : adSelectorConfig.getBannerReloadIntervalSecs(),
                                    adAdapterConfig.getBannerRefreshIntervalSecs() > 0 ? adAdapterConfig.getBannerRefreshIntervalSecs() : adSelectorConfig.getBannerRefreshIntervalSecs(),
                                    adapterPayload,
                                    filters,
                                    appServices,
                                    taskExecutorService,
                                    adapterErrorMapper,
                                    new BaseAdAdapterCallbackDispatcher(appServices),
                                    creativeUtils,
                                    renderer,
                                    rtbProxy,
                                    factoryImpls,
                                    creativeContentType);
    }

    private AdAdapter getRtbInterstitialAdapter(NavidAdConfig.AdAdapterConfig adAdapterConfig,
                                                NavidAdConfig.AdSelectorConfig adSelectorConfig,
                                                List<AdapterFilter> filters,
                                                TaskExecutorService taskExecutorService,
                                                AdAdapterErrorMapper adapterErrorMapper,
                                                CyneTraPayload adapterPayload,
                                                CreativeSizesUtils creativeUtils,
                                                O7InventoryRendererAdapter renderer,
                                                RtbProxy rtbProxy,
                                                AdAdapterFactoryImpls factoryImpls,
                                                CreativeContentTypes creativeContentType) {
        // Uses the same load-timeout fallback as the banner path. The payload, renderer and proxy
        // passed in are the per-call instances built in createAdapter.
        return new RtbInterstitialAdapter(adAdapterConfig.getAdProviderId(),
                                          adAdapterConfig.getSdkId(),
                                          adAdapterConfig.isIba(),
                                          adAdapterConfig.getAdapterLoadTimeoutSecs() > 0 ? adAdapterConfig.getAdapterLoadTimeoutSecs() : adSelectorConfig.getAdapterLoadTimeoutSecs(),
                                          adapterPayload,
                                          filters,
                                          appServices,
                                          taskExecutorService,
                                          adapterErrorMapper,
                                          new BaseAdAdapterCallbackDispatcher(appServices),
                                          creativeUtils,
                                          renderer,
                                          rtbProxy,
                                          factoryImpls,
                                          creativeContentType);
    }

    private AdAdapter getRtbRewardedAdapter(NavidAdConfig.AdAdapterConfig adAdapterConfig,
                                            NavidAdConfig.AdSelectorConfig adSelectorConfig,
                                            List<AdapterFilter> filters,
                                            TaskExecutorService taskExecutorService,
                                            AdAdapterErrorMapper adapterErrorMapper,
                                            CyneTraPayload adapterPayload,
                                            CreativeSizesUtils creativeUtils,
                                            O7InventoryRendererAdapter renderer,
                                            RtbProxy rtbProxy,
                                            AdAdapterFactoryImpls factoryImpls,
                                            CreativeContentTypes creativeContentType) {
        // Built the same way as the interstitial adapter; only the class differs, and it is chosen
        // for the "video" type.
        return new RtbRewardedAdapter(adAdapterConfig.getAdProviderId(),
                                      adAdapterConfig.getSdkId(),
                                      adAdapterConfig.isIba(),
                                      adAdapterConfig.getAdapterLoadTimeoutSecs() > 0 ? adAdapterConfig.getAdapterLoadTimeoutSecs() : adSelectorConfig.getAdapterLoadTimeoutSecs(),
                                      adapterPayload,
                                      filters,
                                      appServices,
                                      taskExecutorService,
                                      adapterErrorMapper,
                                      new BaseAdAdapterCallbackDispatcher(appServices),
                                      creativeUtils,
                                      renderer,
                                      rtbProxy,
                                      factoryImpls,
                                      creativeContentType);
    }

    /**
     * Returns the same mapper object, typed as a show mapper, when it implements that interface;
     * otherwise returns null.
     */
    private AdAdapterShowErrorMapper retrieveShowErrorMapper(AdAdapterErrorMapper errorMapper) {
        if (errorMapper instanceof AdAdapterShowErrorMapper) {
            return (AdAdapterShowErrorMapper) errorMapper;
        }
        return null;
    }

    /**
     * This factory has no ad network id.
     *
     * @return null
     */
    @Override
    public String getAdNetworkId() {
        return null;
    }

    @Override
    public Set<AdAdapterFactoryImpls> getFactoryImplementations() {
        // The double-brace initializer creates an anonymous HashSet subclass, and a new set is
        // returned on each call.
        return new HashSet<AdAdapterFactoryImpls>() {{
            add(AdAdapterFactoryImpls.S2S);
            add(AdAdapterFactoryImpls.HB);
        }};
    }

    @Override
    public boolean isMatchingFactory(String adType, AdAdapterFactoryImpls factoryImpls) {
        // The adType argument plays no part here: a request matches whenever its implementation is
        // S2S or HB, whatever the ad type. Unsupported types are filtered later, when
        // createAdapter returns null.
        return getFactoryImplementations().contains(factoryImpls);
    }

    @Override
    public AdAdapterErrorMapper retrieveErrorMapper() {
        // A new CyneTraErrorMapper is built on every call, so each created adapter gets its own
        // mapper.
        return new CyneTraErrorMapper();
    }
}
