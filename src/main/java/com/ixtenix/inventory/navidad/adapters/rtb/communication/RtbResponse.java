package com.ixtenix.inventory.navidad.adapters.rtb.communication;

import com.ixtenix.inventory.navidad.core.common.AdRequestError;

import org.codehaus.jackson.JsonNode;

/** The RTB server's answer: its bid response, or the error that took its place. */
public class RtbResponse {
    private JsonNode adData;
    private AdRequestError error;

    public RtbResponse(JsonNode adData) {
        this.adData = adData;
    }

    public RtbResponse(AdRequestError error) {
        this.error = error;
    }

    public JsonNode getAdData() {
        return adData;
    }

    public AdRequestError getError() {
        return error;
    }
}
