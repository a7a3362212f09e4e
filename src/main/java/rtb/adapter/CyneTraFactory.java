/*
 * Builds the RTB ad adapter for one placement from its adapter and selector configs, choosing a
 * class by the ad type's ordinal and the config's network tag. Each createAdapter call creates one
 * auction reference and one renderer. It hands that same pair to whichever adapter it builds,
 * together with the bidder list from the BidRequestFactory. HB_LOADER and HB_RENDERER tags get
 * holder classes that take everything through their constructors. Any other tag gets
 * RtbBannerAdapter, RtbInterstitialAdapter or CollectorContinuation, whose payload, auction,
 * renderer and bid type are set on public fields right after construction. Timeouts missing from
 * the config fall back to selector values in whole seconds.
 */
package rtb.adapter;

import ads.adapter2.AdAdapter;
import ads.adapter2.AdLoadEvent;

import ads.banner.AdType2;

import ads.core.AdManager;

import ads.hb.loader.HbBannerAdapterHolder;
import ads.hb.loader.HbInterstitialAdapterHolder;
import ads.hb.loader.HbRewardedAdapterHolder;

import ads.hb.renderer.RtbBannerAdapterHolder;
import ads.hb.renderer.RtbInterstitialAdapterHolder;
import ads.hb.renderer.RtbRewardedAdapterHolder;

import ads.manager.AdManagerRef;

import ads.network.AdNetworkTag;

import ads.renderer.AdRenderer;

import ads.reporting.AdEventReporter;

import ad.banner.AdEventSet;

import ads3.AppServices;

import app.ads.mediation.AdNetworkFactory;

import app.ads.mediation.BidRequestFactory;

import app.core.AdLoader;

import app.rtb.RtbContextFactory;

import app.time.DurationUtils;

import app.time.Timeout;

import com.moloco.sdk.internal.bidtoken.c_2;

import com.ixtenix.inventory.navidad.adapters.rtb.payloads.CyneTraPayload;
import com.ixtenix.inventory.navidad.o7.config.AdAdapterConfig;
import com.ixtenix.inventory.navidad.o7.config.AdSelectorConfig;

import io.bidmachine.k0_2;

import java.util.ArrayList;
import java.util.Set;

/**
 * Registered as an AdNetworkFactory; the tags it supports come from getSupportedUnits, which
 * supportsNetwork consults on every call.
 */
public final class CyneTraFactory extends AdNetworkFactory {
    /**
     * App services passed into every adapter, into the auction reference and into each event
     * reporter this factory creates.
     */
    public final AppServices context;
    /**
     * Supplies the bidder list for each adapter from its AdAdapterConfig.
     */
    public final BidRequestFactory bidRequestFactory;

    /**
     * Stores both collaborators; nothing else is set up until createAdapter is called.
     */
    public CyneTraFactory(AppServices context, BidRequestFactory bidRequestFactory) {
        super();
        this.context = context;
        this.bidRequestFactory = bidRequestFactory;
    }

    /**
     * Returns null rather than a network id.
     */
    @Override // app.ads.mediation.AdNetworkFactory
    public final String getAdNetworkId() {
        return null;
    }

    /**
     * Returns null when the ad type's ordinal is not 0, 1 or 2, since no branch assigns the
     * adapter then. Otherwise it returns a freshly built adapter with the config's score range
     * copied on.
     */
    @Override // app.ads.mediation.AdNetworkFactory
    public final AdLoadEvent createAdapter(AdType2 adType,
                                           AdLoader loader,
                                           AdAdapterConfig adapterConfig,
                                           AdSelectorConfig selectorConfig,
                                           AdManager manager) {
        // The same payload object goes to every adapter type, either through a constructor or the
        // payload field.
        CyneTraPayload castedPayload = adapterConfig.getPayload();
        // Resolved by name once and compared by identity below against HB_LOADER and HB_RENDERER;
        // any other value, including S2S and HB, falls to the else branches.
        AdNetworkTag adNetworkTag = AdNetworkTag.fromName(adapterConfig.networkTag);

        AdAdapter adapter = null;

        // configure services
        final c_2 zalnoNorFetcher = new c_2(12);
        // Both arguments are null; this one context factory is shared by the error callback and
        // the renderer built below.
        final RtbContextFactory rtbContextFactory = new RtbContextFactory(null, null);
        // One auction reference per adapter; the load tasks later call runAuction on it, and
        // release() requires it to be non-null.
        final AdManagerRef auction = new AdManagerRef(zalnoNorFetcher, this.context);
        k0_2 adLoaderErrorCallback = new k0_2(rtbContextFactory, loader);
        // For RtbBannerAdapter and RtbInterstitialAdapter this renderer is later used for render,
        // createView or showInterstitial, and is destroyed in release().
        final AdRenderer renderer = new AdRenderer(adType, rtbContextFactory, loader, adLoaderErrorCallback);

        // configure bidders
        ArrayList bidders = bidRequestFactory.createBidders(adapterConfig);

        // The branches key off the enum's position, so reordering AdType2 constants would change
        // which adapter family each type gets.
        int ordinal = adType.ordinal();
        // Load timeout used by all branches; if wholeSecondsIntOrNull gives null, the selector's
        // adapterLoadTimeoutSeconds() is used instead.
        Timeout timeout = adapterConfig.timeout;
        // init adapter instance
        if (ordinal == 0) {
            AdNetworkTag hbLoader = AdNetworkTag.HB_LOADER;

            // Only the ordinal-0 branch reads the bid and render timeouts; the other branches pass
            // a load timeout alone.
            Timeout bidTimeout = adapterConfig.bidTimeout;
            Timeout renderTimeout = adapterConfig.renderTimeout;

            if (adNetworkTag == hbLoader) {
                // Example: if wholeSecondsIntOrNull returns 8, loadTimeout is 8; if it returns
                // null, loadTimeout is selectorConfig.adapterLoadTimeoutSeconds().
                int loadTimeout = DurationUtils.wholeSecondsIntOrNull(timeout) != null ? DurationUtils.wholeSecondsIntOrNull(timeout).intValue() : selectorConfig.adapterLoadTimeoutSeconds();
                // The render timeout falls back to the selector's banner reload interval, not to
                // the load timeout.
                int renderTime = DurationUtils.wholeSecondsIntOrNull(renderTimeout) != null ? DurationUtils.wholeSecondsIntOrNull(renderTimeout).intValue() : selectorConfig.bannerReloadIntervalSeconds();
                // The bid timeout falls back to the banner refresh interval; the three fallbacks
                // are independent, so any mix of config and selector values can result.
                int bidTime = DurationUtils.wholeSecondsIntOrNull(bidTimeout) != null ? DurationUtils.wholeSecondsIntOrNull(bidTimeout).intValue() : selectorConfig.bannerRefreshIntervalSeconds();

                // Unlike the renderer holder, the loader holder takes adNetworkTag as a
                // constructor argument.
                adapter = new HbBannerAdapterHolder(
                        adapterConfig.adProviderId,
                        adapterConfig.adNetworkName,
                        adapterConfig.trackingEnabled,
                        loadTimeout,
                        renderTime,
                        bidTime,
                        castedPayload,
                        bidders,
                        this.context,
                        loader,
                        new AdEventReporter(this.context),
                        renderer,
                        auction,
                        adNetworkTag,
                        adapterConfig.getBidFloor()
                );
            } else if (adNetworkTag == AdNetworkTag.HB_RENDERER) {
                // Same three timeout fallbacks as the HB_LOADER case.
                int loadTimeout = DurationUtils.wholeSecondsIntOrNull(timeout) != null ? DurationUtils.wholeSecondsIntOrNull(timeout).intValue() : selectorConfig.adapterLoadTimeoutSeconds();
                int renderTime = DurationUtils.wholeSecondsIntOrNull(renderTimeout) != null ? DurationUtils.wholeSecondsIntOrNull(renderTimeout).intValue() : selectorConfig.bannerReloadIntervalSeconds();
                int bidTime = DurationUtils.wholeSecondsIntOrNull(bidTimeout) != null ? DurationUtils.wholeSecondsIntOrNull(bidTimeout).intValue() : selectorConfig.bannerRefreshIntervalSeconds();
                adapter = new RtbBannerAdapterHolder(
                        adapterConfig.adProviderId,
                        adapterConfig.adNetworkName,
                        adapterConfig.trackingEnabled,
                        loadTimeout,
                        renderTime,
                        bidTime,
                        castedPayload,
                        bidders,
                        this.context,
                        loader,
                        new AdEventReporter(this.context),
                        renderer,
                        auction,
                        adapterConfig.getBidFloor()
                );
            } else {
                int loadTimeout = DurationUtils.wholeSecondsIntOrNull(timeout) != null ? DurationUtils.wholeSecondsIntOrNull(timeout).intValue() : selectorConfig.adapterLoadTimeoutSeconds();
                int renderTime = DurationUtils.wholeSecondsIntOrNull(renderTimeout) != null ? DurationUtils.wholeSecondsIntOrNull(renderTimeout).intValue() : selectorConfig.bannerReloadIntervalSeconds();
                int bidTime = DurationUtils.wholeSecondsIntOrNull(bidTimeout) != null ? DurationUtils.wholeSecondsIntOrNull(bidTimeout).intValue() : selectorConfig.bannerRefreshIntervalSeconds();
                // Built for any tag other than HB_LOADER and HB_RENDERER. The four fields set next
                // must be in place before renderAd or getBidParams runs, since both dereference
                // them.
                RtbBannerAdapter cyneTra = new RtbBannerAdapter(
                        adapterConfig.adProviderId,
                        adapterConfig.adNetworkName,
                        adapterConfig.trackingEnabled,
                        loadTimeout,
                        renderTime,
                        bidTime,
                        bidders,
                        this.context,
                        loader,
                        new AdEventReporter(this.context),
                        adapterConfig.getBidFloor()
                );
                // payload feeds getBidParams and getBidders, auction runs the auction in
                // RtbBannerLoadTask, renderer draws the winner, and bidType is passed to
                // runAuction.
                cyneTra.payload = castedPayload;
                cyneTra.auction = auction;
                cyneTra.renderer = renderer;
                cyneTra.bidType = adNetworkTag;
                adapter = cyneTra;
            }
        } else if (ordinal == 1) {
            // Ordinal 1 resolves only the load timeout; the bid and render timeouts in the config
            // are not read here.
            if (adNetworkTag == AdNetworkTag.HB_LOADER) {

                int loadTimeout = DurationUtils.wholeSecondsIntOrNull(timeout) != null ? DurationUtils.wholeSecondsIntOrNull(timeout).intValue() : selectorConfig.adapterLoadTimeoutSeconds();
                adapter = new HbInterstitialAdapterHolder(
                        adapterConfig.adProviderId,
                        adapterConfig.adNetworkName,
                        adapterConfig.trackingEnabled,
                        loadTimeout,
                        castedPayload,
                        bidders,
                        this.context,
                        loader,
                        new AdEventReporter(this.context),
                        renderer,
                        auction,
                        adNetworkTag,
                        adapterConfig.getBidFloor()
                );
            } else if (adNetworkTag == AdNetworkTag.HB_RENDERER) {
                // The interstitial renderer holder takes the load timeout and no tag.
                int loadTimeout = DurationUtils.wholeSecondsIntOrNull(timeout) != null ? DurationUtils.wholeSecondsIntOrNull(timeout).intValue() : selectorConfig.adapterLoadTimeoutSeconds();
                adapter = new RtbInterstitialAdapterHolder(
                        adapterConfig.adProviderId,
                        adapterConfig.adNetworkName,
                        adapterConfig.trackingEnabled,
                        loadTimeout,
                        castedPayload,
                        bidders,
                        this.context,
                        loader,
                        new AdEventReporter(this.context),
                        renderer,
                        auction,
                        adapterConfig.getBidFloor()
                );
            } else {
                int loadTimeout = DurationUtils.wholeSecondsIntOrNull(timeout) != null ? DurationUtils.wholeSecondsIntOrNull(timeout).intValue() : selectorConfig.adapterLoadTimeoutSeconds();
                RtbInterstitialAdapter cyneTra = new RtbInterstitialAdapter(
                        adapterConfig.adProviderId,
                        adapterConfig.adNetworkName,
                        adapterConfig.trackingEnabled,
                        loadTimeout,
                        bidders,
                        this.context,
                        loader,
                        new AdEventReporter(this.context),
                        adapterConfig.getBidFloor()
                );
                // Same post-construction wiring as the banner adapter; RtbInterstitialLoadTask
                // reads payload, auction and bidType from these fields when it runs the auction.
                cyneTra.payload = castedPayload;
                cyneTra.auction = auction;
                cyneTra.renderer = renderer;
                cyneTra.bidType = adNetworkTag;
                adapter = cyneTra;
            }
        } else if (ordinal == 2) {
            // Ordinal 2 mirrors ordinal 1, with the rewarded holders and CollectorContinuation in
            // place of the interstitial classes.
            if (adNetworkTag == AdNetworkTag.HB_LOADER) {
                int loadTimeout = DurationUtils.wholeSecondsIntOrNull(timeout) != null ? DurationUtils.wholeSecondsIntOrNull(timeout).intValue() : selectorConfig.adapterLoadTimeoutSeconds();
                adapter = new HbRewardedAdapterHolder(
                        adapterConfig.adProviderId,
                        adapterConfig.adNetworkName,
                        adapterConfig.trackingEnabled,
                        loadTimeout,
                        castedPayload,
                        bidders,
                        this.context,
                        loader,
                        new AdEventReporter(this.context),
                        renderer,
                        auction,
                        adNetworkTag,
                        adapterConfig.getBidFloor()
                );
            } else if (adNetworkTag == AdNetworkTag.HB_RENDERER) {
                int loadTimeout = DurationUtils.wholeSecondsIntOrNull(timeout) != null ? DurationUtils.wholeSecondsIntOrNull(timeout).intValue() : selectorConfig.adapterLoadTimeoutSeconds();
                adapter = new RtbRewardedAdapterHolder(
                        adapterConfig.adProviderId,
                        adapterConfig.adNetworkName,
                        adapterConfig.trackingEnabled,
                        loadTimeout,
                        castedPayload,
                        bidders,
                        this.context,
                        loader,
                        new AdEventReporter(this.context),
                        renderer,
                        auction,
                        adapterConfig.getBidFloor()
                );
            } else {
                int loadTimeout = DurationUtils.wholeSecondsIntOrNull(timeout) != null ? DurationUtils.wholeSecondsIntOrNull(timeout).intValue() : selectorConfig.adapterLoadTimeoutSeconds();
                CollectorContinuation cyneTra = new CollectorContinuation(
                        adapterConfig.adProviderId,
                        adapterConfig.adNetworkName,
                        adapterConfig.trackingEnabled,
                        loadTimeout,
                        bidders,
                        this.context,
                        loader,
                        new AdEventReporter(this.context),
                        adapterConfig.getBidFloor()

                );
                // CollectorContinuation is wired through the same four public fields as the other
                // directly built adapters.
                cyneTra.payload = castedPayload;
                cyneTra.auction = auction;
                cyneTra.renderer = renderer;
                cyneTra.bidType = adNetworkTag;
                adapter = cyneTra;
            }
        }

        // Copies the config's score range onto whichever adapter was built; skipped when no branch
        // matched.
        if (adapter != null) {
            adapter.lowestScore = adapterConfig.lowestScore;
            adapter.highestScore = adapterConfig.highestScore;
        }

        return adapter;
    }

    /**
     * Ignores adNetworkName; support depends only on whether the tag is one of the four returned
     * by getSupportedUnits.
     */
    @Override
    public final boolean supportsNetwork(String adNetworkName, AdNetworkTag adNetworkTag) {
        return getSupportedUnits().contains(adNetworkTag);
    }

    @Override
    public final Set<AdNetworkTag> getSupportedUnits() {
        // A new set is built on every call, so changes a caller makes to the returned set do not
        // carry into later calls.
        AdEventSet set = new AdEventSet();
        set.add(AdNetworkTag.S2S);
        set.add(AdNetworkTag.HB);
        set.add(AdNetworkTag.HB_LOADER);
        set.add(AdNetworkTag.HB_RENDERER);
        return set;
    }

}
