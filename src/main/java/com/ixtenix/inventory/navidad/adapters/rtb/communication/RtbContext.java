/*
 * Holds the result of one header-bidding round for a request as a mutable set of values that RTB
 * code fills through setters and reads later: the winning seat bid, its bidder, price, creative,
 * impression links, event data, the id of the RTB adapter that ran the auction, the time the bid
 * stays valid, or the error. Nothing here checks that the values agree with each other, so whoever
 * fills it decides which fields are set.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication;

import com.ixtenix.inventory.navidad.adapters.rtb.payloads.RtbBidderPayload;
import com.ixtenix.inventory.navidad.core.common.AdRequestError;

import org.codehaus.jackson.JsonNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A header-bidding round for a request: the winning seat bid with its bidder, price, creative,
 * impression links and validity, the custom targeting that its bids add, or the error.
 */
public class RtbContext {
    /**
     * Null until the first addCustomTargeting call; the getter returns that null rather than an
     * empty map.
     */
    private Map<String, List<String>> customTargeting;
    private AdRequestError error;
    private long price;
    private Map<String, String> eventData;
    private String rtbAdAdapterId;
    private JsonNode seatBid;
    private RtbBidderPayload bidder;
    /**
     * Zero until the setter runs.
     */
    private long dataValidTimestampMillis;
    private String creative;
    private List<String> impressionLinks;

    public Map<String, List<String>> getCustomTargeting() {
        return customTargeting;
    }

    /** Adds each targeting value under its key. */
    public void addCustomTargeting(Map<String, Object> targeting) {
        // Created lazily, so a context that never gets targeting keeps the field null.
        if (customTargeting == null) {
            customTargeting = new HashMap<>();
        }
        for (Map.Entry<String, Object> entry : targeting.entrySet()) {
            // Values are appended, not replaced: adding {k: 1} and then {k: 2} gives k -> ["1",
            // "2"], and the same value added twice is kept twice.
            List<String> values = customTargeting.get(entry.getKey());
            if (values == null) {
                values = new ArrayList<>();
                customTargeting.put(entry.getKey(), values);
            }
            // String.valueOf turns a null value into the text "null" rather than skipping it.
            values.add(String.valueOf(entry.getValue()));
        }
    }

    public AdRequestError getError() {
        return error;
    }

    public void setError(AdRequestError error) {
        this.error = error;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public Map<String, String> getEventData() {
        return eventData;
    }

    public void setEventData(Map<String, String> eventData) {
        this.eventData = eventData;
    }

    public String getRtbAdAdapterId() {
        return rtbAdAdapterId;
    }

    public void setRtbAdAdapterId(String rtbAdAdapterId) {
        this.rtbAdAdapterId = rtbAdAdapterId;
    }

    public JsonNode getSeatBid() {
        return seatBid;
    }

    public void setSeatBid(JsonNode seatBid) {
        this.seatBid = seatBid;
    }

    public RtbBidderPayload getBidder() {
        return bidder;
    }

    public void setBidder(RtbBidderPayload bidder) {
        this.bidder = bidder;
    }

    public long getDataValidTimestampMillis() {
        return dataValidTimestampMillis;
    }

    public void setDataValidTimestampMillis(long dataValidTimestampMillis) {
        this.dataValidTimestampMillis = dataValidTimestampMillis;
    }

    public String getCreative() {
        return creative;
    }

    public void setCreative(String creative) {
        this.creative = creative;
    }

    public List<String> getImpressionLinks() {
        return impressionLinks;
    }

    public void setImpressionLinks(List<String> impressionLinks) {
        this.impressionLinks = impressionLinks;
    }
}
