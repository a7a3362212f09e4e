/*
 * Builds the Navidad settings screen from the main_settings XML, then adds one preference per ad
 * unit read from a JSON array string in the fragment arguments and shows a version string as a
 * category summary. Clicks on XML preferences and on ad units are forwarded to a
 * SettingsActivityInterface; ad unit clicks also carry their JSON object. Ad unit, IBA and app
 * context preferences are enabled only while the inventory configuration switch is on. That state
 * is set once at creation and again on each switch change, while the fragment listens between
 * onResume and onPause.
 */
package com.ixtenix.inventory.navidad.settings.screens;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import com.ixtenix.inventory.navidad.R;
import com.ixtenix.inventory.navidad.settings.SettingsActivityInterface;
import com.ixtenix.inventory.navidad.settings.SettingsFragmentContext;
import com.ixtenix.inventory.navidad.settings.view.FixedPreferenceFragmentCompat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Root fragment for Navidad settings. Responsible for creating the root layout.
 */
public class SettingsFragment extends FixedPreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Passed to the interface instead of a preference key when an ad unit preference is clicked,
     * because the ad unit preferences are created in code and have no key of their own.
     */
    public static final String AD_UNIT_CLICKED_KEY = "ad_unit_clicked_key";

    private SettingsActivityInterface settingsActivityInterface;

    /**
     * Used by the system when it re-creates the fragment. The interface is then taken from the
     * host activity in onAttach.
     */
    public SettingsFragment() {
    }

    /**
     * The reference is set here (or from the host activity in onAttach) and cleared in onDestroy,
     * so every click is forwarded to this interface.
     */
    public SettingsFragment(SettingsActivityInterface settingsActivityInterface) {
        this.settingsActivityInterface = settingsActivityInterface;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A constructor-supplied interface takes precedence. The context is only used when the
        // field is still null, and if the context does not implement the interface the field stays
        // null.
        if (settingsActivityInterface == null && context instanceof SettingsActivityInterface) {
            settingsActivityInterface = (SettingsActivityInterface) context;
        }
    }

    /**
     * Adds the ad units as preferences (array of objects)
     */
    private void addAdUnitsToPreferences(JSONArray data) throws JSONException {
        // Relies on the main_settings XML already being inflated, so this must run after
        // addPreferencesFromResource.
        PreferenceCategory adPreferenceCategory = (PreferenceCategory) findPreference(getString(R.string.navidad_ad_settings_menu_key));
        // A null array covers a missing argument as well as a parse failure in
        // getProviderConfigDataJSONArray. Both show a single disabled placeholder.
        if (data == null || data.length() == 0) {
            Preference adUnitPreference = new Preference(getContext());
            adUnitPreference.setTitle("No Ad Units");
            adUnitPreference.setEnabled(false);
            adPreferenceCategory.addPreference(adUnitPreference);
        } else {
            for (int i = 0; i < data.length(); i++) {
                // Each element must be an object with "ad_unit_type", else a JSONException ends
                // the loop and units added before it stay. For example, "main_banner" is shown as
                // "main banner".
                final JSONObject adUnitJSON = data.getJSONObject(i);
                final String adUnitName = adUnitJSON.getString("ad_unit_type").replace("_", " ");
                final Preference adUnitPreference = new Preference(getContext());
                adUnitPreference.setTitle(adUnitName);
                // The listener captures the whole JSON object so the host receives the full ad
                // unit config. Returning false lets the click continue to the fragment's
                // onPreferenceTreeClick.
                adUnitPreference.setOnPreferenceClickListener(preference -> {
                    settingsActivityInterface.onPreferenceTreeClick(AD_UNIT_CLICKED_KEY, new SettingsFragmentContext(adUnitJSON));
                    return false;
                });

                adPreferenceCategory.addPreference(adUnitPreference);
            }
        }
    }

    /**
     * Transforms a String JSON into a JSONArray instance
     *
     * @return JSONArray instance or null in case of failure
     */
    private JSONArray getProviderConfigDataJSONArray(String jsonString) {
        // Both null input and any parse exception return null, which the caller treats like an
        // empty array.
        JSONArray jsonArray = null;
        if (jsonString != null) {
            try {
                jsonArray = new JSONArray(jsonString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }

    private void setNavidadVersion(String version) {
        PreferenceCategory adPreferenceCategory = (PreferenceCategory) findPreference(getString(R.string.navidad_configuration_settings_menu_key));
        adPreferenceCategory.setSummary(version);
    }

    /**
     * Enables / disables the ad unit preferences, the IBA preference and the
     * app context preference depending on the inventory configuration
     * switch preference value.
     */
    private void updateOptionsThatCantBeUsed() {
        final SharedPreferences sharedPreferences = getPreferenceManager().getSharedPreferences();
        final boolean isNavidadPreferenceActive = sharedPreferences.getBoolean(getString(R.string.inventory_configuration_switch_key), false);
        final PreferenceCategory adPreferenceCategory = (PreferenceCategory) findPreference(getString(R.string.navidad_ad_settings_menu_key));
        // This also covers the "No Ad Units" placeholder, so it must run after the ad units are
        // added.
        for (int i = 0; i < adPreferenceCategory.getPreferenceCount(); i++) {
            adPreferenceCategory.getPreference(i).setEnabled(isNavidadPreferenceActive);
        }

        final Preference ibaPreference = findPreference(getString(R.string.navidad_legislation_configuration_iba_settings_key));
        ibaPreference.setEnabled(isNavidadPreferenceActive);

        final Preference locationPreference = findPreference(getString(R.string.navidad_app_context_configuration_settings_key));
        locationPreference.setEnabled(isNavidadPreferenceActive);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Must come first, since every later step looks up preferences from this XML by key.
        addPreferencesFromResource(R.xml.main_settings);
        // The argument value is cast to String, so it must have been stored as a String.
        JSONArray data = getProviderConfigDataJSONArray((String) getArguments().get("config_provider_data_key"));
        final String version = "1.7.2";
        setNavidadVersion(version);

        try {
            addAdUnitsToPreferences(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs last so the dynamically added ad unit preferences are included.
        updateOptionsThatCantBeUsed();
    }

    @Override
    public void onDestroy() {
        settingsActivityInterface = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume, so switch changes are only handled while the fragment is resumed.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        // Forwards the key to the host before the default handling, which also runs for the ad
        // unit preferences whose listener returned false.
        settingsActivityInterface.onPreferenceTreeClick(preference.getKey());
        return super.onPreferenceTreeClick(preference);
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the inventory configuration switch triggers a refresh. The key is compared
        // case-insensitively.
        if (key.equalsIgnoreCase(getString(R.string.inventory_configuration_switch_key))) {
            updateOptionsThatCantBeUsed();
        }
    }

}
