package ad.result

import ads.adapter.VideoAdapter

/** The ads a unit's selection has loaded and keeps until shown. */
interface AdResultCache {
    /** The cached ad of the given provider, or the latest one when the id is null. */
    fun getCachedOrLatestAd(adProviderId: String?): CachedAd?
}

/** One loaded ad in the cache. */
interface CachedAd {
    val adapter: VideoAdapter?
}
