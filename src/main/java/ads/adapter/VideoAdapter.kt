package ads.adapter

import ad.result.CachedAd

/** A loaded full-page or video ad as a unit's cache holds it, with the extras its creative brought. */
interface VideoAdapter {
    val cachedVideoItem: CachedAd?
    val adSession: AdSession?

    fun getAdExtras(): Map<String, Any?>
}

/** The session of a shown creative; o7AdsExtras carries what it hands to the app (icons, news). */
interface AdSession {
    val o7AdsExtras: Map<String, Any?>
}
