package ads.adapter2

import ads.banner.CreativeApi

/**
 * What a network adapter tells the mediation about itself besides loading and showing
 * (ads.bidding.AdLoader, AdShower): the creative API it renders with, if any (none by default).
 */
interface AdAdapter {
    fun getCreativeApi(): CreativeApi? = null
}
