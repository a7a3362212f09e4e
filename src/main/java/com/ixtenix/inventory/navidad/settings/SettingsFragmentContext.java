package com.ixtenix.inventory.navidad.settings;

import org.json.JSONObject;

/** What a settings fragment opens with: the ad unit or ad selector it shows, as JSON. */
public class SettingsFragmentContext {
    private final JSONObject jsonObject;

    public SettingsFragmentContext(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }
}
