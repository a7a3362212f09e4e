/*
 * Keeps the process-wide IronSource state and calls that the Supersonic adapters share. One call
 * starts the SDK in demand-only mode for one ad unit, with SDK logs forwarded only in debug mode.
 * setIba runs at the start of every fetch and applies the privacy settings. It also records that
 * the SDK has been configured and whether IBA mode was applied, and the adapters' skipRequest
 * reads these flags. Outside IBA mode, consent is off and gender is unknown. In IBA mode, consent,
 * age and gender come from PelneFenInfo, gated by its permission checks.
 */
package com.ixtenix.inventory.adapters;

import android.app.Activity;

import com.ironsource.mediationsdk.IronSource;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.inventory.interfaces.Adapter;
import com.ixtenix.inventory.utils.PelneFenInfo;

import java.util.Calendar;

class SupersonicManager {
    private final static String TAG = Logger.createTag(SupersonicManager.class);

    /**
     * These static flags live for the whole process and nothing here resets them. ageWasSet turns
     * true once getAgeGroup has run, and only then does a non-IBA setIba overwrite the age.
     */
    private static boolean ageWasSet = false;
    /**
     * Only ever set to true, so after one IBA-mode fetch isIba() stays true for the rest of the
     * process.
     */
    private static boolean setToIba = false;
    private static boolean alreadyInteracted = false;

    // Age passed on is clamped to 5-120 (5 if no year of birth is given)
    public static final int MIN_ALLOWED_AGE = 5;
    public static final int MAX_ALLOWED_AGE = 120;

    public static final String GENDER_MALE = "male";
    public static final String GENDER_FEMALE = "female";
    public static final String GENDER_UNKNOWN = "unknown";

    /**
     * Age is the current calendar year minus the year of birth, clamped to 5..120. A birth year
     * three years back gives 3, which is raised to 5. A year of 0 or below skips the subtraction
     * and gives 5.
     */
    private static synchronized int getAgeGroup(PelneFenInfo pelneFenPersonalInfo) {
        ageWasSet = true;

        int pelneFenYearOfBirth = pelneFenPersonalInfo.getPelneFenYearOfBirth();

        if (pelneFenYearOfBirth > 0) {

            int age = Calendar.getInstance().get(Calendar.YEAR) - pelneFenYearOfBirth;

            if (age < MIN_ALLOWED_AGE) {
                return MIN_ALLOWED_AGE;
            }

            if (age > MAX_ALLOWED_AGE) {
                return MAX_ALLOWED_AGE;
            }

            return age;
        }

        return MIN_ALLOWED_AGE;
    }

    private static synchronized String getGender(PelneFenInfo pelneFenPersonalInfo) {
        String gender;

        // Value 1 maps to male, 2 to female, and any other value to unknown.
        switch (pelneFenPersonalInfo.getPelneFenUserGender().getValue()) {
            case 1:
                gender = GENDER_MALE;
                break;
            case 2:
                gender = GENDER_FEMALE;
                break;
            default:
                gender = GENDER_UNKNOWN;
        }

        return gender;
    }

    /**
     * Each adapter class calls this once, guarded by its static mIsInitialised, so each ad unit is
     * started at most once per process.
     */
    static synchronized void init(Adapter adapter, Activity activity, String appKey, IronSource.AD_UNIT adUnit) {
        IronSource.initISDemandOnly(activity, appKey, adUnit);

        if (adapter.isDebugMode()) {
            IronSource.setLogListener(
                    (tag, message, logLevel) -> Logger.debug(TAG, "supersonic tag: %s message: %s logLevel: %s",
                            tag, message, logLevel));
        }
    }

    public static boolean isAlreadyInteracted() {
        return alreadyInteracted;
    }

    public static boolean isIba() {
        return setToIba;
    }

    static synchronized void setIba(Adapter adapter) {
        // Set before the mode branch, so any fetch counts as interaction, whichever mode it uses.
        alreadyInteracted = true;

        if (!adapter.isIBAMode()) {
            IronSource.setConsent(false);

            // The age is overwritten with the minimum only if an earlier IBA call actually sent
            // one.
            if (ageWasSet) {
                IronSource.setAge(MIN_ALLOWED_AGE);
            }

            IronSource.setGender(SupersonicManager.GENDER_UNKNOWN);

            return;
        }

        setToIba = true;
        PelneFenInfo pelneFenPersonalInfo = adapter.getPelneFenInfo();

        // Consent is looked up per provider, keyed by this adapter's network name as a string.
        IronSource.setConsent(pelneFenPersonalInfo.haveConsentForProvider(adapter.getNetworkName().toString()));

        // When the age may not be passed, no setAge call is made, so any age sent earlier stays in
        // the SDK.
        if (pelneFenPersonalInfo.canPassAge()) {
            IronSource.setAge(getAgeGroup(pelneFenPersonalInfo));
        }

        if (pelneFenPersonalInfo.canPassGender()) {
            IronSource.setGender(getGender(pelneFenPersonalInfo));
        } else {
            IronSource.setGender(SupersonicManager.GENDER_UNKNOWN);
        }
    }
}
