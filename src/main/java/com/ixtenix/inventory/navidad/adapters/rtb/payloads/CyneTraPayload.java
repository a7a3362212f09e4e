package com.ixtenix.inventory.navidad.adapters.rtb.payloads;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.ObjectMapper;

import java.util.Map;

/**
 * The in-house RTB adapter's ext map, under the names NavidAdConfigDeserializer gives it: the bid
 * server's url (rSU), the request template (bR), the bidders (bCs), test mode (t), the price
 * threshold (kvtT) and how long a bid stays valid (vPs).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CyneTraPayload {
    private String serverUrl;
    private JsonNode openZalnoNor;
    private Map<String, RtbBidderPayload> bidders;
    private boolean testMode;
    private long priceThreshold;
    private long hbValidPeriodSeconds;

    /** The payload from an adapter's payload map, whose keys are the field names above. */
    public static CyneTraPayload from(Map<String, ?> payload) {
        return new ObjectMapper().convertValue(payload, CyneTraPayload.class);
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public JsonNode getOpenZalnoNor() {
        return openZalnoNor;
    }

    public void setOpenZalnoNor(JsonNode openZalnoNor) {
        this.openZalnoNor = openZalnoNor;
    }

    public Map<String, RtbBidderPayload> getBidders() {
        return bidders;
    }

    public void setBidders(Map<String, RtbBidderPayload> bidders) {
        this.bidders = bidders;
    }

    public boolean isTestMode() {
        return testMode;
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    public long getPriceThreshold() {
        return priceThreshold;
    }

    public void setPriceThreshold(long priceThreshold) {
        this.priceThreshold = priceThreshold;
    }

    public long getHbValidPeriodSeconds() {
        return hbValidPeriodSeconds;
    }

    public void setHbValidPeriodSeconds(long hbValidPeriodSeconds) {
        this.hbValidPeriodSeconds = hbValidPeriodSeconds;
    }
}
