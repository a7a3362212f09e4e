/*
 * Shows one switch per provider of a chosen ad selector, from a JSON object with the unit type,
 * selector type and provider array. onCreatePreferences inflates provider_list_settings and wires
 * the home preference. It then calls createSettings, which has NavidadSettingsUtil build the
 * provider switches and hooks the disable-all and enable-all preferences to turn every switch off
 * or on. The JSON is kept across recreation as a string in the saved-instance bundle, and the
 * activity interface is taken again from the host activity.
 */
package com.ixtenix.inventory.navidad.settings.screens;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.TwoStatePreference;

import com.ixtenix.inventory.navidad.R;
import com.ixtenix.inventory.navidad.settings.NavidadSettingsUtil;
import com.ixtenix.inventory.navidad.settings.SettingsActivityInterface;
import com.ixtenix.inventory.navidad.settings.SettingsFragmentContext;
import com.ixtenix.inventory.navidad.settings.view.FixedPreferenceFragmentCompat;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProviderListSettingsFragment extends FixedPreferenceFragmentCompat {

    private static final String AD_UNIT_JSON_STATE_KEY = "ad_unit_json";

    private SettingsActivityInterface settingsActivityInterface;
    private JSONObject adUnitJson;

    /**
     * Used on framework recreation; onCreate then restores the JSON and the interface.
     */
    public ProviderListSettingsFragment() {
    }

    /**
     * Key-Value of each <b>Provider List Item</b> in json format.
     * {
     *  “ad_unit_type”: adUnitType,
     *  “ad_unit_selector_type”: adSelectorType,
     *  “ad_unit_provider_array” : providerJsonArray
     * }
     * */
    public ProviderListSettingsFragment(SettingsFragmentContext settingsFragmentContext,
                                        SettingsActivityInterface settingsActivityInterface){
        this.adUnitJson = settingsFragmentContext.getJsonObject();
        this.settingsActivityInterface = settingsActivityInterface;
    }

    private void createSettings(String adUnitType,
                                String adSelectorType,
                                JSONArray adInstanceNameArray) throws JSONException {

        // The returned list is what the two bulk actions below act on, so only switches built here
        // are touched by them.
        List<Preference> providerPreferenceList = NavidadSettingsUtil.createProvidersSwitchPreferences(adInstanceNameArray, "switch_preference", adUnitType, adSelectorType, getString(R.string.navidad_ad_selector_ad_selectors_menu_key), getPreferenceManager(), this.settingsActivityInterface);

        setOnClickOverrideProviders(findPreference(getString(R.string.navidad_ad_selector_all_provider_settings_disable_all_key)), providerPreferenceList,false);
        setOnClickOverrideProviders(findPreference(getString(R.string.navidad_ad_selector_all_provider_settings_enable_all_key)), providerPreferenceList,true);

    }

    /**
     * The preference is null when the layout lacks its key, and then no listener is set. Each
     * click sets every listed provider to isChecked; every list element must be a
     * TwoStatePreference, or the cast throws ClassCastException.
     */
    private void setOnClickOverrideProviders(Preference disableAllPreference, List<Preference> providers, boolean isChecked) {
        if (disableAllPreference != null) {
            disableAllPreference.setOnPreferenceClickListener(preference -> {
                for (Preference providerPreference : providers) {
                    ((TwoStatePreference) providerPreference).setChecked(isChecked);
                }

                // Returning false leaves the click unconsumed.
                return false;
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restored only when the constructor didn't supply it; a parse failure is printed and
        // leaves the field null.
        if (adUnitJson == null && savedInstanceState != null && savedInstanceState.getString(AD_UNIT_JSON_STATE_KEY) != null) {
            try {
                adUnitJson = new JSONObject(savedInstanceState.getString(AD_UNIT_JSON_STATE_KEY));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Falls back to the host activity when it implements the interface, before super.onCreate
        // is called.
        if (settingsActivityInterface == null && getActivity() instanceof SettingsActivityInterface) {
            settingsActivityInterface = (SettingsActivityInterface) getActivity();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (adUnitJson != null) {
            outState.putString(AD_UNIT_JSON_STATE_KEY, adUnitJson.toString());
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.provider_list_settings);

        // Sends the home key with a null context to the activity interface.
        getPreferenceScreen().findPreference(getContext().getString(R.string.navidad_settings_home_key)).setOnPreferenceClickListener(preference -> {
            ProviderListSettingsFragment.this.settingsActivityInterface.onPreferenceTreeClick(getContext().getString(R.string.navidad_settings_home_key), null);
            return false;
        });

        try {
            // All three keys are required. A missing one throws JSONException, which is printed
            // and leaves the screen with only the preferences from the XML.
            createSettings(adUnitJson.getString("ad_unit_type"), adUnitJson.getString("ad_unit_selector_type"), adUnitJson.getJSONArray("ad_unit_provider_array"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
