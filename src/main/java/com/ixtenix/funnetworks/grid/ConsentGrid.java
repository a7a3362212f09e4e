/*
 * Reads the consent settings from the stored "jsonResponse" data through Util.JSONToObj, which
 * maps the short JSON keys onto the fields below. When no data is stored or reading it fails, a
 * default instance stands in: consent not required, zero period and base time, and an empty
 * consent list.
 */
package com.ixtenix.funnetworks.grid;

import android.content.Context;

import com.ixtenix.funnetworks.util.NonObfuscatable;
import com.ixtenix.funnetworks.util.Util;

import org.codehaus.jackson.annotate.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/** The consent part of the stored grid: read anew on each getInstance, empty without a grid. */
public class ConsentGrid implements NonObfuscatable {
    @JsonProperty("cR")
    private boolean consentRequired;
    @JsonProperty("cVP")
    private long consentValidPeriod;
    @JsonProperty("cBT")
    private long consentBaseTime;
    /**
     * When the key is absent, this initializer leaves an empty list rather than null.
     */
    @JsonProperty("cL")
    private List<GridConsentDto> gridConsents = new ArrayList<>();

    /**
     * Nothing is cached, so each call parses the stored data again and picks up changes to it.
     */
    public static ConsentGrid getInstance(Context context) {
        try {
            ConsentGrid grid = Util.JSONToObj(context, "jsonResponse", ConsentGrid.class);
            return grid != null ? grid : new ConsentGrid();
        } catch (Exception e) {
            return new ConsentGrid();
        }
    }

    public boolean isConsentRequired() { return consentRequired; }

    public long getConsentValidPeriod() { return consentValidPeriod; }

    public long getConsentBaseTime() { return consentBaseTime; }

    public List<GridConsentDto> getGridConsents() { return gridConsents; }
}
