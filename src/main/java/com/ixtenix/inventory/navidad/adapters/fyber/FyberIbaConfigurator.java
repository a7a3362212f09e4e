/*
 * Turns legislation-service data into Inneractive settings for a given ad network. getUserData
 * builds a user config with optional gender and age, but only when IBA applies. setGdpr clears the
 * stored consent when IBA does not apply; otherwise, in the GDPR zone only, it sets consent from
 * that network's IBA flag. A single instance is created lazily by getInstance.
 */
package com.ixtenix.inventory.navidad.adapters.fyber;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.InneractiveUserConfig;
import com.ixtenix.inventory.api.o7.legislation.JurisdictionZones;
import com.ixtenix.inventory.navidad.AppServices;

public class FyberIbaConfigurator {

    private static FyberIbaConfigurator instance;

    private FyberIbaConfigurator() {
    }

    /**
     * A null age stays null, so no age is set. A non-numeric string makes Integer.parseInt throw
     * NumberFormatException, which propagates out of getUserData.
     */
    private Integer getAge(AppServices appServices) {
        String userAge = appServices.getLegislationService().getLegislationUserData().getAge();
        Integer age = null;
        if (userAge != null) {
            age = Integer.parseInt(userAge);
        }
        return age;
    }

    /**
     * The match is exact and case-sensitive: "m" gives MALE and "f" gives FEMALE. Any other value,
     * "M" for example, gives null and no gender is set.
     */
    private InneractiveUserConfig.Gender getGender(AppServices appServices) {
        String userGender = appServices.getLegislationService().getLegislationUserData().getGender();
        InneractiveUserConfig.Gender gender = null;
        if (userGender != null) {
            if (userGender.equals("m")) {
                gender = InneractiveUserConfig.Gender.MALE;
            } else if (userGender.equals("f")) {
                gender = InneractiveUserConfig.Gender.FEMALE;
            }
        }
        return gender;
    }

    public static FyberIbaConfigurator getInstance() {
        if (instance == null) {
            instance = new FyberIbaConfigurator();
        }
        return instance;
    }

    /**
     * Returns null when IBA is off, so the proxy sends the request without user params. When IBA
     * is on, the config may still carry neither field.
     */
    public InneractiveUserConfig getUserData(AppServices appServices, boolean isIba) {
        if(!isIba) {
            return null;
        }

        InneractiveUserConfig config = new InneractiveUserConfig();

        InneractiveUserConfig.Gender gender = getGender(appServices);
        if (gender != null) {
            config.setGender(gender);
        }

        Integer age = getAge(appServices);
        if (age != null) {
            config.setAge(age);
        }

        return config;
    }

    /**
     * With IBA off, consent is cleared. With IBA on, only the GDPR zone changes the consent; for
     * example, GDPR with isIbaEnabled false sets consent to false.
     */
    public void setGdpr(AppServices appServices, boolean isIba, String adNetworkName){
        if(!isIba){
            InneractiveAdManager.clearGdprConsentData();
            return;
        }

        JurisdictionZones jurisdiction = appServices.getLegislationService().getJurisdiction();
        boolean isIbaEnabled = appServices.getLegislationService().getIbaInfo(adNetworkName).isIbaEnabled();

        // In the GDPR zone, consent follows isIbaEnabled. Outside GDPR, whatever
        // was set before stays.
        if(JurisdictionZones.GDPR.equals(jurisdiction)){
            InneractiveAdManager.setGdprConsent(isIbaEnabled);
        }
    }

}
