/*
 * Turns a header-bidding RTB response into one winning RtbContext, and fills the outgoing request
 * payload. prepareRequestPayload writes the device, app, ext, imp, regs and user sections from
 * RtbParameterProvider. It then passes the same builder to each bidder adapter in the list.
 * getWinningContext walks the seatbid and bid JSON and picks the first bid whose prebid targeting
 * names a bidder configured in the CyneTraPayload that has a usable renderer. It copies that bid's
 * price, creative, targeting and impression links into the context. Failures are reported through
 * the context's error instead of being thrown.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication.payloadprovider;

import android.content.Context;

import com.ixtenix.inventory.api.core.AdAdapterLoadErrors;
import com.ixtenix.inventory.api.core.AdTypes;
import com.ixtenix.inventory.api.o7.RemoteConfigService;
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbContext;
import com.ixtenix.inventory.navidad.adapters.rtb.communication.ZalnoNorPayload;
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbResponse;
import com.ixtenix.inventory.navidad.adapters.rtb.communication.RtbResponseParser;
import com.ixtenix.inventory.navidad.adapters.rtb.creative.CreativeSize;
import com.ixtenix.inventory.navidad.adapters.rtb.creative.RtbRenderers;
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.CyneTraPayload;
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.RtbBidderPayload;
import com.ixtenix.inventory.navidad.core.common.AdRequestError;
import com.ixtenix.inventory.navidad.o7.be.AdAdapterFactoryImpls;
import com.ixtenix.inventory.navidad.o7.be.AdProviderIds;
import com.ixtenix.inventory.navidad.o7.be.CreativeContentTypes;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * All collaborators are fixed at construction, and no field changes afterwards, so every call
 * works from the same configuration.
 */
public class GenericBidder implements RtbBidder {
    protected final Logger LOGGER = LoggerFactory.getLogger("navidad");

    private static final String EXT_PREBID = "prebid";
    private static final String BID_EXT = "ext";
    private static final String BID_PRICE = "price";
    private static final String BID_ADM = "adm";
    private static final String TARGETING_HB_BIDDER = "hb_bidder";
    private static final String PREBID_IMPRESSIONS = "impressions";
    private static final String PREBID_TARGETING = "targeting";

    private boolean testMode;
    private RtbParameterProvider rtbParameterProvider;
    private Context context;
    /**
     * Supplies the bidder map keyed by the hb_bidder targeting value and the validity period given
     * to a winning bid.
     */
    private CyneTraPayload cyneTraPayload;
    private CreativeSize creativeSize;
    private AdTypes adType;
    private String rtbAdAdapterId;
    /**
     * Adapters that add their own parameters after the common ones in prepareRequestPayload.
     */
    private List<RtbBidder> rtbBidderAdaptersList;
    private RemoteConfigService remoteConfigService;
    /**
     * Together with each bidder's renderer IDs, decides whether a bid can be rendered; see
     * getRenderTypeForProvider.
     */
    private AdAdapterFactoryImpls adAdapterFactoryImplementation;
    private CreativeContentTypes creativeContentType;

    public GenericBidder(
            boolean testMode,
            RtbParameterProvider rtbParameterProvider,
            Context context,
            CyneTraPayload cyneTraPayload,
            CreativeSize creativeSize,
            AdTypes adType,
            List<RtbBidder> rtbBidderAdaptersList,
            String rtbAdAdapterId,
            RemoteConfigService remoteConfigService,
            AdAdapterFactoryImpls adAdapterFactoryImplementation,
            CreativeContentTypes creativeContentType) {
        this.testMode = testMode;
        this.rtbParameterProvider = rtbParameterProvider;
        this.context = context;
        this.cyneTraPayload = cyneTraPayload;
        this.creativeSize = creativeSize;
        this.adType = adType;
        this.rtbAdAdapterId = rtbAdAdapterId;
        this.remoteConfigService = remoteConfigService;
        this.rtbBidderAdaptersList = rtbBidderAdaptersList;
        this.adAdapterFactoryImplementation = adAdapterFactoryImplementation;
        this.creativeContentType = creativeContentType;
    }

    /**
     * Builds the event-tracking map for a winning bid. With null targeting the map comes back
     * empty, before id and price are read. A missing id or price becomes an empty string, and the
     * price is written as a double, so 1.75 gives "1.75".
     */
    private Map<String, String> getEventData(Map<String, Object> targeting, JsonNode bid) {
        Map<String, String> eventData = new HashMap<>();

        if (targeting == null) {
            return eventData;
        }

        eventData.put("id", bid.get("id") != null ? bid.get("id").getTextValue() : "");
        eventData.put("winningBid", bid.get(BID_PRICE) != null ? String.valueOf(bid.get(BID_PRICE).getDoubleValue()) : "");
        // Values under the hb_cache keys must be JSON strings. The casts throw ClassCastException
        // for any other type.
        if (targeting.containsKey(TARGETING_HB_BIDDER)) {
            // String.valueOf accepts any value type here; getWinningContext then overwrites this
            // key with the raw JSON text of hb_bidder.
            eventData.put("revenuePartner", String.valueOf(targeting.get(TARGETING_HB_BIDDER)));
        }
        if (targeting.containsKey("hb_cache_host")) {
            eventData.put("cacheHost", (String) targeting.get("hb_cache_host"));
        }
        if (targeting.containsKey("hb_cache_id")) {
            eventData.put("cacheId", (String) targeting.get("hb_cache_id"));
        }
        if (targeting.containsKey("hb_cache_path")) {
            eventData.put("cachePath", (String) targeting.get("hb_cache_path"));
        }

        return eventData;
    }

    /**
     * Chooses how a bid from this bidder would be rendered by scanning its renderer IDs in order.
     * For HB, the first ID with the adx prefix gives PREBID_TARGETING_RENDERER and the first with
     * the o7hb prefix gives ADM_RENDERER; other IDs are skipped. For S2S, the first ID of any kind
     * gives ADM_RENDERER. A null or empty list, no matching prefix, or any other adapter type
     * gives null, which getWinningContext treats as an unusable bid.
     */
    private RtbRenderers getRenderTypeForProvider(AdAdapterFactoryImpls adapterType, RtbBidderPayload bidderPayload) {
        List<String> renderersIds = bidderPayload.getRendererIds();
        if (renderersIds != null) {
            for (String renderer : renderersIds) {
                if (adapterType == AdAdapterFactoryImpls.HB) {
                    if (renderer.startsWith(AdProviderIds.adx)) {
                        return RtbRenderers.PREBID_TARGETING_RENDERER;
                    } else if (renderer.startsWith(AdProviderIds.o7hb)) {
                        return RtbRenderers.ADM_RENDERER;
                    }
                } else if (adapterType == AdAdapterFactoryImpls.S2S) {
                    return RtbRenderers.ADM_RENDERER;
                }
            }
        }
        return null;
    }

    /**
     * Returns a context in every case, and callers tell success from failure by whether an error
     * was set. A null response maps to SDK_INTERNAL_ERROR, and an error already carried by the
     * response is passed on unchanged.
     */
    @Override
    public RtbContext getWinningContext(RtbResponse response) {
        LOGGER.debug("getWinningContext() - Entry");
        RtbContext winningContext = new RtbContext();

        if (response == null) {
            LOGGER.warn("getWinningContext() - Rtb response is null.");
            AdRequestError error = new AdRequestError(AdAdapterLoadErrors.SDK_INTERNAL_ERROR, "Rtb response is null.");
            winningContext.setError(error);
            LOGGER.debug("getWinningContext() - Exit");
            return winningContext;
        }

        if (response.getError() != null) {
            LOGGER.warn("getWinningContext() - {}", response.getError().getErrorMessage());
            winningContext.setError(response.getError());
            LOGGER.debug("getWinningContext() - Exit");
            return winningContext;
        }

        RtbResponseParser parser = new RtbResponseParser();

        // Seat bids are visited in order and the first qualifying bid wins, so a later seat never
        // beats an earlier one, whatever the price.
        ArrayNode listOfSeatBids = parser.parseListOfSeatBids(response.getAdData());
        if (listOfSeatBids != null) {
            for (JsonNode rtbSeatBid : listOfSeatBids) {
                ArrayNode listOfBids = parser.parseListOfBids(rtbSeatBid);
                // A seat with no bids ends the whole search with NO_FILL, even if later seats hold
                // bids.
                if (listOfBids == null || listOfBids.size() == 0) {
                    LOGGER.warn("getWinningContext() - Missing bid in RTB response.");
                    AdRequestError error = new AdRequestError(AdAdapterLoadErrors.NO_FILL, "Missing bid in RTB response.");
                    winningContext.setError(error);
                    LOGGER.debug("getWinningContext() - Exit");
                    return winningContext;
                }
                // Each continue below moves on to the next bid. A bid is skipped for a missing
                // ext, ext.prebid or prebid.targeting, for unreadable targeting, for no hb_bidder
                // key, for an hb_bidder not configured in the payload, or for a bidder with no
                // renderer.
                for (JsonNode rtbBid : listOfBids) {
                    JsonNode rtbBidExt = rtbBid.get(BID_EXT);
                    if (rtbBidExt == null) {
                        continue;
                    }
                    JsonNode prebidNode = rtbBidExt.get(EXT_PREBID);
                    if (prebidNode == null) {
                        continue;
                    }
                    JsonNode targetingNode = prebidNode.get(PREBID_TARGETING);
                    if (targetingNode == null) {
                        continue;
                    }
                    Map<String, Object> targetingMap;
                    try {
                        // The whole targeting object is deserialized so that every key, not only
                        // hb_bidder, is attached later as custom targeting.
                        targetingMap = remoteConfigService.deserializeJsonString(targetingNode.toString(), Map.class);
                    } catch (IOException e) {
                        LOGGER.error("Targeting params deserialization error.", e);
                        continue;
                    }
                    JsonNode tmpNode = targetingNode.get(TARGETING_HB_BIDDER);
                    if (tmpNode == null) {
                        continue;
                    }

                    Map<String, String> eventData = getEventData(targetingMap, rtbBid);
                    eventData.put("revenuePartner", tmpNode.asText());

                    // The hb_bidder text must match a key of the configured bidder map exactly;
                    // for example, targeting hb_bidder "abc" needs an entry under "abc".
                    RtbBidderPayload rtbBidderPayload = cyneTraPayload.getBidders().get(tmpNode.asText());
                    if (rtbBidderPayload == null) {
                        continue;
                    }

                    // The renderer itself is not kept; only whether one exists decides if the bid
                    // qualifies.
                    if (getRenderTypeForProvider(adAdapterFactoryImplementation, rtbBidderPayload) == null) {
                        continue;
                    }

                    // asLong drops the fractional part, so a price of 1.75 is stored as 1 while
                    // the event data keeps "1.75". A missing price becomes 0.
                    winningContext.setPrice(rtbBid.get(BID_PRICE) != null ? rtbBid.get(BID_PRICE).asLong() : 0L);
                    winningContext.setEventData(eventData);
                    winningContext.setRtbAdAdapterId(rtbAdAdapterId);
                    winningContext.setSeatBid(rtbSeatBid);
                    winningContext.setBidder(rtbBidderPayload);
                    // Validity is measured from the moment of parsing; for example, a period of
                    // 300 seconds gives the current time plus 300000 ms.
                    winningContext.setDataValidTimestampMillis(System.currentTimeMillis() + cyneTraPayload.getHbValidPeriodSeconds() * 1000);
                    winningContext.addCustomTargeting(targetingMap);

                    // Without an adm field the creative stays unset, and the bid is still returned
                    // as the winner.
                    JsonNode admNode = rtbBid.get(BID_ADM);
                    if (admNode != null) {
                        winningContext.setCreative(admNode.asText());
                    }

                    // A failure to read the impression links is logged but does not undo the win;
                    // the context is returned without them.
                    JsonNode impressionNode = prebidNode.get(PREBID_IMPRESSIONS);
                    if (impressionNode != null) {
                        try {
                            List<String> impressions = remoteConfigService.deserializeJsonString(impressionNode.toString(), List.class);
                            winningContext.setImpressionLinks(impressions);
                        } catch (IOException e) {
                            LOGGER.error("Impression links deserialization error.", e);
                        }
                    }

                    LOGGER.debug("getWinningContext() - Exit");
                    return winningContext;
                }
            }
        }

        // Reached when there are no seat bids at all, or when no bid passed every check.
        LOGGER.warn("getWinningContext() - Missing prebid data in RTB response.");
        AdRequestError error = new AdRequestError(AdAdapterLoadErrors.NO_FILL, "Missing prebid data in RTB response.");
        winningContext.setError(error);
        LOGGER.debug("getWinningContext() - Exit");
        return winningContext;
    }

    @Override
    public ZalnoNorPayload.Builder prepareRequestPayload(ZalnoNorPayload.Builder payloadBuilder) {
        // The common sections are written first and each adapter then receives the same builder,
        // so adapter parameters are applied after these values. The package name goes into both
        // app and ext, and the 1/0 GDPR flag is turned into a boolean for regs.
        payloadBuilder
                .isInTestMode(testMode)
                .maxExchangeTimeMillis(rtbParameterProvider.getMaxExchangeTimeMillis())
                .id(rtbParameterProvider.getRequestId())
                .device(
                        rtbParameterProvider.getDeviceType(),
                        rtbParameterProvider.getDoNotTrack(),
                        rtbParameterProvider.getLimitAdTracking(),
                        rtbParameterProvider.getFullScreenDipHeight(context),
                        rtbParameterProvider.getFullScreenDipWidth(context),
                        rtbParameterProvider.getDensityAsDotsPerInch(context),
                        rtbParameterProvider.getDeviceHardwareVersion(),
                        rtbParameterProvider.getIFA(),
                        rtbParameterProvider.getJS(),
                        rtbParameterProvider.getBrowserLanguage(),
                        rtbParameterProvider.getDeviceMake(),
                        rtbParameterProvider.getDeviceModel(),
                        rtbParameterProvider.getDeviceOS(),
                        rtbParameterProvider.getDeviceOSVersion(),
                        rtbParameterProvider.getBrowserUserAgent(),
                        rtbParameterProvider.getDeviceConnectionType(context),
                        rtbParameterProvider.getUserCountry())
                .app(
                        rtbParameterProvider.getPackageName(context),
                        rtbParameterProvider.getApplicationDomain(context),
                        rtbParameterProvider.getApplicationName(context),
                        rtbParameterProvider.getPublisherName(),
                        rtbParameterProvider.getPublisherDomain())
                .ext(
                        rtbParameterProvider.getInstalledApps(),
                        rtbParameterProvider.getUid(),
                        rtbParameterProvider.getPackageName(context),
                        rtbParameterProvider.getLibraryVersion(),
                        rtbParameterProvider.getGdprConsentsForBidders(cyneTraPayload.getBidders()),
                        rtbParameterProvider.getDevicePlatform())
                .imp(
                        rtbParameterProvider.getImpId(),
                        rtbParameterProvider.isVideo(creativeContentType),
                        creativeSize,
                        rtbParameterProvider.isFullScreen(adType),
                        rtbParameterProvider.getTagId(context, adType),
                        rtbParameterProvider.getBannerApi(),
                        rtbParameterProvider.getBannerPositionOnScreen(),
                        rtbParameterProvider.getMimes(),
                        rtbParameterProvider.getProtocols(),
                        rtbParameterProvider.getVideoPositionOnScreen(),
                        rtbParameterProvider.getVideoApi())
                .regs(
                        rtbParameterProvider.getGdprFlag() == 1,
                        rtbParameterProvider.isPelneFenPassed())
                .user(
                        rtbParameterProvider.getYearOfBirth(),
                        rtbParameterProvider.getGender());

        // Let each bidder adapter add its own parameters
        for (RtbBidder bidder : rtbBidderAdaptersList) {
            // Each adapter's return value is ignored; the shared builder carries their changes.
            bidder.prepareRequestPayload(payloadBuilder);
        }

        return payloadBuilder;
    }
}
