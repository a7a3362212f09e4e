/*
 * Converts the ad configuration into a JSON array that the settings screens read. It also builds
 * switch preferences from that JSON for ad providers and for stop conditions. Each switch's key
 * joins the ad unit type, selector type, group id and value, so its stored state is separate for
 * each combination. Provider switches open the filter screen through the activity's navigation
 * callback; stop-condition switches do not navigate.
 */
package com.ixtenix.inventory.navidad.settings;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreference;

import com.ixtenix.inventory.navidad.R;
import com.ixtenix.inventory.navidad.o7.AdConfigTranslator;
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig;
import com.ixtenix.inventory.navidad.settings.view.O7ClickSwitchPreference;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NavidadSettingsUtil {

    public static final String AD_UNIT_SELECTOR_TYPE_KEY = "ad_unit_selector_type";
    public static final String AD_UNIT_SELECTOR_LIST_KEY = "ad_unit_selector_list";
    public static final String AD_UNIT_PROVIDER_ARRAY_KEY = "ad_unit_provider_array";
    public static final String AD_ADAPTER_PROVIDER_ID_KEY = "ad_adapter_provider_id";
    public static final String AD_ADAPTER_PROVIDER_FILTER_LIST_KEY = "ad_adapter_provider_filter_list";
    public static final String AD_UNIT_STOP_CONDITION_LIST_KEY = "ad_unit_stop_condition_list";
    public static final String AD_UNIT_TYPE_KEY = "ad_unit_type";

    public static JSONArray getSettingsConfigJson(final AdConfigTranslator adConfigTranslator) throws JSONException {
        /**
         * ad_unit_type: interstitial
         * ad_unit_selector_list: [
         *   {
         *     ad_unit_selector_type: none,
         *     ad_unit_provider_array:	[
         *       {
         *         ad_adapter_provider_id: appLovin
         *         ad_adapter_provider_filter_list: []
         *       },
         *       {
         *         ad_adapter_provider_id: AdMob
         *         ad_adapter_provider_filter_list: []
         *       }
         *     ]
         *   }
         * ]
         * ad_unit_stop_condition_list: [
         *       show_success,
         *       show_error,
         *       load_error
         *       ]
         */
        JSONArray settingsJsonArray = new JSONArray();

        // A null translator gives null rather than an empty array, and the array created above is
        // then discarded.
        if (adConfigTranslator == null) {
            return null;
        }

        NavidAdConfig navidAdConfig = adConfigTranslator.getAdConfig(NavidAdConfig.class);

        for (NavidAdConfig.AdUnitConfig adUnitConfig : navidAdConfig.getAdUnits()) {

            JSONObject adUnitJson = new JSONObject();
            JSONArray adUnitSelectorArray = new JSONArray();
            // Stop conditions are collected per ad unit, not per selector. Every selector's
            // conditions are appended to this one array, so a condition used by two selectors
            // appears twice.
            JSONArray adUnitSelectorStopConditionArray = new JSONArray();

            // Selectors appear in the map's iteration order, and the map key becomes the selector
            // type.
            for (Map.Entry<String, NavidAdConfig.AdSelectorConfig> adSelectorConfigEntry : adUnitConfig.getAdSelectorConfigs().entrySet()) {

                JSONObject adUnitSelectorJson = new JSONObject();
                JSONArray adUnitProviderArray = new JSONArray();
                for (NavidAdConfig.AdAdapterConfig adAdapterConfig : adSelectorConfigEntry.getValue().getAdAdapterConfigs()) {
                    JSONObject adUnitProviderJson = new JSONObject();
                    adUnitProviderJson.put(AD_ADAPTER_PROVIDER_ID_KEY, adAdapterConfig.getAdProviderId());

                    JSONArray adUnitProviderFilterArray = new JSONArray();
                    for (String filter : adAdapterConfig.getFilterList()) {
                        adUnitProviderFilterArray.put(filter);
                    }

                    adUnitProviderJson.put(AD_ADAPTER_PROVIDER_FILTER_LIST_KEY, adUnitProviderFilterArray);
                    adUnitProviderArray.put(adUnitProviderJson);
                }

                adUnitSelectorJson.put(AD_UNIT_SELECTOR_TYPE_KEY, adSelectorConfigEntry.getKey());
                adUnitSelectorJson.put(AD_UNIT_PROVIDER_ARRAY_KEY, adUnitProviderArray);
                adUnitSelectorArray.put(adUnitSelectorJson);

                for (String stopCondition : adSelectorConfigEntry.getValue().getStopConditions()) {
                    adUnitSelectorStopConditionArray.put(stopCondition);
                }
            }

            // The ad unit's id is what ends up under the ad_unit_type key.
            adUnitJson.put(AD_UNIT_TYPE_KEY, adUnitConfig.getId());
            adUnitJson.put(AD_UNIT_SELECTOR_LIST_KEY, adUnitSelectorArray);
            adUnitJson.put(AD_UNIT_STOP_CONDITION_LIST_KEY, adUnitSelectorStopConditionArray);
            settingsJsonArray.put(adUnitJson);
        }
        return settingsJsonArray;
    }

    public static String getPreferencesKey(final String adUnitType,
                                           final String adSelector,
                                           final String type,
                                           final String value) {
        // For example, ("interstitial", "none", "provider", "AdMob") gives
        // "interstitial_none_provider_AdMob".
        return adUnitType + "_" + adSelector + "_" + type + "_" + value;
    }

    public static List<Preference> createProvidersSwitchPreferences(JSONArray providerArray,
                                                                    String adUnitType,
                                                                    String adSelectorType,
                                                                    String adUnitPreferenceId,
                                                                    String preferenceCategoryId,
                                                                    PreferenceManager preferenceManager,
                                                                    SettingsActivityInterface settingsActivityInterface) throws JSONException {

        // The category must already exist in the manager's hierarchy; if findPreference returns
        // null, the addPreference call below throws.
        PreferenceCategory preferenceCategory = preferenceManager.findPreference(preferenceCategoryId);
        List<Preference> preferenceList = new ArrayList<>();
        for (int i = 0; i < providerArray.length(); i++) {
            JSONObject jsonObject = providerArray.getJSONObject(i);
            // Both getString and getJSONArray throw JSONException if the key is missing, so every
            // provider object needs an id and a filter list.
            String providerId = jsonObject.getString(AD_ADAPTER_PROVIDER_ID_KEY);
            JSONArray filterList = jsonObject.getJSONArray(AD_ADAPTER_PROVIDER_FILTER_LIST_KEY);

            // The title is built for display only: "APP_LOVIN" becomes "app lovin". The key below
            // keeps the raw id.
            String adapterName = providerId.replace("_", " ").toLowerCase();

            O7ClickSwitchPreference providerPreference = new O7ClickSwitchPreference(preferenceManager.getContext());
            providerPreference.setTitle(adapterName);
            providerPreference.setKey(getPreferencesKey(adUnitType, adSelectorType, adUnitPreferenceId, providerId));
            // Defaults to on, so a provider counts as enabled until the user switches it off.
            providerPreference.setDefaultValue(true);
            // A click sends the filter-settings key, which the activity matches to open the filter
            // screen. It passes this provider's filter list and the parts of its key so that
            // screen can build matching keys.
            providerPreference.setOnClickListener((v) -> settingsActivityInterface.onPreferenceTreeClick(preferenceManager.getContext().getString(R.string.navidad_adapter_filter_settings_key),
                                                                                                         new FilterAdapterSettingsContext(filterList, adUnitType, adSelectorType, adUnitPreferenceId, providerId)));
            preferenceList.add(providerPreference);
            // The preference is attached to the category and also returned, so the caller can keep
            // references to it.
            preferenceCategory.addPreference(providerPreference);
        }

        return preferenceList;
    }

    public static List<Preference> createStopConditionsSwitchPreferences(JSONArray stopConditionsArray,
                                                                         String adUnitType,
                                                                         String adSelectorType,
                                                                         String adUnitPreferenceId,
                                                                         String preferenceCategoryId,
                                                                         PreferenceManager preferenceManager) throws JSONException {

        PreferenceCategory preferenceCategory = preferenceManager.findPreference(preferenceCategoryId);
        List<Preference> preferenceList = new ArrayList<>();
        for (int i = 0; i < stopConditionsArray.length(); i++) {
            // Stop conditions are plain strings rather than objects, so any other element type
            // makes getString throw.
            String stopCondition = stopConditionsArray.getString(i);

            String adapterName = stopCondition.replace("_", " ").toLowerCase();

            // This is a plain SwitchPreference with no click listener, so toggling it only stores
            // its value.
            SwitchPreference providerPreference = new SwitchPreference(preferenceManager.getContext());
            providerPreference.setTitle(adapterName);
            providerPreference.setKey(getPreferencesKey(adUnitType, adSelectorType, adUnitPreferenceId, stopCondition));
            providerPreference.setDefaultValue(true);

            preferenceList.add(providerPreference);
            preferenceCategory.addPreference(providerPreference);
        }

        return preferenceList;
    }
}
