/*
 * Sets AppLovin's consent and age-restriction flags from the legislation service's jurisdiction
 * and the network's IBA info, once for a lazily created shared instance.
 */
package com.ixtenix.inventory.navidad.adapters.applovin;

import android.app.Activity;
import android.content.Context;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.ixtenix.inventory.api.o7.legislation.IbaInfo;
import com.ixtenix.inventory.api.o7.legislation.JurisdictionZones;
import com.ixtenix.inventory.navidad.AppServices;

public class ApplovinIbaConfigurator {
    private static ApplovinIbaConfigurator instance;
    private final String AD_NETWORK_ID = "AppLovin";
    private boolean isInitialised = false;

    private ApplovinIbaConfigurator() { }

    public static ApplovinIbaConfigurator getInstance() {
        if (instance == null) {
            instance = new ApplovinIbaConfigurator();
        }

        return instance;
    }

    /**
     * Under GDPR, consent is granted only when both isIba and the network's IBA flag are true;
     * otherwise consent is refused and the user is marked age-restricted. Outside GDPR, the same
     * pair only clears age restriction and leaves consent untouched; otherwise the same refusal is
     * applied.
     */
    public void setGdpr(boolean isIba, Activity activity, AppServices appServices) {
        // Later calls return at once, so a changed isIba or jurisdiction is ignored after the
        // first call.
        if(isInitialised) {
            return;
        }

        JurisdictionZones jurisdictionZones = appServices.getLegislationService().getJurisdiction();
        IbaInfo appLovinIbaInfo = appServices.getLegislationService().getIbaInfo(AD_NETWORK_ID);
        Context context = activity.getApplicationContext();

        if (jurisdictionZones.equals(JurisdictionZones.GDPR)) {
            if (isIba && appLovinIbaInfo.isIbaEnabled()) {
                AppLovinPrivacySettings.setHasUserConsent(true, context);
            } else {
                AppLovinPrivacySettings.setHasUserConsent(false, context);
                AppLovinPrivacySettings.setIsAgeRestrictedUser(true, context);
            }
        } else if (isIba && appLovinIbaInfo.isIbaEnabled()) {
            AppLovinPrivacySettings.setIsAgeRestrictedUser(false, context);
        } else {
            AppLovinPrivacySettings.setHasUserConsent(false, context);
            AppLovinPrivacySettings.setIsAgeRestrictedUser(true, context);
        }

        isInitialised = true;
    }
}
