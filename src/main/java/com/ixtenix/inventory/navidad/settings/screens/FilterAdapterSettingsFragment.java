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

public class FilterAdapterSettingsFragment extends FixedPreferenceFragmentCompat {
    private SettingsActivityInterface settingsActivityInterface;
    private FilterAdapterSettingsContext filterAdapterSettingsContext;

    public FilterAdapterSettingsFragment(SettingsFragmentContext settingsFragmentContext,
                                         SettingsActivityInterface settingsActivityInterface) {
        // Callers must pass a FilterAdapterSettingsContext, or this cast throws
        // ClassCastException.
        this.filterAdapterSettingsContext = (FilterAdapterSettingsContext) settingsFragmentContext;
        this.settingsActivityInterface = settingsActivityInterface;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.filter_adapter_settings);

        PreferenceCategory preferenceCategory = getPreferenceManager().findPreference(getContext().getString(R.string.navidad_adapter_filter_menu_key));

        getPreferenceScreen().findPreference(getContext().getString(R.string.navidad_settings_home_key)).setOnPreferenceClickListener(preference -> {
            // Home navigation is sent with no fragment context.
            FilterAdapterSettingsFragment.this.settingsActivityInterface.onPreferenceTreeClick(getContext().getString(R.string.navidad_settings_home_key), null);
            return false;
        });

        for(int i = 0; i< filterAdapterSettingsContext.getJsonArray().length(); i++) {
            // Catching per item means one bad entry drops only its own switch.
            try {
                String adapterTitle = filterAdapterSettingsContext.getJsonArray().getString(i);
                // This changes the display only: "SOME_ADAPTER" shows as "some adapter". The key
                // below is built from the raw title.
                String adapterTitleToDisplay = adapterTitle.replace("_", " ").toLowerCase();
                SwitchPreference switchPreference = new SwitchPreference(getContext());
                switchPreference.setTitle(adapterTitleToDisplay);
                switchPreference.setKey(NavidadSettingsUtil.getPreferencesKey(filterAdapterSettingsContext.getPreferencesPrefix(),
                        filterAdapterSettingsContext.getAdUnitType(),
                        filterAdapterSettingsContext.getSelectorType(),
                        adapterTitle));
                // Adapters count as enabled until their switch is turned off.
                switchPreference.setDefaultValue(true);
                preferenceCategory.addPreference(switchPreference);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
