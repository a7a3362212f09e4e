/*
 * Builds the bid request body and sends it through an RtbFetcher. The bidder fills a
 * ZalnoNorPayload.Builder; the built JSON string is parsed back into a JsonNode and merged with
 * the OpenZalnoNor node carried by the CyneTraPayload. An IOException during building or sending,
 * or a null body, is not thrown to the caller. Instead it comes back as an RtbResponse holding an
 * AdRequestError with SDK_INTERNAL_ERROR.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication;

import com.ixtenix.inventory.api.core.AdAdapterLoadErrors;
import com.ixtenix.inventory.api.o7.RemoteConfigService;
import com.ixtenix.inventory.navidad.adapters.rtb.communication.payloadprovider.RtbBidder;
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.CyneTraPayload;
import com.ixtenix.inventory.navidad.core.common.AdRequestError;

import java.io.IOException;

import org.codehaus.jackson.JsonNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RtbClientImpl implements RtbClient {

    private final Logger LOGGER = LoggerFactory.getLogger("navidad");

    /**
     * Returns null before any builder work when the payload has no OpenZalnoNor node. Otherwise
     * the payload's node is passed first and the builder's node second to Utils.mergeJsonNode.
     */
    private JsonNode generateRequestBody(RtbBidder rtbBidder, CyneTraPayload cyneTraPayload, RemoteConfigService remoteConfigService) throws IOException {
        if (cyneTraPayload.getOpenZalnoNor() == null) return null;
        ZalnoNorPayload.Builder hbRequestPayloadBuilder = new ZalnoNorPayload.Builder(remoteConfigService);
        rtbBidder.prepareRequestPayload(hbRequestPayloadBuilder);
        String hbRequestPayloadJsonStr = hbRequestPayloadBuilder.build();
        JsonNode hbRequestPayloadJsonNode = remoteConfigService.deserializeJsonString(hbRequestPayloadJsonStr, JsonNode.class);
        return Utils.mergeJsonNode(cyneTraPayload.getOpenZalnoNor(), hbRequestPayloadJsonNode);
    }

    @Override
    public RtbResponse preLoadData(RtbFetcher hbFetcher, RtbBidder rtbBidder, CyneTraPayload cyneTraPayload, RemoteConfigService remoteConfigService) {
        JsonNode requestPayload;
        try {
            requestPayload = generateRequestBody(rtbBidder, cyneTraPayload, remoteConfigService);
        } catch (IOException e) {
            LOGGER.error("HB call failed.", e);
            return new RtbResponse(new AdRequestError(AdAdapterLoadErrors.SDK_INTERNAL_ERROR, e.getMessage()));
        }

        // generateRequestBody returns null when the CyneTraPayload has no OpenZalnoNor node. That
        // case gets a fixed message, and the fetcher is never called.
        if (requestPayload == null) {
            String errorMsg = "Body for request is null.";
            LOGGER.error("HB call failed, body for request is null.");
            return new RtbResponse(new AdRequestError(AdAdapterLoadErrors.SDK_INTERNAL_ERROR, errorMsg));
        }

        RtbResponse response;
        try {
            // fetch maps HTTP status codes to an RtbResponse itself, so only an IOException from
            // the network call or body read lands in the catch below.
            response = hbFetcher.fetch(requestPayload, remoteConfigService);
        } catch (IOException e) {
            LOGGER.error("HB call failed.", e);
            response = new RtbResponse(new AdRequestError(AdAdapterLoadErrors.SDK_INTERNAL_ERROR, e.getMessage()));
        }

        return response;
    }
}
