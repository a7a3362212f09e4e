/*
 * Creates banner ads: each create call returns a new ComplianceConfig built from the shared
 * AppServices, the given placements and payload, and the autoRefresh flag, with false and null
 * fixed for the other two arguments.
 */
package ad.factories

import ads.banner.AdType2
import ads.bidding.Ad
import ads.facebook.NetworkInfo2
import services.AppServices

/**
 * Factory for creating Banner ad loaders
 */
class BannerAdFactory(
    appServices: AppServices ) : NetworkInfo2(11) {
    
    val appServices: AppServices = appServices
    override val adType = AdType2.BANNER
    override val adapterType = "banner"
    
    override fun create(
        placements: Map<String, String>,
        payload: Map<String, String>,
        autoRefresh: Boolean
    ): Ad {
        return ComplianceConfig(
            appServices,
            placements,
            payload,
            false,
            null,
            autoRefresh
        )
    }
}
