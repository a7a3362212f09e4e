package com.ixtenix.inventory.navidad.settings;

/** The settings screen that the settings fragments hand their clicks to, by preference key. */
public interface SettingsActivityInterface {
    void onPreferenceTreeClick(String key);

    void onPreferenceTreeClick(String key, SettingsFragmentContext fragmentContext);
}
