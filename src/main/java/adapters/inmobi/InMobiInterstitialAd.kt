/*
 * Adapts an InMobi interstitial to the bidding flow: initialize starts the SDK or reuses a
 * matching one, prepare returns a bid token, loadAd builds and loads an interstitial from the won
 * creative bytes, and show displays it. The interstitial and its callback live in fields that
 * loadAd sets and destroy clears, so show only acts between a load call that had a creative and
 * destroy.
 */
package adapters.inmobi

import ads.adapter.InitFailureCallback
import ads.adapter.InitSuccessCallback
import ads.banner.CreativeApi
import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.adapter2.AdAdapter
import ads.bidding.AdapterInterstitial
import ads.bidding.BidResult
import ads.bidding.Initialized
import ads.bidding.RenderedAd
import ads.errors.AdError2
import ads.errors.AdErrorCode
import ads3.AppServices
import android.app.Activity
import androidx.fragment.app.f0_2
import app.gdpr.SdkInitListener
import app.gdpr.SdkState
import app.userdata.ConsentStatus
import app.userdata.Jurisdiction
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.sdk.InMobiSdk
import com.ixtenix.inventory.navidad.adapters.inmobi.placements.InmobiPlacementData
import java.lang.ref.WeakReference

/**
 * Inmobi interstitial.
 */
class InMobiInterstitialAd(
	private val appServices: AppServices,
	placementId: Map<*, *>,
	private val consentGiven: Boolean
) : AdapterInterstitial, AdAdapter {

	private var interstitial: InMobiInterstitial? = null
	private var ad: AdCallback? = null

	private val placementData: InmobiPlacementData by lazy { InmobiPlacementData.fromMap(placementId as Map<String, Any?>) }

	val enabled: Boolean = true

	override fun getCreativeApi(): CreativeApi = inMobiCreativeApi

	override fun initialize(
		activity: Activity,
		data: LegislationData,
		initSuccess: InitSuccessCallback,
		initFailure: InitFailureCallback
	) {
		val pd = placementData
		// Same SDK check as the banner: re-init when not initialized or when SdkState.key holds
		// another key, otherwise succeed at once.
		if (!InMobiSdk.isSDKInitialized() || !(SdkState.key == pd.key
				|| SdkState.key == null)
		) {
			InMobiSdk.init(activity.applicationContext, pd.key, null, SdkInitListener(pd, initFailure, initSuccess))
		} else {
			initSuccess.invoke(Initialized)
		}
	}

	override suspend fun prepare(activity: Activity): BidResult = fetchToken()

	override suspend fun loadAd(
		activity: Activity,
		ad: AdCallback,
		adRenderResult: AdLoadParams
	) {
		// Stored before the creative check so the failure branch can report to it.
		this.ad = ad

		val loadData = ((adRenderResult as? RenderedAd)?.creative)?.toByteArray()

		if (loadData != null) {
			// The listener is wired in the constructor and keeps only a weak reference to the
			// callback.
			val interstitial = InMobiInterstitial(
				activity, placementData.placement,
				InMobiInterstitialListener(WeakReference(ad))
			)

			val consent = appServices.consentManager

			// Under CCPA only: SDK-wide age restriction unless consent status is PASSED, and
			// do_not_sell 0 or 1 from consentGiven.
			if (consent.jurisdiction() == Jurisdiction.CCPA) {
				InMobiSdk.setIsAgeRestricted(consent.consentStatus() != ConsentStatus.PASSED)
				val consentExtras = mapOf("do_not_sell" to if (consentGiven) "0" else "1")
				interstitial.setExtras(consentExtras)
			}

			interstitial.load(loadData)

			this.interstitial = interstitial
		} else {
			this.ad?.onLoadFailed(AdError2(AdErrorCode.SDK_INVALID_REQUEST, "Missing seat bid creative"))
		}
	}

	/**
	 * Releases both references; no SDK call is made here.
	 */
	override fun destroy() {
		interstitial = null
		ad = null
	}

	/**
	 * onShowStarted is sent before the SDK show call. Without a loaded interstitial, show is
	 * skipped.
	 */
	override fun show(activity: Activity) {
		val ad = interstitial
		val cb = this.ad
		if (ad != null) {
			cb?.onShowStarted()
			ad.show()
		} else {
			cb?.also { f0_2.v(1, "Inmobi ad is null", it) }
		}
	}
}
