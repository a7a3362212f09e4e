/*
 * Pulls parts out of a bid response held as Jackson JsonNode: the "bid" array, the "seatbid"
 * array, or one chosen bid from "bid". Absent keys, a null node and, for getBid and
 * parseListOfSeatBids, an empty array give null rather than an exception.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ArrayNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RtbResponseParser {

    private static final String TARGETING_PARAMS_KEY_PREBID = "prebid";
    private static final String TARGETING_PARAMS_KEY_TARGETING = "targeting";
    private static final String TARGETING_PARAMS_KEY_BID = "bid";
    private static final String TARGETING_PARAMS_KEY_SEATBID = "seatbid";
    private static final String TARGETING_PARAMS_KEY_EXT = "ext";
    public static final String TARGETING_PARAMS_SIZE = "hb_size";
    private static final String PARAMS_KEY_SEAT = "seat";
    private static final String PARAMS_KEY_PRICE = "price";
    private Logger LOGGER = LoggerFactory.getLogger("navidad");

    /**
     * Picks the last bid in array order whose ext.prebid.targeting is present and non-empty; price
     * plays no part. For bids [A with targeting, B without ext, C with targeting] it returns C. If
     * no bid qualifies it returns null.
     */
    private JsonNode getWinningBid(ArrayNode arrayNode) {
        JsonNode winningBidNode = null;
        for (JsonNode jsonNode : arrayNode) {

            JsonNode ext = jsonNode.get(TARGETING_PARAMS_KEY_EXT);
            if (isJsonNodeNullOrMissingValue(ext, TARGETING_PARAMS_KEY_PREBID)) {
                continue;
            }

            JsonNode prebid = ext.get(TARGETING_PARAMS_KEY_PREBID);
            if (isJsonNodeNullOrMissingValue(prebid, TARGETING_PARAMS_KEY_TARGETING)) {
                continue;
            }

            JsonNode targeting = prebid.get(TARGETING_PARAMS_KEY_TARGETING);
            // For an object node size() counts its fields, so a targeting of {} is skipped like a
            // missing one.
            if (targeting == null || targeting.size() == 0) {
                continue;
            }

            winningBidNode = jsonNode;
        }
        return winningBidNode;
    }

    private boolean isArrayNodeNullOrEmpty(ArrayNode arrayNode) {
        return arrayNode == null || arrayNode.size() == 0;

    }

    private boolean isJsonNodeNullOrMissingValue(JsonNode jsonNode, String key) {
        return jsonNode == null || !jsonNode.has(key);
    }

    /**
     * Reads "bid" at the top level of the node passed in. Only a NullPointerException is caught,
     * so a "bid" value that is not an array throws ClassCastException from the cast out of this
     * method.
     */
    public JsonNode getBid(JsonNode json) {

        try {
            if (isJsonNodeNullOrMissingValue(json, TARGETING_PARAMS_KEY_BID)) {
                return null;
            }
            ArrayNode arrayNode = (ArrayNode) json.get(TARGETING_PARAMS_KEY_BID);
            if (isArrayNodeNullOrEmpty(arrayNode)) {
                return null;
            }
            return getWinningBid(arrayNode);
        } catch (NullPointerException e) {
            LOGGER.error(e.getLocalizedMessage(), "Error occurred whilst trying to parse ad data", e);
        }
        return null;
    }

    /**
     * Unlike the other two readers, it returns an empty "bid" array as-is and has no try block
     * around the cast.
     */
    public ArrayNode parseListOfBids(JsonNode json) {
        if (isJsonNodeNullOrMissingValue(json, TARGETING_PARAMS_KEY_BID)) {
            return null;
        }
        return (ArrayNode) json.get(TARGETING_PARAMS_KEY_BID);
    }

    /**
     * Any exception, including a failed cast when "seatbid" is not an array, is logged at debug
     * level and yields null.
     */
    public ArrayNode parseListOfSeatBids(JsonNode json) {
        try {
            if (isJsonNodeNullOrMissingValue(json, TARGETING_PARAMS_KEY_SEATBID)) {
                return null;
            }
            ArrayNode arrayNode = (ArrayNode) json.get(TARGETING_PARAMS_KEY_SEATBID);
            if (isArrayNodeNullOrEmpty(arrayNode)) {
                return null;
            }
            return arrayNode;

        } catch (Exception e) {
            LOGGER.debug("Error occurred whilst trying to parse ad data", e);
        }

        return null;
    }

}
