package com.ixtenix.inventory.navidad.adapters.rtb.communication.dto;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/** The device of an OpenRTB bid request. */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class Device {
    @JsonProperty("ip") public final String ip;
    @JsonProperty("osv") public final String osv;
    @JsonProperty("ifa") public final String ifa;
    @JsonProperty("dpi") public final int dpi;
    @JsonProperty("ppi") public final int ppi;
    @JsonProperty("pxratio") public final int pxratio;
    @JsonProperty("os") public final int os;
    @JsonProperty("connectiontype") public final int connectionType;
    @JsonProperty("make") public final String make;
    @JsonProperty("h") public final int h;
    @JsonProperty("w") public final int w;
    private String mccmnc;
    @JsonProperty("dnt") public final int dnt;
    @JsonProperty("geo") public final Location geo;
    @JsonProperty("carrier") public final String carrier;
    @JsonProperty("ua") public final String ua;
    @JsonProperty("model") public final String model;

    public Device(String ip, String osv, String ifa, int dpi, int ppi, int pxratio, int os, int connectionType, String make, int h, int w,
                  String mccmnc, int dnt, Location geo, String carrier, String ua, String model) {
        this.ip = ip;
        this.osv = osv;
        this.ifa = ifa;
        this.dpi = dpi;
        this.ppi = ppi;
        this.pxratio = pxratio;
        this.os = os;
        this.connectionType = connectionType;
        this.make = make;
        this.h = h;
        this.w = w;
        this.mccmnc = mccmnc;
        this.dnt = dnt;
        this.geo = geo;
        this.carrier = carrier;
        this.ua = ua;
        this.model = model;
    }

    @JsonProperty("mccmnc")
    public String getMobileCountryCodeAndMobileNetworkCode() {
        return mccmnc;
    }

    public void setMobileCountryCodeAndMobileNetworkCode(String mccmnc) {
        this.mccmnc = mccmnc;
    }
}
