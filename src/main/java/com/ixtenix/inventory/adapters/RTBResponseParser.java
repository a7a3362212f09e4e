/*
 * Pulls the price and targeting data out of a bid response tree shaped seatbid → bid → ext →
 * prebid → targeting. parsePrice and parseTargetingParams both walk the tree with the two
 * null/missing helpers. Each returns null, instead of throwing, when a level is missing or an
 * exception is caught; caught exceptions are logged. parseTargetingParams also packs selected bid
 * fields into a JSON string through parseAdJsonData and adds it to the returned map under
 * "adObjectData". Both methods use the shared mapper from RTBObjectMapperProvider.
 */
package com.ixtenix.inventory.adapters;

import com.ixtenix.funnetworks.util.Logger;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;
import org.codehaus.jackson.type.TypeReference;

public class RTBResponseParser {

    private static final String TAG = Logger.createTag(RTBResponseParser.class);

    private static final String TARGETING_PARAMS_KEY_SEATBID = "seatbid";
    private static final String TARGETING_PARAMS_KEY_BID = "bid";
    private static final String TARGETING_PARAMS_KEY_EXT = "ext";
    private static final String TARGETING_PARAMS_KEY_PREBID = "prebid";
    private static final String TARGETING_PARAMS_KEY_TARGETING = "targeting";

    private static final String AD_OBJECT_DATA = "adObjectData";
    private static final String AD_OBJECT_DATA_HB = "HB";
    private static final String AD_OBJECT_DATA_ID = "id";
    private static final String AD_OBJECT_DATA_IMPID = "impid";
    private static final String AD_OBJECT_DATA_PRICE = "price";
    private static final String AD_OBJECT_DATA_TYPE = "type";
    private static final String AD_OBJECT_DATA_PREBID = "prebid";
    private static final String AD_OBJECT_DATA_TARGETING = "targeting";

    private static final String PARAMS_KEY_PRICE = "price";

    private boolean isArrayNodeEmptyOrNull(ArrayNode index) {
        // True for a null or zero-length array, so after a false result index 0 can be read.
        return (index == null || index.size() == 0);
    }

    private boolean isJsonNodeNullOrMissingValue(JsonNode jsonNode, String key) {
        // has(key) finds only fields of an object node, so an array or value node in that position
        // also counts as missing.
        return (jsonNode == null || !jsonNode.has(key));
    }

    /**
     * Example: bid id "b1", impid "1", price 0.5, targeting {"hb_pb":"0.50"} and prebid type
     * "banner" give the string
     * {"HB":{"id":"b1","impid":"1","price":0.5,"prebid":{"targeting":{"hb_pb":"0.50"},"type":"banner"}}}.
     */
    private String parseAdJsonData(JsonNode bid, JsonNode targeting, JsonNode prebidNode) {
        ObjectMapper objectMapper = RTBObjectMapperProvider.getObjectMapper();
        ObjectNode params = objectMapper.createObjectNode();
        ObjectNode hbNode = objectMapper.createObjectNode();
        ObjectNode adObjectDataPrebidNode = objectMapper.createObjectNode();

        hbNode.put(AD_OBJECT_DATA_ID, bid.get(AD_OBJECT_DATA_ID));
        hbNode.put(AD_OBJECT_DATA_IMPID, bid.get(AD_OBJECT_DATA_IMPID));
        hbNode.put(AD_OBJECT_DATA_PRICE, bid.get(AD_OBJECT_DATA_PRICE));

        adObjectDataPrebidNode.put(AD_OBJECT_DATA_TARGETING, targeting);
        adObjectDataPrebidNode.put(AD_OBJECT_DATA_TYPE, prebidNode.get(AD_OBJECT_DATA_TYPE));

        hbNode.put(AD_OBJECT_DATA_PREBID, adObjectDataPrebidNode);
        params.put(AD_OBJECT_DATA_HB, hbNode);

        return params.toString();
    }

    /**
     * Reads only the first seatbid and that seatbid's first bid. Later seatbids are ignored, even
     * when the first one has no price.
     */
    protected Float parsePrice(JsonNode sdkResponseData) {
        try {
            if (isJsonNodeNullOrMissingValue(sdkResponseData, TARGETING_PARAMS_KEY_SEATBID)) {
                return null;
            }
            // If seatbid is present but not an array, this cast throws, and the catch returns
            // null.
            ArrayNode seatBidArray = (ArrayNode) sdkResponseData.get(TARGETING_PARAMS_KEY_SEATBID);
            if (isArrayNodeEmptyOrNull(seatBidArray)) {
                return null;
            }
            JsonNode seatBidArrayNode = seatBidArray.get(0);
            if (isJsonNodeNullOrMissingValue(seatBidArrayNode, TARGETING_PARAMS_KEY_BID)) {
                return null;
            }
            ArrayNode bidArray = (ArrayNode) seatBidArrayNode.get(TARGETING_PARAMS_KEY_BID);
            if (isArrayNodeEmptyOrNull(bidArray)) {
                return null;
            }
            JsonNode bidArrayNode = bidArray.get(0);
            if (isJsonNodeNullOrMissingValue(bidArrayNode, PARAMS_KEY_PRICE)) {
                return null;
            }
            // BigDecimal.valueOf goes through the double's shortest decimal string before
            // narrowing to float, e.g. 1.25 becomes 1.25f.
            return BigDecimal.valueOf(bidArrayNode.get(PARAMS_KEY_PRICE).getDoubleValue()).floatValue();
        } catch (Exception e) {
            Logger.error(TAG, "Error occurred whilst trying to parse ad data", e);
            return null;
        }
    }

    protected Map<String, String> parseTargetingParams(JsonNode sdkResponseData) {
        try {
            if (isJsonNodeNullOrMissingValue(sdkResponseData, TARGETING_PARAMS_KEY_SEATBID)) {
                // no ad available
                return null;
            }
            ArrayNode seatBidArray = (ArrayNode) sdkResponseData.get(TARGETING_PARAMS_KEY_SEATBID);
            if (isArrayNodeEmptyOrNull(seatBidArray)) {
                // no ad available
                return null;
            }

            // Unlike parsePrice, each seatbid is tried in order. The method returns at the first
            // seatbid whose first bid has ext.prebid.targeting. Bids after the first inside a
            // seatbid are never checked.
            for (JsonNode seatBidArrayNode : seatBidArray) {
                if (isJsonNodeNullOrMissingValue(seatBidArrayNode, TARGETING_PARAMS_KEY_BID)) {
                    // no ad available
                    continue;
                }
                ArrayNode bidArray = (ArrayNode) seatBidArrayNode.get(TARGETING_PARAMS_KEY_BID);
                if (isArrayNodeEmptyOrNull(bidArray)) {
                    // no ad available
                    continue;
                }
                JsonNode bidArrayNode = bidArray.get(0);
                if (isJsonNodeNullOrMissingValue(bidArrayNode, TARGETING_PARAMS_KEY_EXT)) {
                    // no ad available
                    continue;
                }
                JsonNode bidArrayNodeExt = bidArrayNode.get(TARGETING_PARAMS_KEY_EXT);
                if (isJsonNodeNullOrMissingValue(bidArrayNodeExt, TARGETING_PARAMS_KEY_PREBID)) {
                    // no ad available
                    continue;
                }
                JsonNode extArrayNodePrebid = bidArrayNodeExt.get(TARGETING_PARAMS_KEY_PREBID);
                if (isJsonNodeNullOrMissingValue(extArrayNodePrebid, TARGETING_PARAMS_KEY_TARGETING)) {
                    // no ad available
                    continue;
                }
                // If we reach this point we are sure that we can fetch an ad

                JsonNode targetingParamsNode = extArrayNodePrebid.get(TARGETING_PARAMS_KEY_TARGETING);
                String eventAdData = parseAdJsonData(bidArrayNode, targetingParamsNode, extArrayNodePrebid);
                ObjectMapper objectMapper = RTBObjectMapperProvider.getObjectMapper();
                // The targeting fields become the map entries. If targeting already holds an
                // "adObjectData" key, the put below overwrites it.
                Map<String, String> params = objectMapper
                        .readValue(targetingParamsNode, new TypeReference<HashMap<String, String>>() {
                        });
                params.put(AD_OBJECT_DATA, eventAdData);
                return params;
            }
        } catch (Exception e) {
            Logger.error(TAG, "Error occurred whilst trying to parse ad data", e);
        }
        // Reached when every seatbid was skipped, or after a caught exception.
        return null;
    }
}
