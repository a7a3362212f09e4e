/*
 * Applies privacy and age settings to Ad Manager publisher requests: child-directed tagging,
 * birthday and gender for interest-based ads, and a maximum ad content rating chosen from the
 * user's age. Each setting reads the user's data from the legislation service in AppServices and
 * writes only into the builder or bundle it is given. getInstance creates one shared instance
 * lazily and returns it afterwards.
 */
package com.ixtenix.inventory.navidad.adapters.adx;

import android.os.Bundle;

import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.ixtenix.inventory.api.o7.legislation.JurisdictionZones;
import com.ixtenix.inventory.navidad.AppServices;
import com.ixtenix.inventory.navidad.adapters.adx.placements.AdxPlacementData;

import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdxIbaConfigurator {
    /**
     * Serves both as the list index of a range's upper bound and as the fallback age when no year
     * of birth is known.
     */
    private static final int HIGH_AGE_GATE_LIMIT = 1;
    /**
     * List index of a range's lower bound.
     */
    private static final int LOW_AGE_GATE_LIMIT = 0;
    private static AdxIbaConfigurator instance;
    final Logger LOGGER = LoggerFactory.getLogger("navidad");

    public static AdxIbaConfigurator getInstance() {
        // Created on the first call and returned unchanged by every later call.
        if (instance == null) {
            instance = new AdxIbaConfigurator();
        }
        return instance;
    }

    private AdxIbaConfigurator() {
        // singleton, obtained through getInstance()
    }

    void setAdContentRating(RequestConfiguration.Builder requestConfigBuilder,
                            AdxPlacementData adapterPlacements,
                            AppServices appServices) {
        // With no placements or no content-rating string, the builder is left untouched.
        if (adapterPlacements != null && adapterPlacements.getContentRating() != null) {
            Map<String, List<Integer>> adContentRatingMap;
            try {
                // The content rating is a JSON object mapping rating names to two-element [low,
                // high] age lists, for example {"G":[0,12],"T":[13,17]}. A parse failure is logged
                // and leaves the builder unchanged.
                adContentRatingMap =
                        appServices.getRemoteConfigService().deserializeJsonString(adapterPlacements.getContentRating(), Map.class);
            } catch (IOException e) {
                LOGGER.error("Ad content rating deserialization failed.", e);
                return;
            }
            if (adContentRatingMap == null) {
                return;
            }
            int yearOfBirth = appServices.getLegislationService().getLegislationUserData().getYearOfBirth();
            // Age is the current calendar year minus the year of birth, so before the birthday it
            // is one year above the real age. A year of 0 or below falls back to age 1. Example:
            // age 9 with the map above falls in G's range of 0 to 12, so G is set.
            int userAgeThreshold = (yearOfBirth > 0) ?
                    Calendar.getInstance().get(Calendar.YEAR) - yearOfBirth :
                    HIGH_AGE_GATE_LIMIT;
            for (Map.Entry<String, List<Integer>> ratingEntry : adContentRatingMap.entrySet()) {
                List<Integer> ageRange = ratingEntry.getValue();
                // Both bounds are inclusive. The first matching entry with a known key, in the
                // map's iteration order, wins; if none matches, no rating is set.
                if (ageRange.get(LOW_AGE_GATE_LIMIT) <= userAgeThreshold && userAgeThreshold <= ageRange.get(HIGH_AGE_GATE_LIMIT)) {
                    // unknown rating keys are skipped and the search goes on
                    switch (ratingEntry.getKey()) {
                        case "G":
                            requestConfigBuilder.setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_G);
                            return;
                        case "PG":
                            requestConfigBuilder.setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_PG);
                            return;
                        case "T":
                            requestConfigBuilder.setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_T);
                            return;
                        case "MA":
                            requestConfigBuilder.setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_MA);
                            return;
                    }
                }
            }
        }
    }

    public void setAgeGenderRestricted(boolean isIba, PublisherAdRequest.Builder builder, AppServices appServices) {
        if (!isIba) {
            return;
        }
        int yearOfBirth = appServices.getLegislationService().getLegislationUserData().getYearOfBirth();
        String gender = appServices.getLegislationService().getLegislationUserData().getGender();
        if (yearOfBirth != 0) {
            // Only the year is known, so the birthday is set to the start of that year (month
            // index 0, day 1).
            builder.setBirthday(new GregorianCalendar(yearOfBirth, 0, 1).getTime());
        }
        // "m" and "f" map to male and female, and any other non-null value maps to unknown. A null
        // gender leaves the builder's gender unset.
        if (gender != null) {
            if (gender.equals("m")) {
                builder.setGender(PublisherAdRequest.GENDER_MALE);
            } else if (gender.equals("f")) {
                builder.setGender(PublisherAdRequest.GENDER_FEMALE);
            } else {
                builder.setGender(PublisherAdRequest.GENDER_UNKNOWN);
            }
        }
    }

    public void setChildDirected(boolean isIba,
                                  Bundle extras,
                                  PublisherAdRequest.Builder builder,
                                  AppServices appServices,
                                  String appMarket) {
        // Without interest-based ads the request is always child-directed. With them, it is
        // child-directed only when IBA is not enabled for the given app market.
        boolean isChildDirected = (isIba)
                ? !appServices.getLegislationService().getIbaInfo(appMarket).isIbaEnabled()
                : true;
        // Under GDPR the flag goes into the extras bundle as tag_for_under_age_of_consent;
        // otherwise it is set on the builder as child-directed treatment. Each call writes only
        // one of the two.
        if (appServices.getLegislationService().getJurisdiction().equals(JurisdictionZones.GDPR)) {
            extras.putBoolean("tag_for_under_age_of_consent", isChildDirected);
        } else {
            builder.tagForChildDirectedTreatment(isChildDirected);
        }
    }
}
