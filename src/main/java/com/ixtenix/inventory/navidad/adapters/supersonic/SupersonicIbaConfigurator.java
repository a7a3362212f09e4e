/*
 * Supplies the consent flag, age and gender that the adapters hand to the proxy, each read from
 * the legislation service for the given network name. Each value falls back to a neutral default
 * unless both the adapter's iba flag and that network's IbaInfo enable interest-based ads. The
 * three public getters repeat the same check on their own, so each can be called alone.
 */
package com.ixtenix.inventory.navidad.adapters.supersonic;

import com.ixtenix.inventory.api.o7.legislation.IbaInfo;
import com.ixtenix.inventory.navidad.AppServices;

import java.util.Calendar;

public class SupersonicIbaConfigurator {

    /**
     * Created on the first getInstance call and returned from then on.
     */
    private static SupersonicIbaConfigurator instance = null;

    private SupersonicIbaConfigurator() {
    }

    static final int MIN_ALLOWED_AGE = 5;
    static final int MAX_ALLOWED_AGE = 120;
    static final String GENDER_UNKNOWN = "unknown";
    static final String GENDER_MALE = "male";
    static final String GENDER_FEMALE = "female";

    public static SupersonicIbaConfigurator getInstance() {
        if (instance == null) {
            instance = new SupersonicIbaConfigurator();
        }
        return instance;
    }

    /**
     * Treats the argument as a year of birth and returns the current year minus it, clamped to
     * 5..120. A year 200 years back gives 200, clamped to 120; a zero or negative argument gives
     * 5.
     */
    private int getAgeGroup(int age) {
        if (age > 0) {
            int calYear = Calendar.getInstance().get(Calendar.YEAR);
            int userAge = calYear - age;

            if (userAge < MIN_ALLOWED_AGE) return MIN_ALLOWED_AGE;

            if (userAge > MAX_ALLOWED_AGE) return MAX_ALLOWED_AGE;

            return userAge;
        } else {
            return MIN_ALLOWED_AGE;
        }
    }

    /**
     * Maps "m" and "f" to the gender strings and anything else to unknown; the argument must be
     * non-null because equals is called on it.
     */
    private String getGender(String gender) {
        if (gender.equals("m")) {
            return GENDER_MALE;
        } else if (gender.equals("f")) {
            return GENDER_FEMALE;
        }

        return GENDER_UNKNOWN;
    }

    public boolean isConsent(boolean iba, AppServices appServices, String adNetworkName) {
        IbaInfo ibaInfo = appServices.getLegislationService().getIbaInfo(adNetworkName);
        return iba && ibaInfo.isIbaEnabled();
    }

    public int getAge(boolean iba, AppServices appServices, String adNetworkName) {
        IbaInfo ibaInfo = appServices.getLegislationService().getIbaInfo(adNetworkName);
        // Stays 5 when consent is off, the same value as the lower clamp bound.
        int age = MIN_ALLOWED_AGE;
        if (iba && ibaInfo.isIbaEnabled()) {
            age = getAgeGroup(appServices.getLegislationService()
                    .getLegislationUserData().getYearOfBirth());
        }

        return age;
    }

    public String getGender(boolean iba, AppServices appServices, String adNetworkName) {
        IbaInfo ibaInfo = appServices.getLegislationService().getIbaInfo(adNetworkName);
        String gender = GENDER_UNKNOWN;
        if (iba && ibaInfo.isIbaEnabled()) {
            String userGender = appServices.getLegislationService()
                    .getLegislationUserData().getGender();
            // A null gender from the user data keeps unknown rather than reaching the private
            // mapper.
            if (userGender != null) {
                gender = getGender(userGender);
            }
        }

        return gender;
    }
}
