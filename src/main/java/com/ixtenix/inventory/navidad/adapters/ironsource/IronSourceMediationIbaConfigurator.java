/*
 * Works out the consent, age and gender values that are handed to the IronSource SDK, using the
 * legislation service's user data. Each public method first requires that the adapter config
 * enables IBA and that the legislation service reports IBA as enabled for the given ad provider
 * id. When either check fails, the methods return the neutral values: MIN_ALLOWED_AGE, "unknown"
 * and false. One shared instance is reached through getInstance.
 */
package com.ixtenix.inventory.navidad.adapters.ironsource;

import com.ixtenix.inventory.api.o7.legislation.IbaInfo;
import com.ixtenix.inventory.navidad.AppServices;

import java.util.Calendar;

public class IronSourceMediationIbaConfigurator {

    private static IronSourceMediationIbaConfigurator instance;

    static final int MIN_ALLOWED_AGE = 5;
    static final int MAX_ALLOWED_AGE = 120;

    static final String GENDER_MALE         = "male";
    static final String GENDER_FEMALE       = "female";
    static final String GENDER_UNKNOWN       = "unknown";

    private IronSourceMediationIbaConfigurator() {}

    /**
     * Age is the current calendar year minus the year of birth, clamped to the range 5 to 120. A
     * birth year 30 years back gives 30, one 2 years back gives 5, and a year of 0 or below gives
     * 5.
     */
    private int getAgeGroup(int yearOfBirth) {
        if (yearOfBirth>0) {
            int age = Calendar.getInstance().get(Calendar.YEAR) - yearOfBirth;
            if (age < MIN_ALLOWED_AGE) {
                return MIN_ALLOWED_AGE;
            } else if (age > MAX_ALLOWED_AGE) {
                return MAX_ALLOWED_AGE;
            }
            return age;
        }
        return MIN_ALLOWED_AGE;
    }

    /**
     * Matches "m" and "f" exactly and case-sensitively to the male and female constants; any other
     * string maps to unknown.
     */
    private String getGender(String gender) {
        if (gender.equals("m")) {
            return GENDER_MALE;
        } else if (gender.equals("f")) {
            return GENDER_FEMALE;
        }
        return GENDER_UNKNOWN;
    }

    public static IronSourceMediationIbaConfigurator getInstance() {
        if (instance == null) {
            instance = new IronSourceMediationIbaConfigurator();
        }
        return instance;
    }

    public int getAge(boolean configIba, AppServices appServices, String adProviderId) {
        IbaInfo ibaInfo = appServices.getLegislationService().getIbaInfo(adProviderId);
        return configIba && ibaInfo.isIbaEnabled() ? getAgeGroup(appServices.getLegislationService().getLegislationUserData().getYearOfBirth()) : MIN_ALLOWED_AGE;
    }

    public String getGender(boolean configIba, AppServices appServices, String adProviderId) {
        IbaInfo ibaInfo = appServices.getLegislationService().getIbaInfo(adProviderId);
        if (configIba && ibaInfo.isIbaEnabled()) {
            String gender = appServices.getLegislationService().getLegislationUserData().getGender();
            // A null gender skips the mapping and falls through to unknown.
            if (gender != null) {
                return getGender(gender);
            }
        }
        return GENDER_UNKNOWN;
    }

    public boolean isConsent(boolean configIba, AppServices appServices, String adProviderId) {
        IbaInfo ibaInfo = appServices.getLegislationService().getIbaInfo(adProviderId);
        return configIba && ibaInfo.isIbaEnabled();
    }
}
