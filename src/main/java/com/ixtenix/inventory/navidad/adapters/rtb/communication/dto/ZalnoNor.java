/*
 * Models the top-level bid request as a mutable bean: callers fill it through setters, and Jackson
 * writes each getter under its annotated key (imp, tmax, regs, ext and so on). Every field is an
 * object type, so any field left unset is absent from the JSON under the NON_NULL rule.
 * Regulations and extension are raw JsonNode trees, so their contents go out exactly as the caller
 * built them, with no typed model in between.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

import java.util.List;

/** An OpenRTB bid request, as ZalnoNorPayload.Builder fills it. */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class ZalnoNor {
    private String id;
    private List<Impression> impressions;
    private App app;
    private Device device;
    private User user;
    /**
     * Boxed Integer, so an unset test flag is omitted instead of being sent as 0.
     */
    private Integer test;
    /**
     * Written as tmax. Being boxed, a null value leaves the time limit out of the request
     * entirely.
     */
    private Integer maxExchangeTimeMillis;
    private JsonNode regulations;
    private JsonNode extension;

    @JsonProperty("id")
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @JsonProperty("imp")
    public List<Impression> getImpressions() {
        return impressions;
    }

    public void setImpressions(List<Impression> impressions) {
        this.impressions = impressions;
    }

    @JsonProperty("app")
    public App getApp() {
        return app;
    }

    public void setApp(App app) {
        this.app = app;
    }

    @JsonProperty("device")
    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    @JsonProperty("user")
    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    @JsonProperty("test")
    public Integer getTest() {
        return test;
    }

    public void setTest(Integer test) {
        this.test = test;
    }

    @JsonProperty("tmax")
    public Integer getMaxExchangeTimeMillis() {
        return maxExchangeTimeMillis;
    }

    public void setMaxExchangeTimeMillis(Integer maxExchangeTimeMillis) {
        this.maxExchangeTimeMillis = maxExchangeTimeMillis;
    }

    @JsonProperty("regs")
    public JsonNode getRegulations() {
        return regulations;
    }

    public void setRegulations(JsonNode regulations) {
        this.regulations = regulations;
    }

    @JsonProperty("ext")
    public JsonNode getExtension() {
        return extension;
    }

    public void setExtension(JsonNode extension) {
        this.extension = extension;
    }
}
