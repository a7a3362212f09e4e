/*
 * Hosts the debug settings screens as fragments that replace the activity's content view. On first
 * creation it shows the main settings fragment and passes it the launching intent's extras,
 * including the config JSON stored under CONFIG_PROVIDER_DATA_KEY. Fragments then call back with a
 * preference key, and an optional context, to move to the next screen. Each new screen goes on the
 * back stack, and the home key clears the stack and shows a fresh main screen.
 */
package com.ixtenix.inventory.navidad.settings;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceFragmentCompat;

import com.ixtenix.inventory.navidad.R;
import com.ixtenix.inventory.navidad.settings.screens.AdUnitSettingsFragment;
import com.ixtenix.inventory.navidad.settings.screens.ConnectivitySettingsFragment;
import com.ixtenix.inventory.navidad.settings.screens.FilterAdapterSettingsFragment;
import com.ixtenix.inventory.navidad.settings.screens.IBASettingsFragment;
import com.ixtenix.inventory.navidad.settings.screens.ProviderListSettingsFragment;
import com.ixtenix.inventory.navidad.settings.screens.SettingsFragment;

public class NavidadSettingsActivity extends FragmentActivity implements SettingsActivityInterface {

    public static final String CONFIG_PROVIDER_DATA_KEY = "config_provider_data_key";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After a recreation the fragment manager restores the existing fragments, so adding the
        // main fragment again would stack a duplicate.
        if (savedInstanceState == null) {
            showMainSettingsFragment();
        }
    }

    private void showMainSettingsFragment() {
        PreferenceFragmentCompat mainSettingsFragment = new SettingsFragment(this);
        Bundle bundle = getIntent().getExtras();
        // The whole extras bundle is passed as arguments; it is null if the activity was started
        // without extras.
        mainSettingsFragment.setArguments(bundle);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(android.R.id.content, mainSettingsFragment, "Tag");
        fragmentTransaction.commit();
    }

    @Override
    public void onPreferenceTreeClick(String key) {
        // Passing a null context means the ad-unit branch below can never be taken through this
        // overload.
        onPreferenceTreeClick(key, null);
    }

    @Override
    public void onPreferenceTreeClick(String key, SettingsFragmentContext fragmentContext) {
        if (key == null) {
            return;
        }

        // The back-stack entry is set before the key is matched. If no branch matches, the
        // transaction is never committed and nothing changes.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.addToBackStack(null);

        // Keys taken from string resources are compared ignoring case, while the two literal keys
        // must match exactly.
        if (key.equalsIgnoreCase(getString(R.string.navidad_legislation_configuration_iba_settings_key))) {
            fragmentTransaction.replace(android.R.id.content, new IBASettingsFragment());
            fragmentTransaction.commit();
        } else if (key.equalsIgnoreCase(getString(R.string.navidad_app_context_configuration_settings_key))) {
            fragmentTransaction.replace(android.R.id.content, new ConnectivitySettingsFragment());
            fragmentTransaction.commit();
        } else if (key.equals("ad_unit_clicked_key") && fragmentContext != null) {
            fragmentTransaction.replace(android.R.id.content, new AdUnitSettingsFragment(fragmentContext, this));
            fragmentTransaction.commit();
        } else if (key.equals("AD_SELECTOR_CLICKED_KEY")) {
            // Unlike the ad-unit branch, this one does not check fragmentContext, so the fragment
            // may receive null.
            fragmentTransaction.replace(android.R.id.content, new ProviderListSettingsFragment(fragmentContext, this));
            fragmentTransaction.commit();
        } else if (key.equalsIgnoreCase(getString(R.string.navidad_adapter_filter_settings_key))) {
            fragmentTransaction.replace(android.R.id.content, new FilterAdapterSettingsFragment(fragmentContext, this));
            fragmentTransaction.commit();
        } else if (key.equalsIgnoreCase(getString(R.string.navidad_settings_home_key))) {
            // Pops every back-stack entry, including the first, and then shows a new main
            // fragment. The transaction opened above is discarded without being committed.
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            showMainSettingsFragment();
        }
    }
}
