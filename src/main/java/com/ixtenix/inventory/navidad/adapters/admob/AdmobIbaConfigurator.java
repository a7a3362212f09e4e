/*
 * Applies user-age and jurisdiction settings to Google Mobile Ads request builders, reading the
 * user's birth year, gender and jurisdiction from the legislation service in AppServices. One
 * lazily created instance is shared by the AdMob adapters. The content rating step caps ad ratings
 * from an age-range table, age and gender go in only for child-directed requests, and the
 * child-directed tag goes into extras or the builder depending on jurisdiction.
 */
package com.ixtenix.inventory.navidad.adapters.admob;

import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.RequestConfiguration;
import com.ixtenix.inventory.api.o7.legislation.JurisdictionZones;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.adapters.admob.placements.AdmobPlacementData;

import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdmobIbaConfigurator {

    final Logger LOGGER = LoggerFactory.getLogger("navidad");

    /**
     * Indexes into each rating's two-element low and high age list.
     */
    private static final int LOW_AGE_GATE_LIMIT = 0;
    private static final int HIGH_AGE_GATE_LIMIT = 1;

    private static AdmobIbaConfigurator instance;
    private AdmobIbaConfigurator(){

    }

    public static AdmobIbaConfigurator getInstance() {
        if (instance == null) {
            instance = new AdmobIbaConfigurator();
        }
        return instance;
    }

    void setAdContentRating(RequestConfiguration.Builder builder,
                            AdmobPlacementData admobPlacementData,
                            AppServices appServices) {

        // The content rating JSON maps a rating name to its age bounds, for example {"PG":[8,12]};
        // without it the builder is left untouched.
        if (admobPlacementData == null || admobPlacementData.getContentRating() == null) {
            return;
        }

        Map<String, List> res;
        try {
            res = appServices
                    .getRemoteConfigService()
                    .deserializeJsonString(admobPlacementData.getContentRating(), Map.class);
        } catch (IOException e) {
            // Malformed JSON is logged and leaves the rating unset instead of failing the request.
            LOGGER.error("Ad content rating deserialization failed.", e);
            return;
        }

        if (res == null) {
            return;
        }

        int yearOfBirth = appServices
                .getLegislationService()
                .getLegislationUserData()
                .getYearOfBirth();

        // Age is the current year minus the birth year, so a birth year ten years back gives 10
        // even before the birthday.
        int age =
                yearOfBirth > 0 ?
                    Calendar.getInstance().get(Calendar.YEAR) - yearOfBirth :
                    HIGH_AGE_GATE_LIMIT;

        // The first rating whose [low, high] age range contains the age is applied
        for (var ratingAgeDict : res.entrySet()) {
            List<Integer> pelneFenLimits = ratingAgeDict.getValue();
            // Bounds are inclusive: with limits [8, 12], ages 8 and 12 match while 13 moves on to
            // the next entry.
            if (pelneFenLimits.get(LOW_AGE_GATE_LIMIT) > age || age > pelneFenLimits.get(HIGH_AGE_GATE_LIMIT)) {
                continue;
            }
            String pelneFenValue = ratingAgeDict.getKey();
            switch (pelneFenValue) {
                case "G":
                    builder.setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_G);
                    break;
                case "PG":
                    builder.setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_PG);
                    break;
                case "T":
                    builder.setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_T);
                    break;
                case "MA":
                    builder.setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_MA);
                    break;
                // An unrecognized rating name moves on to the next entry instead of ending the
                // search.
                default:
                    continue;
            }
            // Reached only after a recognized rating is set, so at most one rating is applied.
            break;
        }
    }

    void setAgeGenderRestricted(boolean childDirected, AdRequest.Builder builder, AppServices appServices) {

        if (!childDirected) { // nothing to set for age/gender when not child directed
            return;
        }

        int yearOfBirth = appServices.getLegislationService().getLegislationUserData().getYearOfBirth();
        String gender = appServices.getLegislationService().getLegislationUserData().getGender();

        // Zero means no known birth year; otherwise the birthday is set to the first of January of
        // that year, as month index 0 is January.
        if (yearOfBirth != 0) {
            builder.setBirthday(new GregorianCalendar(yearOfBirth, 0, 1).getTime());
        }

        // A null gender leaves gender unset; any value besides "m" or "f" is sent as unknown, and
        // the comparison is case-sensitive.
        if ( null != gender ) {
            if (gender.equals("m")) {
                builder.setGender(AdRequest.GENDER_MALE);
            } else if (gender.equals("f")) {
                builder.setGender(AdRequest.GENDER_FEMALE);
            } else {
                builder.setGender(AdRequest.GENDER_UNKNOWN);
            }
        }
    }

    void setChildDirected(boolean childDirected, Bundle extras, AdRequest.Builder builder, AppServices appServices) {

        var isNonPersonalized = !childDirected;
        if (appServices.getLegislationService().getJurisdiction().equals(JurisdictionZones.GDPR)) {
            extras.putBoolean("tag_for_under_age_of_consent", isNonPersonalized);
        } else {
            builder.tagForChildDirectedTreatment(isNonPersonalized);
        }
    }
}
