package com.ixtenix.inventory.navidad.settings.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixtenix.inventory.api.o7.LegislationService;
import com.ixtenix.inventory.api.o7.legislation.IbaInfo;
import com.ixtenix.inventory.api.o7.legislation.JurisdictionZones;
import com.ixtenix.inventory.api.o7.legislation.LegislationUserData;
import com.ixtenix.inventory.navidad.R;

/**
 * Debug-time wrapper that can override which jurisdiction is exposed to Navidad,
 * making it easy to simulate GDPR/COPPA behavior while keeping the primary
 * LegislationService instance untouched.
 */
public class DebugLegislationService implements LegislationService {

    private Context context;
    private LegislationService legislationService;

    public DebugLegislationService(Context context, LegislationService legislationService) {
        this.context = context;
        this.legislationService = legislationService;
    }

    @Override
    public IbaInfo getIbaInfo(String adLoadId) {
        return legislationService.getIbaInfo(adLoadId);
    }

    /**
     * Returns the jurisdiction to be used within the application. For local
     * tests if the IBA settings are enabled, it will return depending on
     * what options are enabled (GDPR, COPPA)
     *
     * @return
     *      the right jurisdiction to be set
     */
    @Override
    public JurisdictionZones getJurisdiction() {
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The IBA override defaults to off, and the delegate's jurisdiction is then returned
        // unchanged.
        final boolean isIbaEnabled = sharedPreferences.getBoolean(context.getString(R.string.navidad_iba_settings_iba_settings_menu_key), false);
        // Fetched before the override check so it is the fallback whenever no override flag
        // applies.
        JurisdictionZones jurisdictionZone = legislationService.getJurisdiction();
        if (isIbaEnabled) {
            final boolean isGdprEnabled = sharedPreferences.getBoolean(context.getString(R.string.navidad_iba_settings_jurisdiction_gdpr_key), false);
            final boolean isCoppaEnabled = sharedPreferences.getBoolean(context.getString(R.string.navidad_iba_settings_jurisdiction_coppa_key), false);
            // GDPR wins when both flags are set. With IBA on but neither flag set, the delegate's
            // value is kept.
            if (isGdprEnabled) {
                jurisdictionZone = JurisdictionZones.GDPR;
            } else if (isCoppaEnabled) {
                jurisdictionZone = JurisdictionZones.COPPA;
            }
        }

        return jurisdictionZone;
    }

    @Override
    public LegislationUserData getLegislationUserData() {
        return legislationService.getLegislationUserData();
    }
}
