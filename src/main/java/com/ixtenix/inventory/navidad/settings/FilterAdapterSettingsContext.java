package com.ixtenix.inventory.navidad.settings;

import org.json.JSONArray;

/**
 * Opens the filter list of one provider: its filters, and the parts of the preference key that
 * each filter's switch is stored under (prefix, ad unit, ad selector). The provider's own switch
 * is keyed by its id; its filters' switches are not.
 */
public class FilterAdapterSettingsContext extends SettingsFragmentContext {
    private final JSONArray jsonArray;
    private final String preferencesPrefix;
    private final String adUnitType;
    private final String selectorType;

    public FilterAdapterSettingsContext(JSONArray jsonArray, String preferencesPrefix, String adUnitType, String selectorType, String providerId) {
        super(null);
        this.jsonArray = jsonArray;
        this.preferencesPrefix = preferencesPrefix;
        this.adUnitType = adUnitType;
        this.selectorType = selectorType;
    }

    public JSONArray getJsonArray() {
        return jsonArray;
    }

    public String getPreferencesPrefix() {
        return preferencesPrefix;
    }

    public String getAdUnitType() {
        return adUnitType;
    }

    public String getSelectorType() {
        return selectorType;
    }
}
