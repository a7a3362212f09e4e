/*
 * Static helpers that fill a Google Mobile Ads PublisherAdRequest.Builder and its extras Bundle
 * for the ADX adapters. setIBA is the entry point: it picks either interest-based settings (age,
 * gender, not child-directed) or contextual settings driven by the COPPA filter. It then adds a
 * maximum content rating based on the user's age. setTargetingParams separately decides whether
 * header-bidding key-values from an RTB response go on the request. All methods except
 * setTargetingParams are static synchronized, so they serialize on the AdxManager class lock.
 */
package com.ixtenix.inventory.adapters;

import android.os.Bundle;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.inventory.interfaces.Adapter;
import com.ixtenix.inventory.utils.PelneFenInfo;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

/**
 * This class offers helper methods for the ADX SDK
 */
public class AdxManager {
    private static final String TAG = Logger.createTag(AdxManager.class);

    /**
     * Used as list indexes into each content-rating interval: index 0 holds the lowest age and
     * index 1 the highest. HIGH_AGE_GATE_LIMIT also doubles as the age assumed when no birth year
     * is known.
     */
    private static final int HIGH_AGE_GATE_LIMIT = 1;
    private static final int LOW_AGE_GATE_LIMIT = 0;


    /**
     * Called by the fullpage adapters only in test mode; the body logs a message and leaves the
     * builder as it was.
     */
    static synchronized void addTestDeviceId(PublisherAdRequest.Builder builder) {
        Logger.debug(TAG, "Insert the test device id in order to use test mode on Adx");
    }

    /**
     * Finds the first interval whose inclusive low-to-high age range contains the user's age and
     * stores that entry's key in extras as max_ad_content_rating. Each list needs at least two
     * elements. Iteration follows the map's own order, so with overlapping intervals the first
     * match in that order wins. Example: a birth year 14 years before the current year gives age
     * 14, and an interval of 13 to 17 matches. A null or empty map adds nothing.
     */
    private static synchronized void setAdContentRating(Adapter adapter, Bundle extras) {
        Map<String, List<Integer>> contentRatingIntervalMap = adapter.getContentRatingInterval();
        if (contentRatingIntervalMap == null || contentRatingIntervalMap.size() <= 0) {
            Logger.debug(TAG, "contentRatingIntervalMap is either null or empty, returning.");
            return;
        }

        PelneFenInfo pelneFenInfo = adapter.getPelneFenInfo();
        int yearOfBirth = pelneFenInfo.getPelneFenYearOfBirth();
        // A birth year of zero or less counts as unknown, and the age then falls back to 1.
        int userAge = (yearOfBirth > 0) ? (Calendar.getInstance().get(Calendar.YEAR) - yearOfBirth) : HIGH_AGE_GATE_LIMIT;

        Logger.debug(TAG, "userAge = %s", userAge);

        for (Map.Entry<String, List<Integer>> entrySet : contentRatingIntervalMap.entrySet()) {
            List<Integer> ages = entrySet.getValue();
            if (ages.get(LOW_AGE_GATE_LIMIT) <= userAge && userAge <= ages.get(HIGH_AGE_GATE_LIMIT)) {
                Logger.debug(TAG, "max_ad_content_rating = %s", entrySet.getKey());
                extras.putString("max_ad_content_rating", entrySet.getKey());
                break;
            }
        }
    }

    /**
     * Age and gender are each written only when PelneFenInfo allows it. Only the birth year is
     * known, so the birthday is set to 1 February of that year, and a year of zero or less sends
     * no birthday. Gender values 0, 1 and 2 map to unknown, male and female; any other value
     * leaves gender unset.
     */
    private static synchronized void setAgeAndGender(PublisherAdRequest.Builder builder, PelneFenInfo pelneFenInfo) {
        if (pelneFenInfo.canPassAge()) {
            int yearOfBirth = pelneFenInfo.getPelneFenYearOfBirth();

            if (yearOfBirth > 0) {
                Date birthday = new GregorianCalendar(yearOfBirth, Calendar.FEBRUARY, 1).getTime();
                builder.setBirthday(birthday);
            }
        }

        if (pelneFenInfo.canPassGender()) {
            int genderValue = pelneFenInfo.getPelneFenUserGender().getValue();
            if (genderValue == 0) {
                builder.setGender(PublisherAdRequest.GENDER_UNKNOWN);
            }
            if (genderValue == 1) {
                builder.setGender(PublisherAdRequest.GENDER_MALE);
            }
            if (genderValue == 2) {
                builder.setGender(PublisherAdRequest.GENDER_FEMALE);
            }
        }
    }

    /**
     * Outside GDPR countries the builder's child-directed tag is set. In GDPR countries the same
     * value goes into extras as tag_for_under_age_of_consent instead, so only one of the two is
     * written per call.
     */
    private static synchronized void setChildDirectedInfo(boolean tagValue, boolean isGdprCountry,
                                                          Bundle extras,
                                                          PublisherAdRequest.Builder builder) {
        if (isGdprCountry) {
            extras.putBoolean("tag_for_under_age_of_consent", tagValue);
        } else {
            builder.tagForChildDirectedTreatment(tagValue);
        }
    }

    /**
     * Reached only when the adapter is not in IBA mode. If the IBA filters passed, the coppa
     * filter decides: eval sends age and gender and marks the request not child-directed, null
     * marks it child-directed, and any other value (such as none) writes neither. If the filters
     * did not pass, the request is always marked child-directed.
     */
    static synchronized void setContextualAdSettings(Adapter adapter,
                                                     PelneFenInfo pelneFenInfo,
                                                     PublisherAdRequest.Builder builder,
                                                     Bundle extras,
                                                     String coppaFilter) {
        if (adapter.isIBAFiltersPassed()) {
            if (coppaFilter != null && coppaFilter.equals("eval")) {
                setAgeAndGender(builder, pelneFenInfo);
                setChildDirectedInfo(false, pelneFenInfo.isGdprCountry(), extras, builder);
            } else if (coppaFilter == null) {
                setChildDirectedInfo(true, pelneFenInfo.isGdprCountry(), extras, builder);
            }
        } else {
            setChildDirectedInfo(true, pelneFenInfo.isGdprCountry(), extras, builder);
        }
    }

    /**
     * Called by every ADX adapter before it builds its request. The extras filled here reach the
     * ad server only once the caller attaches them to the builder.
     */
    static synchronized void setIBA(Adapter adapter, PublisherAdRequest.Builder builder,
                                    Bundle extras,
                                    String coppaFilter) {
        PelneFenInfo ageInfo = adapter.getPelneFenInfo();

        if (Logger.isDebugEnabled()) {
            Logger.debug(TAG, "adapter = %s coppa = %s", adapter.getName(), coppaFilter);
            Logger.debug(TAG, "adapter = %s adapterIsIBAMode = %s", adapter.getName(),
                    adapter.isIBAMode());
            Logger.debug(TAG, "adapter = %s adapterIsIBAFiltersPassed = %s", adapter.getName(),
                    adapter.isIBAFiltersPassed());
        }

        if (adapter.isIBAMode()) {
            setAgeAndGender(builder, ageInfo);
            setChildDirectedInfo(false, ageInfo.isGdprCountry(), extras, builder);
        } else { // Contextual
            setContextualAdSettings(adapter, ageInfo, builder, extras, coppaFilter);
        }
        // Set content rating on every adapter if it is supported
        setAdContentRating(adapter, extras);
    }

    /**
     * Returns true only when the RTB response, its targeting params, its price and the kvt
     * threshold are all non-null, the price is strictly above the threshold, and the params
     * contain hb_cache_id. In that case every param is added as custom targeting. Example: price
     * 1.5 with threshold 1.0 qualifies, but price 1.0 does not. On false the builder is untouched
     * and the caller sends a plain ADX request.
     */
    static boolean setTargetingParams(PublisherAdRequest.Builder builder, RTBResponseData rtbResponseData,
                                      Float rtbKvtThreshold, AdSize size) {
        if (rtbResponseData != null && rtbResponseData.getTargetingParams() != null && rtbKvtThreshold != null && rtbResponseData.getPrice() != null) {
            if (rtbResponseData.getPrice() > rtbKvtThreshold) {
                Map<String, String> targetingParams = rtbResponseData.getTargetingParams();
                if (targetingParams.containsKey("hb_cache_id")) {
                    // hb_size is taken from the slot's AdSize, for example 320x480, and only when
                    // the response did not supply it, so a provided value is never overwritten.
                    if (!targetingParams.containsKey("hb_size")) {
                        builder.addCustomTargeting("hb_size", size.getWidth() + "x" + size.getHeight());
                    }
                    for (Map.Entry<String, String> entry : targetingParams.entrySet()) {
                        builder.addCustomTargeting(entry.getKey(), entry.getValue());
                    }

                    return true;
                }
            }
        }

        // We revert back to regular ADX request.
        return false;
    }
}
