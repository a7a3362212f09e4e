/*
 * Shows the settings of one ad unit, built from a JSON object with its type, selector list and
 * stop-condition list. onCreatePreferences inflates ad_unit_settings, then adds one clickable
 * preference per selector and the stop-condition switches through NavidadSettingsUtil. Clicking a
 * selector passes a smaller JSON object (unit type, selector type, provider array) to the activity
 * interface under AD_SELECTOR_CLICKED_KEY. The JSON survives recreation as a string in the
 * saved-instance bundle, and the interface is taken again from the host activity.
 */
package com.ixtenix.inventory.navidad.settings.screens;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import com.ixtenix.inventory.navidad.R;
import com.ixtenix.inventory.navidad.settings.NavidadSettingsUtil;
import com.ixtenix.inventory.navidad.settings.SettingsActivityInterface;
import com.ixtenix.inventory.navidad.settings.SettingsFragmentContext;
import com.ixtenix.inventory.navidad.settings.view.FixedPreferenceFragmentCompat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdUnitSettingsFragment extends FixedPreferenceFragmentCompat {

    /**
     * Key passed to onPreferenceTreeClick on every selector click.
     */
    public final static String AD_SELECTOR_CLICKED_KEY = "AD_SELECTOR_CLICKED_KEY";
    private static final String AD_UNIT_JSON_STATE_KEY = "ad_unit_json";
    private JSONObject adUnitJsonObject;
    private SettingsActivityInterface settingsActivityInterface;

    /**
     * Used when the framework recreates the fragment; onCreate then fills the JSON from saved
     * state and the interface from the host activity.
     */
    public AdUnitSettingsFragment() {
    }

    /**
     * Key-Value Pairs of Each <b>AdUnitSettings</b> object as a JSONObject
     * <code>
     *      { “ad_unit_type” : value1,
     *          “ad_unit_selector_list” : [adSelector1_object, adSelector2_object, ...],
     *          “ad_unit_stop_condition_list” : [stopCondition1_object, stopCondition2_object, ...]
     *      }
     * </code>
     * */
    public AdUnitSettingsFragment(SettingsFragmentContext settingsFragmentContext, SettingsActivityInterface settingsActivityInterface) {
        this.adUnitJsonObject = settingsFragmentContext.getJsonObject();
        this.settingsActivityInterface = settingsActivityInterface;
    }

    private void addAdSelectorsToPreferences() throws JSONException {
        // The category comes from the XML inflated before this runs, so its key resource must
        // match there, or addPreference below throws NullPointerException.
        PreferenceCategory adSelectorPreferenceCategory = findPreference(getString(R.string.navidad_ad_unit_settings_ad_selectors_menu_key));

        JSONArray adSelectorJsonArray = adUnitJsonObject.getJSONArray("ad_unit_selector_list");
        String adUnitType = adUnitJsonObject.getString("ad_unit_type");

        // Each selector entry needs ad_unit_selector_type and ad_unit_provider_array. A missing
        // key throws JSONException, which ends the loop and also skips the remaining selectors and
        // the stop conditions.
        for (int i=0; i<adSelectorJsonArray.length(); i++) {
            JSONObject adSelectorJsonObject = adSelectorJsonArray.getJSONObject(i);
            String adSelectorType = adSelectorJsonObject.getString("ad_unit_selector_type");
            JSONArray adSelectorProviderArray = adSelectorJsonObject.getJSONArray("ad_unit_provider_array");
            // The child object is built here, outside the listener, so each listener captures its
            // own selector's data.
            JSONObject adSelectorPreferenceFragmentJSONObject = createAdUnitJSONObjectPerAdSelector(adUnitType, adSelectorType, adSelectorProviderArray);
            Preference adSelectorPreference = new Preference(getContext());

            adSelectorPreference.setTitle(adSelectorType);
            adSelectorPreference.setOnPreferenceClickListener(preference -> {
                this.settingsActivityInterface.onPreferenceTreeClick(AD_SELECTOR_CLICKED_KEY, new SettingsFragmentContext(adSelectorPreferenceFragmentJSONObject));
                // Returning false leaves the click unconsumed by this listener.
                return false;
            });

            adSelectorPreferenceCategory.addPreference(adSelectorPreference);
        }
    }

    private void addStopConditionsToPreferences() throws JSONException {
        // Stop conditions are registered with the unit type and an empty selector type, unlike
        // provider switches, which carry a selector type.
        NavidadSettingsUtil.createStopConditionsSwitchPreferences(adUnitJsonObject.getJSONArray("ad_unit_stop_condition_list"), "switch_preference", adUnitJsonObject.getString("ad_unit_type"), "", getString(R.string.navidad_ad_unit_settings_stop_conditions_menu_key), getPreferenceManager());
    }

    /**
     * JSONObject creation to pass along with the ad selector click
     * */
    private JSONObject createAdUnitJSONObjectPerAdSelector(String adUnitType,
                                                           String adSelectorType,
                                                           JSONArray adSelectorProviderJsonArray) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("ad_unit_type", adUnitType);
        jsonObject.put("ad_unit_selector_type", adSelectorType);
        jsonObject.put("ad_unit_provider_array", adSelectorProviderJsonArray);
        return jsonObject;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restores the JSON only when the constructor didn't set it, so a fragment built with
        // arguments keeps them; a parse failure is printed and leaves the field null.
        if (adUnitJsonObject == null && savedInstanceState != null && savedInstanceState.getString(AD_UNIT_JSON_STATE_KEY) != null) {
            try {
                adUnitJsonObject = new JSONObject(savedInstanceState.getString(AD_UNIT_JSON_STATE_KEY));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Falls back to the host activity when it implements the interface, so clicks still reach
        // it after recreation; both fields are set before super.onCreate is called.
        if (settingsActivityInterface == null && getActivity() instanceof SettingsActivityInterface) {
            settingsActivityInterface = (SettingsActivityInterface) getActivity();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (adUnitJsonObject != null) {
            // Stored as JSON text because a Bundle has no JSONObject type, and onCreate parses it
            // back.
            outState.putString(AD_UNIT_JSON_STATE_KEY, adUnitJsonObject.toString());
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.ad_unit_settings);

        try {
            addAdSelectorsToPreferences();
            addStopConditionsToPreferences();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
