/*
 * Wraps an InMobi banner view for bid-driven serving: initialize starts or reuses the SDK, prepare
 * returns a bid token, loadAd feeds the won creative into a new banner, and show hands that view
 * back. The banner and callback fields are filled by loadAd and cleared by destroy, so show
 * returns a view only between those calls.
 */
package adapters.inmobi

import ads.adapter.BannerCallback
import ads.adapter.InitFailureCallback
import ads.adapter.InitSuccessCallback
import ads.banner.BannerSize2
import ads.banner.BannerSizes
import ads.banner.CreativeApi
import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.adapter2.AdAdapter
import ads.bidding.AdapterBanner
import ads.bidding.BidResult
import ads.bidding.Initialized
import ads.bidding.RenderedAd
import ads.errors.AdError2
import ads.errors.AdErrorCode
import ads3.AppServices
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.f0_2
import app.gdpr.SdkInitListener
import app.gdpr.SdkState
import app.userdata.ConsentStatus
import app.userdata.Jurisdiction
import app.helpers.UnitConverter
import com.inmobi.ads.InMobiBanner
import com.inmobi.sdk.InMobiSdk
import com.ixtenix.inventory.navidad.adapters.inmobi.placements.InmobiPlacementData
import java.lang.ref.WeakReference

/**
 * Inmobi banner.
 */
class InMobiBannerAd(
	placements: Map<*, *>,
	private val appServices: AppServices,
	private val consentGiven: Boolean,
	val isRestricted: Boolean = false
) : AdapterBanner, AdAdapter {

	private var banner: InMobiBanner? = null
	private var ad: BannerCallback? = null

	private val placementData: InmobiPlacementData by lazy { InmobiPlacementData.fromMap(placements as Map<String, Any?>) }

	val enabled: Boolean = true

	override fun getCreativeApi(): CreativeApi = inMobiCreativeApi
	override fun initialize(
		activity: Activity,
		data: LegislationData,
		initSuccess: InitSuccessCallback,
		initFailure: InitFailureCallback
	) {
		val pd = placementData

		// Init runs when the SDK is down or SdkState.key holds another key; e.g. SDK up with
		// SdkState.key A and pd.key B re-initializes, while A/A or a null SdkState.key reports
		// Initialized at once.
		if (!InMobiSdk.isSDKInitialized() || !(SdkState.key == pd.key || SdkState.key == null)) {
			InMobiSdk.init(activity.applicationContext, pd.key, null, SdkInitListener(pd, initFailure, initSuccess))
		} else {
			initSuccess.invoke(Initialized)
		}
	}

	override suspend fun prepare(activity: Activity): BidResult = fetchToken()

	override fun destroy() {
		// An exception from the SDK destroy is swallowed so both references are still cleared.
		runCatching {
			banner?.destroy()
		}
		banner = null
		ad = null
	}

	override suspend fun loadAd(
		activity: Activity,
		ad: AdCallback,
		adRenderResult: AdLoadParams
	) {
		// The cast throws unless the caller passes a BannerCallback.
		this.ad = ad as BannerCallback

		// Null when the params are not a RenderedAd or lack a creative, which leads to the failure
		// branch.
		val loadData = ((adRenderResult as? RenderedAd)?.creative)?.toByteArray()

		if (loadData != null) {
			val banner = InMobiBanner(
				activity,
				placementData.placement
			)
			banner.layoutParams = ViewGroup.LayoutParams(UnitConverter.dpToPx(320), UnitConverter.dpToPx(50))

			val consent = appServices.consentManager

			if (consent.jurisdiction() == Jurisdiction.CCPA) {
				// Under CCPA only: the age-restricted flag is set SDK-wide whenever consent status
				// is not PASSED, and do_not_sell is 0 with consent, 1 without.
				InMobiSdk.setIsAgeRestricted(consent.consentStatus() != ConsentStatus.PASSED)
				val consentExtras = mapOf("do_not_sell" to if (consentGiven) "0" else "1")
				banner.setExtras(consentExtras)
			}

			// With auto-refresh off, the view keeps the single creative loaded here.
			banner.setEnableAutoRefresh(false)

			banner.setListener(InMobiBannerListener(WeakReference(ad)))

			banner.load(loadData)

			this.banner = banner
		} else {
			this.ad?.onLoadFailed(AdError2(AdErrorCode.SDK_INVALID_REQUEST, "Missing seat bid creative"))
		}
	}

	fun getBannerMaxSize(activity: Activity): BannerSize2 = BannerSizes

	override fun getBannerSize(activity: Activity): BannerSize2 = BannerSizes

	/**
	 * onShowStarted fires before the view is returned. With no banner, no show starts and null is
	 * returned.
	 */
	override fun show(): View? {
		val ad = banner
		val cb = this.ad
		if (ad != null) {
			cb?.onShowStarted()
			return ad
		} else {
			cb?.also { f0_2.u(1, "Inmobi ad is null", it) }
		}
		return null
	}
}
