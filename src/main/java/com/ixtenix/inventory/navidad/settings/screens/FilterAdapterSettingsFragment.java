/*
 * Lists one on/off switch per adapter name from a FilterAdapterSettingsContext. Each switch is
 * bound to a preference key built from the context's prefix, ad unit type, selector type and the
 * raw adapter name. The context arrives through the constructor or, after recreation, is rebuilt
 * in onCreate from four strings saved in onSaveInstanceState, while the host activity supplies the
 * interface. A home preference sends the home key to the activity interface.
 */
package com.ixtenix.inventory.navidad.settings.screens;

import android.os.Bundle;

import androidx.preference.PreferenceCategory;
import androidx.preference.SwitchPreference;

import com.ixtenix.inventory.navidad.R;
import com.ixtenix.inventory.navidad.settings.FilterAdapterSettingsContext;
import com.ixtenix.inventory.navidad.settings.NavidadSettingsUtil;
import com.ixtenix.inventory.navidad.settings.SettingsActivityInterface;
import com.ixtenix.inventory.navidad.settings.SettingsFragmentContext;
import com.ixtenix.inventory.navidad.settings.view.FixedPreferenceFragmentCompat;

import org.json.JSONArray;
import org.json.JSONException;

public class FilterAdapterSettingsFragment extends FixedPreferenceFragmentCompat {
    private static final String FILTER_LIST_STATE_KEY = "filter_list";
    private static final String PREFERENCES_PREFIX_STATE_KEY = "preferences_prefix";
    private static final String AD_UNIT_TYPE_STATE_KEY = "ad_unit_type";
    private static final String SELECTOR_TYPE_STATE_KEY = "selector_type";

    private SettingsActivityInterface settingsActivityInterface;
    private FilterAdapterSettingsContext filterAdapterSettingsContext;

    /**
     * Android re-creates fragments through the public no-arg constructor. The filter context is
     * then taken from the saved state and the interface from the host activity in onCreate.
     */
    public FilterAdapterSettingsFragment() {
    }

    public FilterAdapterSettingsFragment(SettingsFragmentContext settingsFragmentContext,
                                         SettingsActivityInterface settingsActivityInterface) {
        // The caller must pass a FilterAdapterSettingsContext, since any other
        // SettingsFragmentContext throws ClassCastException here.
        this.filterAdapterSettingsContext = (FilterAdapterSettingsContext) settingsFragmentContext;
        this.settingsActivityInterface = settingsActivityInterface;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Rebuilt only when the constructor didn't supply it; the fifth constructor argument isn't
        // saved and comes back as null.
        if (filterAdapterSettingsContext == null && savedInstanceState != null && savedInstanceState.getString(FILTER_LIST_STATE_KEY) != null) {
            try {
                filterAdapterSettingsContext = new FilterAdapterSettingsContext(new JSONArray(savedInstanceState.getString(FILTER_LIST_STATE_KEY)),
                        savedInstanceState.getString(PREFERENCES_PREFIX_STATE_KEY), savedInstanceState.getString(AD_UNIT_TYPE_STATE_KEY),
                        savedInstanceState.getString(SELECTOR_TYPE_STATE_KEY), null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (settingsActivityInterface == null && getActivity() instanceof SettingsActivityInterface) {
            settingsActivityInterface = (SettingsActivityInterface) getActivity();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (filterAdapterSettingsContext != null) {
            // The adapter list is saved as JSON text and the three strings as they are, under the
            // keys read back in onCreate.
            outState.putString(FILTER_LIST_STATE_KEY, filterAdapterSettingsContext.getJsonArray().toString());
            outState.putString(PREFERENCES_PREFIX_STATE_KEY, filterAdapterSettingsContext.getPreferencesPrefix());
            outState.putString(AD_UNIT_TYPE_STATE_KEY, filterAdapterSettingsContext.getAdUnitType());
            outState.putString(SELECTOR_TYPE_STATE_KEY, filterAdapterSettingsContext.getSelectorType());
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.filter_adapter_settings);

        // The category that receives the generated switches, found in the XML inflated just above.
        PreferenceCategory preferenceCategory = getPreferenceManager().findPreference(getContext().getString(R.string.navidad_adapter_filter_menu_key));

        getPreferenceScreen().findPreference(getContext().getString(R.string.navidad_settings_home_key)).setOnPreferenceClickListener(preference -> {
            // Sends the home key with a null context, so the activity gets no JSON payload for
            // this click.
            FilterAdapterSettingsFragment.this.settingsActivityInterface.onPreferenceTreeClick(getContext().getString(R.string.navidad_settings_home_key), null);
            return false;
        });

        for(int i = 0; i< filterAdapterSettingsContext.getJsonArray().length(); i++) {
            // Each adapter has its own try block, so a bad entry is printed and skipped while the
            // rest are still added.
            try {
                String adapterTitle = filterAdapterSettingsContext.getJsonArray().getString(i);
                // Changes the display title only: MY_ADAPTER becomes "my adapter" under the
                // default locale. The key below keeps the raw name.
                String adapterTitleToDisplay = adapterTitle.replace("_", " ").toLowerCase();
                SwitchPreference switchPreference = new SwitchPreference(getContext());
                switchPreference.setTitle(adapterTitleToDisplay);
                switchPreference.setKey(NavidadSettingsUtil.getPreferencesKey(filterAdapterSettingsContext.getPreferencesPrefix(),
                        filterAdapterSettingsContext.getAdUnitType(),
                        filterAdapterSettingsContext.getSelectorType(),
                        adapterTitle));
                // A default of true means an adapter with no stored value shows as switched on.
                switchPreference.setDefaultValue(true);
                preferenceCategory.addPreference(switchPreference);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
