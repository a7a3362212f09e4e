package adevents

import ads.banner.AdType2

/** The kind of ad that a shown-ad event reports. */
enum class AdType {
    INTERSTITIAL,
    REWARDED,
    AUTO_NEWS,
}

/** The event's ad type of a unit of this kind: [interstitial], [rewarded] or, for news units, [news]; null for other kinds. */
fun AdType2.toNews(interstitial: AdType, rewarded: AdType, news: AdType): AdType? = when (this) {
    AdType2.INTERSTITIAL -> interstitial
    AdType2.REWARDED -> rewarded
    AdType2.AUTO_NEWS, AdType2.MANUAL_NEWS -> news
    else -> null
}
