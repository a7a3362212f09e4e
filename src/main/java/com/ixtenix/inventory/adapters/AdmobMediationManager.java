/*
 * Applies per-network consent and targeting settings for networks that AdMob mediates, and is
 * called from each AdMob mediation adapter's fetch before its request is built. The entry point
 * hands the adapter to the AppLovin, Chartboost, InMobi, Supersonic and Vungle managers in a fixed
 * sequence. The InMobi step also adds an extras bundle to the request builder. The entry point is
 * synchronized on the class, so concurrent fetches apply these settings one at a time.
 */
package com.ixtenix.inventory.adapters;

import android.app.Activity;
import android.os.Bundle;

import com.google.ads.mediation.inmobi.InMobiAdapter;
import com.google.android.gms.ads.AdRequest;
import com.inmobi.sdk.InMobiSdk;
import com.ixtenix.inventory.interfaces.Adapter;

class AdmobMediationManager {

    /**
     * Maps an InMobi age group to the same-named string for the mediated InMobi adapter; a null
     * input, or any value not listed, returns null.
     */
    private static String getAdmobNetworkStringFromInmobiAgeGroup(InMobiSdk.AgeGroup ageGroup) {

        if (ageGroup != null) {

            switch (ageGroup) {
                case BELOW_18:
                    return "BELOW_18";
                case BETWEEN_18_AND_24:
                    return "BETWEEN_18_AND_24";
                case BETWEEN_25_AND_29:
                    return "BETWEEN_25_AND_29";
                case BETWEEN_30_AND_34:
                    return "BETWEEN_30_AND_34";
                case BETWEEN_35_AND_44:
                    return "BETWEEN_35_AND_44";
                case BETWEEN_45_AND_54:
                    return "BETWEEN_45_AND_54";
                case BETWEEN_55_AND_65:
                    return "BETWEEN_55_AND_65";
                case ABOVE_65:
                    return "ABOVE_65";
            }
        }

        return null;
    }

    static synchronized void setIBAForAdmobMediationAdapters(final Adapter adapter,
                                                             AdRequest.Builder builder,
                                                             Activity activity) {

        ApplovinManager.setGdpr(adapter);

        ChartboostManager.setIBA(adapter, activity);

        updateInmobiIBA(adapter, builder);

        SupersonicManager.setIba(adapter);

        VungleManager.setGDPR(adapter);
    }

    private static void updateInmobiIBA(final Adapter adapter, AdRequest.Builder builder) {

        // The GDPR update runs before the IBA check, so it happens in both modes.
        InmobiManager.updateGDPR(adapter);

        // Age groups are only set in IBA mode
        if (!adapter.isIBAMode()) {
            return;
        }

        final Bundle bundle = new Bundle();
        InMobiSdk.AgeGroup ageGroup = InmobiManager.getInmobiAgeGroup(adapter.getPelneFenInfo());

        // Set age group for Admob mediated adapters
        String target = getAdmobNetworkStringFromInmobiAgeGroup(ageGroup);
        if (target != null) {
            bundle.putString("AGE_GROUP", target);
        }

        // set target inside extras bundle for the Admob mediated InMobi adapter
        builder.addNetworkExtrasBundle(InMobiAdapter.class, bundle);
    }
}
