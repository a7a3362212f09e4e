package admob.adapter

import admob.config.AdMobSettings
import ad.factories.AdListenerWrapper
import adinit.DebugFlags
import ads.adapter.AdResultCallback
import ads.adapter.DeferredCallback
import ads.banner.AdType2
import ads.banner.BannerSize2
import ads.banner.BannerSizeUnknown
import ads.banner.ExactSize
import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.Initialized
import ads3.AppServices
import adsize.AdSizeUtils
import adunit.AdUnitConfig2
import android.app.Activity
import android.view.View
import androidx.fragment.app.f0_2
import app.ads.mediation2.AdLoadingEvent
import app.ads.mediation2.InMobiConsentManager
import app.navidad.adapter.SwitchableInvoker
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import coreservices.AdTypeKeys
import coreservices.ScopeHolder
import io.bidmachine.x0_2
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import paidevent.PaidEventListenerWrapper
import targeting.AdTargeting

/**
 * Each loadAd call builds a new AdView. A non-null adSize always overrides adaptive sizing.
 */
class AdmobBannerAdapter(
    private val adSize: AdSize?,
    placements: Map<String, Any>,
    payload: Map<String, Any>,
    private val isTestMode: Boolean,
    private val appServices: AppServices,
    private val autoRefresh: Boolean = true,
) : ads.bidding.BannerAdapter {
	private val adapterPlacementsLazy: Lazy<AdUnitConfig2>
	private val payloadLazy: Lazy<AdTargeting>
	private val bannerConfigLazy: Lazy<AdMobSettings>
	private var adView: AdView? = null
	private var listener: AdCallback? = null
	init {
		this.adapterPlacementsLazy = x0_2.D(ServiceFactoryProvider(0, placements))
		this.payloadLazy = x0_2.D(ServiceFactoryProvider(1, payload))
		this.bannerConfigLazy = x0_2.D(SwitchableInvoker(this, 9))
	}
	override fun isAutoRefresh(): Boolean = autoRefresh
	override fun showAd(activity: Activity, data: LegislationData, resultCallback: AdResultCallback, deferredCallback: DeferredCallback) {
		val scope = (appServices.scopeHolder as ScopeHolder).scope
		scope.launch {
			// Loading is always reported first. When DebugFlags.initialized is set, debugShowAd is
			// skipped and Initialized is sent at once.
			deferredCallback.invoke(AdLoadingEvent)
			if (DebugFlags.initialized) {
				deferredCallback.invoke(InMobiConsentManager)
				resultCallback.invoke(Initialized)
			} else {
				// debugShowAd runs on the IO dispatcher.
				withContext(Dispatchers.IO) {
					debugShowAd(activity, deferredCallback, resultCallback)
				}
			}
		}
	}
	override suspend fun loadAd(activity: Activity, listener: AdCallback, adLoadParams: AdLoadParams?) {
		this.listener = listener
		val settings = adapterPlacementsLazy.value
		// The banner ad type key is sent only when the placement asks for it; otherwise null is
		// passed.
		val requestedAds = if (settings.includeAdType) AdTypeKeys.keyFor(AdType2.BANNER) else null
		val applicationContext = activity.applicationContext
		val bannerConfig = bannerConfigLazy.value
		val payload = payloadLazy.value
		val request = AdRequestFactory2.getAdRequest(applicationContext, isTestMode, bannerConfig, payload, requestedAds)
		val adView = AdView(activity)
		adView.setAdUnitId(settings.adUnitId)
		val configuredAdSize = this.adSize
		val sizeToUse = if (configuredAdSize != null) {
			configuredAdSize
		} else {
			// Null params or null sizeOptions fall back to AdSize.BANNER.
			val useAdaptiveSize = adLoadParams?.sizeOptions()?.adaptiveSizeAllowed ?: false
			if (useAdaptiveSize) {
				// The screen width goes through toAdWidth before AdMob is asked for an anchored
				// adaptive size for the current orientation.
				val screenWidth = AdSizeUtils.toAdWidth(AppServices.screenWidth(activity))
				AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, screenWidth)
			} else {
				AdSize.BANNER
			}
		}
		adView.setAdSize(sizeToUse)
		// The ad listener wrapper holds the listener weakly, while the paid event wrapper receives
		// it directly.
		adView.setAdListener(AdListenerWrapper(1, WeakReference(listener)))
		adView.setOnPaidEventListener(PaidEventListenerWrapper(29, listener, adView))
		withContext(Dispatchers.Main) {
			bannerLoadAction(adView, request)
		}
		// adView is stored only after the load action returns. Until then, show returns null and
		// getBannerSize reports unknown.
		this.adView = adView
	}
	override fun getBannerSize(activity: Activity): BannerSize2 {
		val current = adView?.getAdSize()
		// This is also unknown again after destroy clears adView.
		return if (current != null) {
			ExactSize(current.getWidth(), current.getHeight())
		} else {
			BannerSizeUnknown
		}
	}
	override fun show(): View? {
		val current = adView
		val result = if (current != null) {
			// onAdShown fires on every show call that returns a view.
			listener?.onAdShown()
			current
		} else {
			listener?.let {
				// With no view, the listener is passed to f0_2.v with a not-ready message and show
				// returns null.
				f0_2.v(1, "Admob banner ad not ready to show", it)
			}
			null
		}
		return result
	}
	override fun destroy() {
		adView?.destroy()
		// Cleared so later show calls take the not-ready path.
		adView = null
	}
}
