/*
 * Shows the IBA settings, where one master switch enables or disables the COPPA and GDPR
 * jurisdiction preferences. When the screen is built, those two follow the stored master value,
 * which defaults to off, and afterwards they follow each change of the switch.
 */
package com.ixtenix.inventory.navidad.settings.screens;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.SwitchPreference;

import com.ixtenix.inventory.navidad.R;
import com.ixtenix.inventory.navidad.settings.view.FixedPreferenceFragmentCompat;

public class IBASettingsFragment extends FixedPreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.iba_settings);
        SharedPreferences sharedPreferences = getPreferenceManager().getSharedPreferences();

        SwitchPreference controlSwitch = findPreference(getString(R.string.navidad_iba_settings_iba_settings_menu_key));
        controlSwitch.setOnPreferenceChangeListener((preference, newValue) -> {
            // The change listener runs before the new value is persisted, so the stored value is
            // still the old one and its negation is the new state. For example, stored false while
            // turning the switch on yields true; returning true lets the change be saved.
            alterAllPreferencesBasedOnMasterSwitch(!isMasterSwitchEnabled(sharedPreferences));
            return true;
        });

        alterAllPreferencesBasedOnMasterSwitch(isMasterSwitchEnabled(sharedPreferences));
    }

    private void alterAllPreferencesBasedOnMasterSwitch(boolean isEnabled) {
        findPreference(getString(R.string.navidad_iba_settings_jurisdiction_coppa_key)).setEnabled(isEnabled);
        findPreference(getString(R.string.navidad_iba_settings_jurisdiction_gdpr_key)).setEnabled(isEnabled);
    }

    private boolean isMasterSwitchEnabled(SharedPreferences sharedPreferences) {
        return sharedPreferences.getBoolean(getString(R.string.navidad_iba_settings_iba_settings_menu_key), false);
    }
}
