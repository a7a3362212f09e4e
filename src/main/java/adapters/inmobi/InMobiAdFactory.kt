/*
 * Maps an integer variant to the adapter-type string, the AdType2 category and the concrete InMobi
 * ad object the bidding layer asks for. The variant is fixed at construction, so adapterType and
 * adType are computed once, while create builds a fresh ad on every call and hands it the shared
 * AppServices and the consent flag.
 */
package adapters.inmobi

import ads.bidding.Ad
import ads.banner.AdType2
import ads.facebook.NetworkInfo2
import ads3.AppServices

/**
 * Creates InMobi ads of the given variant.
 */
class InMobiAdFactory(
	private val appServices: AppServices,
	private val variant: Int,
) : NetworkInfo2(4) {
	override val adapterType: String = when (variant) {
		VAR_INTERSTITIAL -> "interstitial"
		VAR_REWARDED_INTERSTITIAL -> "rewarded-interstitial"
		VAR_REWARDED_VIDEO -> "video"
		else -> "banner"
	}

	override val adType: AdType2 = when (variant) {
		VAR_INTERSTITIAL -> AdType2.INTERSTITIAL
		VAR_REWARDED_INTERSTITIAL, VAR_REWARDED_VIDEO -> AdType2.REWARDED
		else -> AdType2.BANNER
	}

	/**
	 * Variant 3 and any unknown value fall to CollectorContinuation; placementId is passed through
	 * and payload is not used.
	 */
	override fun create(placementId: Map<String, String>, payload: Map<String, String>, consentGiven: Boolean): Ad =
		when (variant) {
			VAR_BANNER -> InMobiBannerAd(placementId, appServices, consentGiven)
			VAR_INTERSTITIAL -> InMobiInterstitialAd(appServices, placementId, consentGiven)
			VAR_REWARDED_VIDEO -> InMobiRewardedAd(appServices, placementId, consentGiven)
			else -> CollectorContinuation(appServices, placementId, consentGiven)
		}

	companion object {

		/** Banner variant. */
		const val VAR_BANNER = 0

		/** Interstitial variant. */
		const val VAR_INTERSTITIAL = 1


		/**
		 * Rewarded Video variant
		 */
		const val VAR_REWARDED_VIDEO = 2

		/**
		 * Rewarded Interstitial variant
		 */
		const val VAR_REWARDED_INTERSTITIAL = 3
	}
}
