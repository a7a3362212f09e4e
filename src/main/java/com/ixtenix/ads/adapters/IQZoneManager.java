/*
 * Builds the GDPR flags and optional user data that the IQzone adapters pass with each request,
 * reading everything from the adapter's PelneFenInfo. Consent and user data are produced only in
 * IBA mode; outside it the results are no consent and an empty map. The GDPR-applies flag depends
 * only on the country check.
 */
package com.ixtenix.ads.adapters;

import com.iqzone.android.GDPR;
import com.iqzone.android.GDPRConsent;
import com.ixtenix.ads.interfaces.Adapter;
import com.ixtenix.ads.utils.PelneFenInfo;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Class that creates GDPR consent objects and user data for IQzone
 */
class IQZoneManager {

    // prevent instantiation
    private IQZoneManager() {
    }

    public static synchronized GDPRConsent checkGDPRConsent(Adapter adapter) {
        if (adapter.isIBAMode()) {
            PelneFenInfo pelneFenInfo = adapter.getPelneFenInfo();
            // Consent is reported only when the user is in a GDPR country and has consent recorded
            // for this adapter's network name. Outside a GDPR country the result is
            // DOES_NOT_CONSENT even in IBA mode.
            return pelneFenInfo.isGdprCountry() && pelneFenInfo.haveConsentForProvider(adapter.getNetworkName().toString()) ? GDPRConsent.CONSENTED : GDPRConsent.DOES_NOT_CONSENT;
        } else {
            return GDPRConsent.DOES_NOT_CONSENT;
        }
    }

    public static synchronized GDPR checkGDPRCountry(Adapter adapter) {
        PelneFenInfo pelneFenInfo = adapter.getPelneFenInfo();
        if (pelneFenInfo.isGdprCountry()) {
            return GDPR.APPLIES;
        } else {
            return GDPR.DOES_NOT_APPLY;
        }
    }

    public static synchronized Map<String, String> getUserData(Adapter adapter) {
        if (!adapter.isIBAMode()) {
            // Collections.emptyMap is immutable, so no user data can be added outside IBA mode.
            return Collections.emptyMap();
        }

        Map<String, String> mData = new HashMap<>();

        PelneFenInfo pelneFenInfo = adapter.getPelneFenInfo();
        if (pelneFenInfo.canPassAge()) {
            int selectedYear = pelneFenInfo.getPelneFenYearOfBirth();
            // A stored year of zero or less adds no AGE entry. Otherwise age is the difference of
            // calendar years: a year 10 below the current one gives "10".
            if (selectedYear > 0) {
                int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                mData.put("AGE", "" + (currentYear - selectedYear));
            }
        }

        if (pelneFenInfo.canPassGender()) {
            int gender = pelneFenInfo.getPelneFenUserGender().getValue();
            // Gender values other than 1 and 2 add no GENDER entry.
            if (gender == 1) {
                mData.put("GENDER", "m");
            }
            if (gender == 2) {
                mData.put("GENDER", "f");
            }
        }

        return mData;
    }
}
