/*
 * Wraps one RtbClient and runs the bid steps for RTB adapters: preLoad builds a bidder for the
 * requested ad type and mode, fetches a bid response from the payload's server URL and picks the
 * winning context, while loadCreative and renderCreative hand the chosen bid to the renderer
 * adapter. isRtbBidValid decides whether a stored winning context may still be used by a given
 * adapter. Apart from the client and the logger, the proxy keeps no state between calls, so each
 * preLoad starts with a fresh bidder and fetcher.
 */
package com.ixtenix.inventory.navidad.adapters.rtb;

import android.app.Activity;
import android.content.Context;

import com.ixtenix.inventory.api.core.AdTypes;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbClient;
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbContext;
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbFetcher;
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbResponse;
import com.ixtenix.inventory.navidad.adapters.rtb.communication.payloadprovider.GenericBidder;
import com.ixtenix.inventory.navidad.adapters.rtb.communication.payloadprovider.RtbBidder;
import com.ixtenix.inventory.navidad.adapters.rtb.communication.payloadprovider.RtbParameterProvider;
import com.ixtenix.inventory.navidad.adapters.rtb.communication.payloadprovider.S2SBidder;
import com.ixtenix.inventory.navidad.adapters.rtb.creative.CreativeSize;
import com.ixtenix.inventory.navidad.adapters.rtb.creative.O7InventoryRendererAdapter;
import com.ixtenix.inventory.navidad.adapters.rtb.creative.RtbCreativeLoadCallback;
import com.ixtenix.inventory.navidad.adapters.rtb.creative.RtbCreativeRenderCallback;
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.CyneTraPayload;
import com.ixtenix.inventory.navidad.logging.LogMarkers;
import com.ixtenix.inventory.navidad.o7.be.AdAdapterFactoryImpls;
import com.ixtenix.inventory.navidad.o7.be.CreativeContentTypes;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * RTB proxy class used for including RTB flow into adapter flow.
 */
public class RtbProxy {

    protected final Logger LOGGER = LoggerFactory.getLogger("navidad");

    private RtbClient rtbClient;

    public RtbProxy(RtbClient rtbClient) {
        this.rtbClient = rtbClient;
    }

    /**
     * Every mode gets a GenericBidder; only S2S also passes it an S2SBidder built from the
     * payload's bidder list, and other modes pass an empty list. The parameter provider combines
     * the legislation and app context services with the network tag and isIba flag.
     */
    private RtbBidder getRtbBidder(Context context,
                                   AdTypes adType,
                                   String adNetworkTag,
                                   boolean isIba,
                                   CyneTraPayload payloadProvider,
                                   AppServices appServices,
                                   CreativeSize creativeSize,
                                   String selectedAdapter,
                                   AdAdapterFactoryImpls adAdapterFactoryImplementation,
                                   CreativeContentTypes creativeContentType) {
        List<RtbBidder> bidders = new ArrayList<>();
        RtbParameterProvider rtbParameterProvider = new RtbParameterProvider(appServices.getLegislationService(),
                appServices.getAppContextService(), adNetworkTag, isIba);

        if (adAdapterFactoryImplementation == AdAdapterFactoryImpls.S2S) {
            bidders.add(new S2SBidder(rtbParameterProvider, context, payloadProvider.getBidders()));
        }

        return new GenericBidder(payloadProvider.isTestMode(), rtbParameterProvider, context, payloadProvider, creativeSize, adType, bidders,
                selectedAdapter, appServices.getRemoteConfigService(), adAdapterFactoryImplementation, creativeContentType);
    }

    public RtbContext preLoad(Context context,
                              AdTypes adType,
                              String adNetworkTag,
                              boolean isIba,
                              CyneTraPayload payloadProvider,
                              AppServices appServices,
                              CreativeSize creativeSize,
                              String selectedAdapter,
                              AdAdapterFactoryImpls adAdapterFactoryImplementation,
                              CreativeContentTypes creativeContentType) {
        // The bidder is built before the request is logged, so its construction happens even for
        // requests that later fail.
        RtbBidder rtbBidder = getRtbBidder(context,
                adType,
                adNetworkTag,
                isIba,
                payloadProvider,
                appServices,
                creativeSize,
                selectedAdapter,
                adAdapterFactoryImplementation,
                creativeContentType);
        LOGGER.info(LogMarkers.getFor(adType), "Preload started for {} - {} - {}", adNetworkTag, selectedAdapter, adType.getId());
        RtbContext rtbContext;
        // A new fetcher is made on each call; it targets the payload's server URL and sends the
        // app's user agent.
        RtbFetcher rtbFetcher = new RtbFetcher(payloadProvider.getServerUrl(), appServices.getAppContextService().getUserAgent());
        RtbResponse rtbResponse = rtbClient.preLoadData(rtbFetcher, rtbBidder, payloadProvider, appServices.getRemoteConfigService());
        // A failed bid shows up as an error on the returned context rather than as a thrown
        // exception, and the log branches on that.
        rtbContext = rtbBidder.getWinningContext(rtbResponse);
        if (rtbContext.getError() == null) {
            LOGGER.info(LogMarkers.getFor(adType), "Preload completed successfully for {} - {} - {}", adNetworkTag, selectedAdapter, adType.getId());
            LOGGER.info(LogMarkers.getFor(adType), " - winner: {}", rtbContext.getBidder().getNetworkId());

            if (rtbContext.getCustomTargeting() != null) {
                // A NullPointerException while turning the targeting into JSON only skips the
                // debug log, so the preload result is still returned.
                try {
                    LOGGER.debug("Targeting params got: {}", new JSONObject(rtbContext.getCustomTargeting()).toString());
                } catch (NullPointerException e) {
                    LOGGER.error(e.getMessage(), e);
                }
            }
        } else {
            LOGGER.info(LogMarkers.getFor(adType), "Preload failed for {} - {} - {} - error: {} - {}", adNetworkTag, selectedAdapter, adType.getId(),
                    rtbContext.getError().getAdAdapterLoadError().getReason(), rtbContext.getError().getErrorMessage());
        }
        return rtbBidder.getWinningContext(rtbResponse);
    }

    /**
     * Both creative calls pass straight through to the renderer adapter; outcomes come back
     * through the given callbacks rather than through return values.
     */
    public void loadCreative(O7InventoryRendererAdapter o7InventoryRendererAdapter,
                             RtbContext rtbContext,
                             Activity activity,
                             RtbCreativeLoadCallback creativeLoadCallback) {
        o7InventoryRendererAdapter.loadCreative(rtbContext, activity, creativeLoadCallback);
    }

    public void renderCreative(O7InventoryRendererAdapter o7InventoryRendererAdapter,
                               JsonNode seatBid,
                               RtbCreativeRenderCallback renderCallback) {
        o7InventoryRendererAdapter.renderCreative(seatBid, renderCallback);
    }

    /**
     * Returns the context only if it has a bidder with renderer ids, its data has not expired, its
     * price is at least the threshold and the renderer ids include the given adapter id; otherwise
     * it returns null. Example: data valid until 5000 ms, checked at 4000 ms with price 150
     * against threshold 100, passes the first two checks and then needs the adapter id among the
     * renderer ids; checked at 5001 ms it is rejected as expired.
     */
    public RtbContext isRtbBidValid(String adapterToBeLoaded, long priceTreshold, RtbContext winningContext) {
        RtbContext result = null;
        if (winningContext != null && winningContext.getBidder() != null &&
                winningContext.getBidder().getRendererIds() != null) {
            /** check data valid timestamp */
            if (winningContext.getDataValidTimestampMillis() < System.currentTimeMillis()) {
                LOGGER.debug("isRtbBidValid() - winningContext data is expired.");
                result = null;
                /** check price treshold */
            } else if (winningContext.getPrice() < priceTreshold) {
                LOGGER.debug("isRtbBidValid() - winningContext bid price is lower than threshold.");
                result = null;
            } else {
                /** then check if specific adapter provider can render it */
                if (winningContext.getBidder().getRendererIds().contains(adapterToBeLoaded)) {
                    result = winningContext;
                } else {
                    LOGGER.debug("isRtbBidValid() - winningContext bidder renderers does not contain selected adapter for rendering.");
                    result = null;
                }
            }
        } else {
            // Here result keeps its initial null, so a missing context, bidder or renderer list
            // gives no bid.
            LOGGER.debug("isRtbBidValid() - winningContext does not contain a bid, bidder or renderer.");
        }
        return result;
    }

    public void cleanup() {
    }
}
