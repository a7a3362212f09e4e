/*
 * Describes the device of an OpenRTB bid request for Jackson to write as JSON. All fields but
 * mccmnc are final and set through the constructor, and mccmnc can only be set afterwards through
 * its setter.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/** The device of an OpenRTB bid request. */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class Device {
    @JsonProperty("devicetype") public final int deviceType;
    @JsonProperty("dnt") public final int dnt;
    @JsonProperty("lmt") public final int lmt;
    @JsonProperty("h") public final int h;
    @JsonProperty("w") public final int w;
    @JsonProperty("ppi") public final int ppi;
    @JsonProperty("hwv") public final String hwv;
    @JsonProperty("ifa") public final String ifa;
    @JsonProperty("js") public final int js;
    @JsonProperty("language") public final String language;
    @JsonProperty("make") public final String make;
    @JsonProperty("model") public final String model;
    @JsonProperty("os") public final String os;
    @JsonProperty("osv") public final String osv;
    @JsonProperty("ua") public final String ua;
    @JsonProperty("connectiontype") public final int connectionType;
    @JsonProperty("geo") public final Location geo;
    /**
     * The constructor does not set it, so it stays null, and is omitted from the JSON, until the
     * setter runs.
     */
    private String mccmnc;

    /**
     * Arguments go to the fields in their declared order; the int fields are always written, while
     * null strings and a null geo are omitted by the NON_NULL inclusion.
     */
    public Device(int deviceType, int dnt, int lmt, int h, int w, int ppi, String hwv, String ifa, int js, String language, String make,
                  String model, String os, String osv, String ua, int connectionType, Location geo) {
        this.deviceType = deviceType;
        this.dnt = dnt;
        this.lmt = lmt;
        this.h = h;
        this.w = w;
        this.ppi = ppi;
        this.hwv = hwv;
        this.ifa = ifa;
        this.js = js;
        this.language = language;
        this.make = make;
        this.model = model;
        this.os = os;
        this.osv = osv;
        this.ua = ua;
        this.connectionType = connectionType;
        this.geo = geo;
    }

    /**
     * The getter carries the JSON name, so the value is written as mccmnc, and it is omitted while
     * null.
     */
    @JsonProperty("mccmnc")
    public String getMobileCountryCodeAndMobileNetworkCode() {
        return mccmnc;
    }

    public void setMobileCountryCodeAndMobileNetworkCode(String mccmnc) {
        this.mccmnc = mccmnc;
    }
}
