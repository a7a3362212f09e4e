/*
 * Lists the known ad adapters, each as a pair of backend network id and backend ad type id. A
 * static two-key index lets a pair read from backend data be mapped back to its constant. Rewarded
 * adapters use the type id "video" and native ones "gamewall", so lookups must use those strings.
 * Network ids are matched exactly as written, including their case.
 */
package com.ixtenix.inventory.navidad.core.common;

import com.google.common.collect.HashBasedTable;
import com.google.common.collect.Table;

public enum AdAdapters {
    // AdMob
    ADMOB_BANNER("AdMob", "banner"),
    ADMOB_INTERSTITIAL("AdMob", "interstitial"),
    /**
     * The backend calls the rewarded format "video", so this is the type id to look up for any
     * REWARDED constant.
     */
    ADMOB_REWARDED("AdMob", "video"),
    /**
     * Native constants use the backend type id "gamewall".
     */
    ADMOB_NATIVE("AdMob", "gamewall"),

    // ADX
    ADX_BANNER("Adx", "banner"),
    ADX_INTERSTITIAL("Adx", "interstitial"),
    ADX_REWARDED("Adx", "video"),

    // AppLovin
    APPLOVIN_BANNER("AppLovin", "banner"),
    APPLOVIN_INTERSTITIAL("AppLovin", "interstitial"),
    APPLOVIN_REWARDED("AppLovin", "video"),

    // Applifier
    APPLIFIER_INTERSTITIAL("Applifier", "interstitial"),
    APPLIFIER_REWARDED("Applifier", "video"),

    // Chartboost
    CHARTBOOST_INTERSTITIAL("Chartboost", "interstitial"),
    CHARTBOOST_REWARDED("Chartboost", "video"),

    // Facebook
    FACEBOOK_BANNER("Facebook", "banner"),
    FACEBOOK_INTERSTITIAL("Facebook", "interstitial"),
    FACEBOOK_REWARDED("Facebook", "video"),

    // SupersonicAds
    SUPERSONIC_INTERSTITIAL("SupersonicAds", "interstitial"),
    SUPERSONIC_REWARDED("SupersonicAds", "video"),

    // Mobvista
    MOBVISTA_BANNER("Mobvista", "banner"),
    MOBVISTA_INTERSTITIAL("Mobvista", "interstitial"),
    MOBVISTA_REWARDED("Mobvista", "video"),
    MOBVISTA_NATIVE("Mobvista", "gamewall"),

    // Vungle
    VUNGLE_INTERSTITIAL("Vungle", "interstitial"),
    VUNGLE_REWARDED("Vungle", "video"),

    // IQZone
    IQZONE_BANNER("IQzone", "banner"),
    IQZONE_INTERSTITIAL("IQzone", "interstitial"),
    IQZONE_REWARDED("IQzone", "video"),

    // MyTarget
    MYTARGET_BANNER("MyTarget", "banner"),
    MYTARGET_INTERSTITIAL("MyTarget", "interstitial"),
    MYTARGET_REWARDED("MyTarget", "video"),
    MYTARGET_NATIVE("MyTarget", "gamewall"),

    // Smaato
    SMAATO_BANNER("Smaato", "banner"),
    SMAATO_INTERSTITIAL("Smaato", "interstitial"),
    SMAATO_REWARDED("Smaato", "video"),

    // SuperAwesome
    SUPERAWESOME_BANNER("SuperAwesome", "banner"),
    SUPERAWESOME_INTERSTITIAL("SuperAwesome", "interstitial"),
    SUPERAWESOME_REWARDED("SuperAwesome", "video"),

    // Fyber
    FYBER_BANNER("Fyber", "banner"),
    FYBER_INTERSTITIAL("Fyber", "interstitial"),
    FYBER_REWARDED("Fyber", "video"),

    // InMobi
    INMOBI_BANNER("InMobi", "banner"),
    INMOBI_INTERSTITIAL("InMobi", "interstitial"),
    INMOBI_REWARDED("InMobi", "video"),

    // Outfit7
    OUTFIT_BANNER("Outfit7", "banner"),
    OUTFIT_INTERSTITIAL("Outfit7", "interstitial"),
    OUTFIT_REWARDED("Outfit7", "video"),

    // S2S
    S2S_BANNER("s2s", "banner"),
    S2S_INTERSTITIAL("s2s", "interstitial"),
    S2S_REWARDED("s2s", "video"),

    // Amazon
    AMAZON_BANNER("Amazon", "banner"),
    AMAZON_INTERSTITIAL("Amazon", "interstitial");

    private final String beNetworkId;
    private final String beAdTypeId;

    /**
     * Rows are network ids and columns are ad type ids. Every constant has a distinct pair, so
     * each cell holds exactly one constant.
     */
    private static Table<String, String, AdAdapters> sdkIdBeTypeIdIndex = HashBasedTable.create();
    static {
        // This runs after every constant has been constructed, because enum constants initialise
        // before the other static members. The constructor could not fill the table itself, since
        // the table is still null while the constants are being built.
        for (AdAdapters adAdapters : AdAdapters.values()) {
            sdkIdBeTypeIdIndex.put(adAdapters.getBeNetworkId(), adAdapters.getBeAdTypeId(), adAdapters);
        }
    }

    AdAdapters(final String beNetworkId, final String beAdTypeId) {
        this.beNetworkId = beNetworkId;
        this.beAdTypeId = beAdTypeId;
    }

    /**
     * Returns null when no constant has the pair. For example, ("AdMob", "video") gives
     * ADMOB_REWARDED, while ("admob", "video") gives null because matching is case-sensitive.
     */
    public static AdAdapters convertFromBeToType(final String sdkId, final String beAdTypeId) {
        return sdkIdBeTypeIdIndex.get(sdkId, beAdTypeId);
    }

    public String getBeAdTypeId() {
        return beAdTypeId;
    }

    public String getBeNetworkId() {
        return beNetworkId;
    }

}
