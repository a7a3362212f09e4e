package com.ixtenix.inventory.api.core

import ads.banner.AdType2

/**
 * The ad units the app places. The id is the ad unit's id in the ad config ("i" of an "aUs"
 * entry); the type is the kind of ad it shows.
 */
enum class AdUnits(val id: String, val type: AdType2) {
    DEFAULT_BANNER("default_banner", AdType2.BANNER),
    DEFAULT_INTERSTITIAL("default_interstitial", AdType2.INTERSTITIAL),
    DEFAULT_REWARDED("default_video", AdType2.REWARDED),
    DEFAULT_NATIVE("default_gamewall", AdType2.NATIVE),
    DEFAULT_AUTO_NEWS("default_auto_news", AdType2.AUTO_NEWS),
    DEFAULT_MANUAL_NEWS("default_manual_news", AdType2.MANUAL_NEWS),
    DEFAULT_MREC("default_mrec", AdType2.MREC),
    DEFAULT_SPLASH("default_splash", AdType2.SPLASH),
    HOT_SPLASH("hot_splash", AdType2.SPLASH),
    DEFAULT_DREAM_BUBBLE("default_dream_bubble", AdType2.DREAM_BUBBLE),
    ;

    companion object {
        /** The unit with this config id, ignoring case, or null for an unknown id. */
        @JvmStatic
        fun fromString(id: String?): AdUnits? = entries.find { it.id.equals(id, true) }
    }
}
