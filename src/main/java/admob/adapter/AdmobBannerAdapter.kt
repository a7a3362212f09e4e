/*
 * Wraps a Google Mobile Ads AdView as a banner adapter. initialize starts the SDK on the app scope
 * unless it is already started. loadAd builds the request and a new AdView, picks its size, routes
 * SDK events to the callback, runs the load on the Main dispatcher and only then stores the view.
 * getBannerSize and show read that stored view, so before a load finishes, or after destroy, show
 * returns null and the size is unknown.
 */
package admob.adapter

import admob.common.AdmobUtils
import ads.admob.AdmobSupport
import ads.admob.toAdRequestError
import ads.banner.AdType2
import ads.banner.BannerSize2
import ads.banner.BannerSizeUnknown
import ads.banner.ExactSize
import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.Initialized
import ads.core.createPlacementRequestId
import ads.iba.AdMobIbaConfigurator
import ads.placements.AdapterPlacements
import ads.targeting.AdTargeting
import ads3.AppServices
import android.app.Activity
import android.content.res.Resources
import android.view.View
import androidx.fragment.app.f0_2
import app.ads.mediation2.AdLoadingEvent
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AdmobBannerAdapter(
    private val adSize: AdSize?,
    placements: Map<String, Any?>?,
    payload: Map<String, Any?>,
    iba: Boolean,
    private val appServices: AppServices,
    private val autoRefresh: Boolean = true,
) : ads.bidding.BannerAdapter {
	/**
	 * Passed as the test-mode argument of every request this adapter builds.
	 */
	private val isTestMode = iba
	/**
	 * The three lazies are built on the first loadAd and reused by later loads.
	 */
	private val adapterPlacementsLazy: Lazy<AdapterPlacements>
	private val payloadLazy: Lazy<AdTargeting>
	private val bannerConfigLazy: Lazy<AdMobIbaConfigurator>
	private var adView: AdView? = null
	/**
	 * The callback from the latest loadAd; show reports to it.
	 */
	private var listener: AdCallback? = null
	init {
		this.adapterPlacementsLazy = lazy { AdapterPlacements(placements) }
		this.payloadLazy = lazy { AdTargeting(payload) }
		this.bannerConfigLazy = lazy { AdMobIbaConfigurator(appServices) }
	}
	fun isAutoRefresh(): Boolean = autoRefresh
	/**
	 * Returns before the launched coroutine runs, so both callbacks arrive later from
	 * appServices.scope.
	 */
	override fun initialize(activity: Activity, data: LegislationData, resultCallback: (Any?) -> Any?, deferredCallback: (Any?) -> Any?) {
		val scope = appServices.scope
		scope.launch {
			// Loading is always reported first. When the SDK has started, its initialisation is
			// skipped and Initialized is sent at once.
			deferredCallback.invoke(AdLoadingEvent)
			if (AdmobSupport.isInitialized) {
				deferredCallback.invoke(AdLoadingEvent.Ready)
				resultCallback.invoke(Initialized)
			} else {
				// The SDK starts on the IO dispatcher.
				withContext(Dispatchers.IO) {
					AdmobSupport.initialize(activity, deferredCallback, resultCallback)
				}
			}
		}
	}
	override suspend fun loadAd(activity: Activity, listener: AdCallback, adLoadParams: AdLoadParams) {
		this.listener = listener
		val settings = adapterPlacementsLazy.value
		// The request carries a placement request id only for hybrid placements; otherwise null is
		// passed.
		val requestedAds = if (settings.isHybrid) createPlacementRequestId(AdType2.BANNER) else null
		val applicationContext = activity.applicationContext
		val bannerConfig = bannerConfigLazy.value
		val payload = payloadLazy.value
		val request = AdRequestFactory2.getAdRequest(applicationContext, isTestMode, bannerConfig, payload, requestedAds)
		val adView = AdView(activity)
		adView.setAdUnitId(settings.adUnitId)
		val configuredAdSize = this.adSize
		// A size given to the constructor wins. Otherwise an anchored adaptive size is used when
		// rendering allows it, and AdSize.BANNER when it does not. Example: a 1080 px screen at
		// density 2.625 gives 411.43, truncated to 411 dp.
		val sizeToUse = if (configuredAdSize != null) {
			configuredAdSize
		} else {
			val useAdaptiveSize = adLoadParams.renderingSettings.adaptiveSizeAllowed
			if (useAdaptiveSize) {
				val screenWidth = (AppServices.getScreenWidth(activity) / Resources.getSystem().displayMetrics.density).toInt()
				AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, screenWidth)
			} else {
				AdSize.BANNER
			}
		}
		adView.setAdSize(sizeToUse)
		// The SDK listener holds the callback only weakly; once it is collected, load, impression
		// and click events are dropped.
		val listenerRef = WeakReference(listener)
		adView.setAdListener(object : AdListener() {
			override fun onAdLoaded() { listenerRef.get()?.onLoaded() }
			override fun onAdFailedToLoad(error: LoadAdError) { listenerRef.get()?.onLoadFailed(error.toAdRequestError()) }
			override fun onAdImpression() { listenerRef.get()?.onImpression() }
			override fun onAdClicked() { listenerRef.get()?.onClicked() }
		})
		// Unlike the listener above, this holds the callback directly. It reports revenue built
		// from the paid value and the view's responseInfo.
		adView.setOnPaidEventListener(OnPaidEventListener { listener.onMetadata(AdmobUtils.revenueData(it, adView.responseInfo)) })
		@Suppress("UNCHECKED_CAST")
		withContext(Dispatchers.Main, BannerLoadAction(adView, request, null) as suspend CoroutineScope.() -> Any?)
		this.adView = adView
	}
	/**
	 * Example: a view sized AdSize.BANNER gives ExactSize(320, 50).
	 */
	override fun getBannerSize(activity: Activity): BannerSize2 {
		val current = adView?.getAdSize()
		return if (current != null) {
			ExactSize(current.getWidth(), current.getHeight())
		} else {
			BannerSizeUnknown
		}
	}
	/**
	 * Each call that returns a view reports onShown again. With no view, the not-ready message
	 * goes to f0_2.v with the callback.
	 */
	override fun show(): View? {
		val current = adView
		val result = if (current != null) {
			listener?.onShown()
			current
		} else {
			listener?.let {
				f0_2.v(1, "Admob banner ad not ready to show", it)
			}
			null
		}
		return result
	}
	/**
	 * Clearing the field makes later show calls return null and the size unknown.
	 */
	override fun destroy() {
		adView?.destroy()
		adView = null
	}
}
