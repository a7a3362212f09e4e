/*
 * Holds process-wide Smaato SDK state in static helpers. initSmaato() initializes the SDK once,
 * reading the publisher ID from the app manifest's metadata. setIba(), called from the banner
 * adapter's fetch(), writes IAB consent keys to the default shared preferences and passes age and
 * gender to the SDK. Both methods synchronize on the class, so they never run at the same time.
 */
package com.ixtenix.inventory.adapters;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.inventory.interfaces.Adapter;
import com.ixtenix.inventory.utils.PelneFenInfo;
import com.smaato.sdk.core.Gender;
import com.smaato.sdk.core.SmaatoSdk;

import java.util.Calendar;

public class SmaatoManager {

    private static final String TAG = Logger.createTag(SmaatoManager.class);
    /**
     * Keys written into the default shared preferences, with CONSENT_STRING stored as the consent
     * value.
     */
    private static final String IAB_CONSENT_CONSENT_STRING = "IABConsent_ConsentString";
    private static final String IAB_CONSENT_SUBJECT_TO_GDPR = "IABConsent_SubjectToGDPR";
    private static final String CONSENT_STRING = "1";

    /**
     * Set after the first initSmaato() attempt even when the manifest lookup failed, so later
     * calls do nothing.
     */
    private static boolean initialized = false;

    private static void addGdprToPreferences(Adapter adapter) {
        // "1" for GDPR countries, "0" otherwise.
        String subject = (adapter.getPelneFenInfo().isGdprCountry()) ? "1" : "0";
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(adapter.getApplicationContext());
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(IAB_CONSENT_SUBJECT_TO_GDPR, subject);
        editor.putString(IAB_CONSENT_CONSENT_STRING, CONSENT_STRING);
        // apply() writes to disk asynchronously, while the new values are visible in memory at
        // once.
        editor.apply();

    }

    public synchronized static void initSmaato(Application application) {

        if (!initialized) {
            try {
                ApplicationInfo ai = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = ai.metaData;
                // A missing metadata bundle or key gives 0, so the SDK is initialized with "0".
                int appId = (bundle != null) ? bundle.getInt("com.smaato.sdk.core.PUBLISHER_ID") : 0;
                SmaatoSdk.init(application, Integer.toString(appId));
            } catch (PackageManager.NameNotFoundException e) {
                Logger.debug(TAG, "Missing application info");
            }

            initialized = true;
        }
    }

    synchronized static void setIba(Adapter adapter) {
        addGdprToPreferences(adapter);
        // Outside IBA mode age and gender are reset to 0 and OTHER.
        if (adapter.isIBAMode()) {
            PelneFenInfo info = adapter.getPelneFenInfo();

            Gender gender = Gender.OTHER;
            int age = 0;

            // Targeting values are passed only with consent for this adapter's network name;
            // otherwise the defaults, age 0 and OTHER, are sent.
            if (info.haveConsentForProvider(adapter.getNetworkName().toString())) {
                if (info.canPassAge()) {
                    int year = info.getPelneFenYearOfBirth();
                    // Age is the current calendar year minus the birth year, e.g. a birth year 30
                    // years back gives 30; a non-positive year leaves age 0.
                    if (year > 0) {
                        Calendar now = Calendar.getInstance();
                        age = now.get(Calendar.YEAR) - year;
                    }
                }
                if (info.canPassGender()) {
                    // Value 1 maps to MALE and 2 to FEMALE; any other value keeps OTHER.
                    switch (info.getPelneFenUserGender().getValue()) {
                        case 1:
                            gender = Gender.MALE;
                            break;
                        case 2:
                            gender = Gender.FEMALE;
                            break;
                    }
                }
            }
            SmaatoSdk.setAge(age);
            SmaatoSdk.setGender(gender);
        } else {
            SmaatoSdk.setAge(0);
            SmaatoSdk.setGender(Gender.OTHER);
        }
    }
}
