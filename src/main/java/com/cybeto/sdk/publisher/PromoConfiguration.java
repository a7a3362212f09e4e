/*
 * Turns a server JSON response into promotion settings. The constructor descends from key "pc"
 * into its "gWC" object and reads everything from there: offer and app lists built through the two
 * nested classes, an impression URL, a roll mode and reward settings. A JSONException anywhere in
 * that walk drops the parsed values and falls through to fixed defaults, so a constructed object
 * has non-null lists and a non-null roll mode. containsApp and containsOffer search the finished
 * lists by app id.
 */
package com.cybeto.sdk.publisher;

import com.cybeto.sdk.common.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromoConfiguration {

    // --------------------
    // Keys
    // --------------------
    private static final String KEY_PC_PC      = "pc";
    /**
     * Every key but "pc" is read from inside the "gWC" object that "pc" holds, e.g.
     * {"pc":{"gWC":{"o":[...],"a":[...]}}}.
     */
    private static final String KEY_PC_GWC     = "gWC";
    private static final String KEY_PC_OFFERS  = "o";
    private static final String KEY_PC_APPS    = "a";
    private static final String KEY_PC_IMPSURL = "imsU";
    private static final String KEY_PC_LOOPOFFERS = "lO";

    /**
     * Reward keys sit in the same "gWC" object; "rIH" is an hour count that the constructor
     * converts to seconds.
     */
    private static final String KEY_RW_ENABLED  = "rE";
    private static final String KEY_RW_AMOUNT   = "rA";
    private static final String KEY_RW_INTERVAL = "rIH";

    // --------------------
    // Enums
    // --------------------
    public enum Roll {
        /**
         * Chosen by Roll.valueOf on the "lO" string, so the server must send the exact,
         * case-sensitive constant name; any other value becomes NO_ROLLING.
         */
        NO_ROLLING,
        ROLL_LEFT,
        ROLL_RIGHT,
        SHUFFLE
    }

    // --------------------
    // Attributes
    // --------------------
    private List<OfferConfiguration> offers;
    private List<AppConfiguration> apps;
    private String impressionUrl;
    private Roll loopOffers;

    private boolean rewardEnabled;
    private int rewardAmount;
    /**
     * Held in seconds, not the hours sent by the server.
     */
    private int rewardInterval;

    // --------------------
    // Constructor
    // --------------------
    public PromoConfiguration(JSONObject response) {
        try {
            if (response != null) {
                // getJSONObject throws JSONException when "pc" or "gWC" is absent or not an
                // object, which skips to the catch and then to the defaults at the end of the
                // constructor.
                JSONObject promoConfig = response.getJSONObject(KEY_PC_PC);
                if (promoConfig != null) {
                    JSONObject gwConfig = promoConfig.getJSONObject(KEY_PC_GWC);
                    if (gwConfig != null) {
                        if (gwConfig.has(KEY_PC_OFFERS)) {
                            // The helper accepts either an array or a lone object under "o", so
                            // {"o":{...}} yields a one-element list and a plain string value
                            // yields an empty one.
                            JSONArray offerList = getJSONArrayFromObject(gwConfig, KEY_PC_OFFERS);
                            offers = new ArrayList<>(offerList.length());
                            for (int i = 0; i < offerList.length(); i++) {
                                // Each element is cast to JSONObject, so array items must be
                                // objects.
                                JSONObject offerConfig = (JSONObject) offerList.get(i);
                                if (offerConfig != null) {
                                    offers.add(new OfferConfiguration(offerConfig));
                                }
                            }
                        } else {
                            // An absent key gives an empty list rather than null, so the getters
                            // never hand out null.
                            offers = new ArrayList<>(0);
                        }
                        if (gwConfig.has(KEY_PC_APPS)) {
                            JSONArray appList = getJSONArrayFromObject(gwConfig, KEY_PC_APPS);
                            apps = new ArrayList<>(appList.length());
                            for (int i = 0; i < appList.length(); i++) {
                                JSONObject appConfig = (JSONObject) appList.get(i);
                                if (appConfig != null) {
                                    apps.add(new AppConfiguration(appConfig));
                                }
                            }
                        } else {
                            apps = new ArrayList<>(0);
                        }

                        impressionUrl = gwConfig.optString(KEY_PC_IMPSURL, "");
                        try {
                            // The fallback string is the enum's own name, so a missing "lO" maps
                            // to NO_ROLLING; a present but unknown name such as "ZIGZAG" makes
                            // valueOf throw IllegalArgumentException, which is caught right below.
                            loopOffers = Roll.valueOf(gwConfig.optString(KEY_PC_LOOPOFFERS, Roll.NO_ROLLING.name()));
                        } catch (IllegalArgumentException e) {
                            loopOffers = Roll.NO_ROLLING;
                        }

                        rewardEnabled  = gwConfig.optBoolean(KEY_RW_ENABLED, false);
                        // The defaults apply when the keys are absent or not numeric: 200 for the
                        // amount and 8 hours for the interval.
                        rewardAmount   = gwConfig.optInt(KEY_RW_AMOUNT, 200);
                        // Hours times 3600 gives seconds; the default 8 becomes 8 * 60 * 60 =
                        // 28800.
                        rewardInterval = gwConfig.optInt(KEY_RW_INTERVAL, 8) * 60 * 60; // hours to seconds

                        // Returning here keeps the fallback block below from overwriting the
                        // parsed values.
                        return;
                    }
                }
            }
        } catch (JSONException e) {
            Logger.debug("PromoConfig", e, "Failed to parse configuration");
        }

        // Reached for a null response or after a JSONException; rewardAmount and rewardInterval
        // are not set here, so they stay at Java's default 0 rather than the 200 and 28800 used
        // when parsing succeeds.
        offers         = new ArrayList<>(0);
        apps           = new ArrayList<>(0);
        impressionUrl  = "";
        loopOffers     = Roll.NO_ROLLING;
        rewardEnabled  = false;
    }

    // --------------------
    // Private helpers
    // --------------------
    private JSONArray getJSONArrayFromObject(JSONObject object, String key) {
        // optJSONArray returns null when the value is missing or not an array; the value is then
        // wrapped if it is a single object, and otherwise an empty array comes back, never null.
        JSONArray array = object.optJSONArray(key);
        if (array == null) {
            array = new JSONArray();
            JSONObject element = object.optJSONObject(key);
            if (element != null) {
                array.put(element);
            }
        }
        return array;
    }

    // --------------------
    // Public helpers
    // --------------------
    public boolean containsApp(String appId) {
        // Returns true for the first app whose id equals appId; ids default to "" so the equals
        // call always has a non-null receiver, and a null appId simply matches nothing.
        if (apps == null || apps.size() <= 0) {
            return false;
        }

        for (AppConfiguration a : apps) {
            if (a.getAppId().equals(appId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Compares appId with each offer's app id ("aId"), not with its numeric offer id ("id").
     */
    public boolean containsOffer(String appId) {
        if (offers == null || offers.size() <= 0) {
            return false;
        }

        for (OfferConfiguration o : offers) {
            if (o.getAppId().equals(appId)) {
                return true;
            }
        }

        return false;
    }

    // --------------------
    // Getters
    // --------------------
    public List<AppConfiguration> getApps() {
        return apps;
    }

    public String getImpressionUrl() {
        return impressionUrl;
    }

    public Roll getLoopOffers() {
        return loopOffers;
    }

    public List<OfferConfiguration> getOffers() {
        return offers;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public int getRewardInterval() {
        return rewardInterval;
    }

    public boolean isRewardEnabled() {
        return rewardEnabled;
    }

    @Override
    public String toString() {
        // Summarizes only the lists and the impression URL; roll mode and reward settings are left
        // out.
        StringBuilder sb = new StringBuilder();
        sb.append("PromoConfiguration [offers=").append(offers!=null ? offers.toString() : "");
        sb.append("; apps=").append(apps!=null ? apps.toString() : "");
        sb.append("; impUrl=").append(impressionUrl);
        return sb.toString();
    }

    // --------------------
    // App Config class
    // --------------------
    public static class AppConfiguration {

        // --------------------
        // Keys
        // --------------------
        private static final String KEY_PC_APPID        = "aId";
        /**
         * "vcU" fills currencyUrl here, while OfferConfiguration reads the same key into
         * creativeUrl.
         */
        private static final String KEY_PC_ICONURL      = "icU";
        private static final String KEY_PC_NAME         = "n";
        private static final String KEY_PC_CURRENCYURL  = "vcU";
        private static final String KEY_PC_AUTOCONNECT  = "aC";

        // --------------------
        // Attributes
        // --------------------
        private String appId;
        private String iconUrl;
        private String currencyUrl;
        private String name;

        private boolean autoConnect;

        // --------------------
        // Constructor
        // --------------------
        public AppConfiguration(JSONObject appConfig) {
            // Absent keys become "" so no getter returns null; autoConnect is true unless "aC"
            // holds false.
            appId        = appConfig.optString(KEY_PC_APPID, "");
            iconUrl      = appConfig.optString(KEY_PC_ICONURL, "");
            currencyUrl  = appConfig.optString(KEY_PC_CURRENCYURL, "");
            name         = appConfig.optString(KEY_PC_NAME, "");

            autoConnect = appConfig.optBoolean(KEY_PC_AUTOCONNECT, true);
        }

        // --------------------
        // Getters
        // --------------------
        public String getAppId() {
            return appId;
        }

        public String getCurrencyUrl() {
            return currencyUrl;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getName() {
            return name;
        }

        public boolean isAutoConnect() {
            return autoConnect;
        }

        @Override
        public String toString() {
            return "AppConfiguration id=" + appId;
        }

    }

    // --------------------
    // Offer Config class
    // --------------------
    public static class OfferConfiguration {

        // --------------------
        // Keys
        // --------------------
        private static final String KEY_PC_APPID        = "aId";
        private static final String KEY_PC_ACTIONURL    = "aU";
        private static final String KEY_PC_CLICKURL     = "cU";
        private static final String KEY_PC_IMPURL       = "imU";
        private static final String KEY_PC_ICONURL      = "icU";
        private static final String KEY_PC_VIDEOURL     = "vU";
        private static final String KEY_PC_CREATIVEURL  = "vcU";
        private static final String KEY_PC_REWARD       = "vR";
        private static final String KEY_PC_CAP          = "vC";
        private static final String KEY_PC_NAME         = "n";
        private static final String KEY_PC_ID           = "id";
        private static final String KEY_PC_SIGNATURE    = "s";

        // --------------------
        // Attributes
        // --------------------
        private String appId;
        private String actionUrl;
        private String clickUrl;
        private String impressionUrl;
        private String iconUrl;
        private String videoUrl;
        private String creativeUrl;
        private String name;

        private long offerId;

        private String signature;

        private int reward;
        private int videoCap;

        // --------------------
        // Constructor
        // --------------------
        public OfferConfiguration(JSONObject offerConfig) {
            // String fields default to "", so getters never return null; numeric defaults are
            // reward 10, videoCap 2 and offerId 0.
            appId         = offerConfig.optString(KEY_PC_APPID, "");
            actionUrl     = offerConfig.optString(KEY_PC_ACTIONURL, "");
            clickUrl      = offerConfig.optString(KEY_PC_CLICKURL, "");
            impressionUrl = offerConfig.optString(KEY_PC_IMPURL, "");
            iconUrl       = offerConfig.optString(KEY_PC_ICONURL, "");
            videoUrl      = offerConfig.optString(KEY_PC_VIDEOURL, "");
            creativeUrl   = offerConfig.optString(KEY_PC_CREATIVEURL, "");
            reward        = offerConfig.optInt(KEY_PC_REWARD, 10);
            videoCap      = offerConfig.optInt(KEY_PC_CAP, 2);
            name          = offerConfig.optString(KEY_PC_NAME, "");
            offerId       = offerConfig.optLong(KEY_PC_ID, 0);
            signature     = offerConfig.optString(KEY_PC_SIGNATURE, "");
        }

        // --------------------
        // Getters
        // --------------------
        public String getActionUrl() {
            return actionUrl;
        }

        public String getAppId() {
            return appId;
        }

        public String getClickUrl() {
            return clickUrl;
        }

        public String getCreativeUrl() {
            return creativeUrl;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getImpressionUrl() {
            return impressionUrl;
        }
        
        public String getName() {
            return name;
        }

        public long getOfferId() {
            return offerId;
        }

        public int getReward() {
            return reward;
        }

        public String getSignature() {
            return signature;
        }

        public int getVideoCap() {
            return videoCap;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        @Override
        public String toString() {
            // Prints the app id under the label id, not the numeric offerId.
            return "OfferConfiguration id=" + appId;
        }

    }

}
