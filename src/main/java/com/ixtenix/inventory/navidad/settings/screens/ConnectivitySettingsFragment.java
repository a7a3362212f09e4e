/*
 * Shows the connectivity override screen, where a master switch enables or disables the
 * has-connectivity preference. That preference starts in the state stored for the master switch,
 * false if never set, and follows each later change.
 */
package com.ixtenix.inventory.navidad.settings.screens;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.SwitchPreference;

import com.ixtenix.inventory.navidad.R;
import com.ixtenix.inventory.navidad.settings.view.FixedPreferenceFragmentCompat;

public class ConnectivitySettingsFragment extends FixedPreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.connectivity_settings);
        SharedPreferences sharedPreferences = getPreferenceManager().getSharedPreferences();

        SwitchPreference controlSwitch = findPreference(getString(R.string.navidad_override_connectivity_key));
        controlSwitch.setOnPreferenceChangeListener((preference, newValue) -> {
            // The listener fires before the new value is persisted, so the negated stored value
            // equals the value being set; returning true lets it be saved.
            alterAllPreferencesBasedOnMasterSwitch(!isMasterSwitchEnabled(sharedPreferences));
            return true;
        });

        alterAllPreferencesBasedOnMasterSwitch(isMasterSwitchEnabled(sharedPreferences));
    }

    private void alterAllPreferencesBasedOnMasterSwitch(boolean isEnabled) {
        findPreference(getString(R.string.navidad_app_context_settings_has_connectivity_key)).setEnabled(isEnabled);
    }

    private boolean isMasterSwitchEnabled(SharedPreferences sharedPreferences) {
        return sharedPreferences.getBoolean(getString(R.string.navidad_override_connectivity_key), false);
    }
}
