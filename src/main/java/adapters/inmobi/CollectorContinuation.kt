package adapters.inmobi

import ads.bidding.AdapterInterstitial
import ads3.AppServices

/**
 * InMobi's rewarded-interstitial renderer (the factory's variant 3): InMobi serves rewarded
 * interstitials as rewarded ads, so it renders the won bid as InMobiRewardedAd does.
 */
class CollectorContinuation private constructor(private val rewarded: InMobiRewardedAd) : AdapterInterstitial by rewarded {
    constructor(appServices: AppServices, placementId: Map<*, *>, consentGiven: Boolean) :
        this(InMobiRewardedAd(appServices, placementId, consentGiven))
}
