package admob.adapter

import admob.config.AdMobSettings
import ads.adapter.AdResultCallback
import ads.adapter.DeferredCallback
import ads.adapter.RewardedListenerRelay
import ads.banner.LegislationData
import ads.bidding.AdAdapter
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads3.AppServices
import adunit.AdUnitConfig2
import android.app.Activity
import com.google.android.gms.ads.appopen.AppOpenAd
import coreservices.ScopeHolder
import io.bidmachine.x0_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import targeting.AdTargeting

/**
 * Loads and shows AdMob app-open ads.
 */
class AppOpenAdapter(
    appServices: AppServices,
    unitConfig: Map<String, Any>?,
    payload: Map<String, Any>,
    private val isTestMode: Boolean,
) : AdAdapter {
	private val appServices: AppServices
	private val adapterPlacementsLazy: Lazy<AdUnitConfig2>
	private val payloadLazy: Lazy<AdTargeting>
	private val requestConfigLazy: Lazy<AdMobSettings>
	private val showAdLazy: Lazy<ReceiverTask>
	private var appOpenAd: AppOpenAd? = null
	private var proxy: RewardedListenerRelay? = null
	init {
		this.appServices = appServices
		// Each config is built lazily on first use. The int given to each provider selects which
		// value it builds.
		this.adapterPlacementsLazy = x0_2.D(ServiceFactoryProvider(8, unitConfig))
		this.payloadLazy = x0_2.D(ServiceFactoryProvider(9, payload))
		this.requestConfigLazy = x0_2.D(AppOpenAdapterProvider(this, 0))
		this.showAdLazy = x0_2.D(AppOpenAdapterProvider(this, 1))
	}
	override fun showAd(activity: Activity, data: LegislationData, resultCallback: AdResultCallback, deferredCallback: DeferredCallback) {
		// scopeHolder must be a ScopeHolder. showAd returns before the launched coroutine runs.
		val scope = (appServices.scopeHolder as ScopeHolder).scope
		scope.launch {
			loadBannerCoroutine(activity, deferredCallback, resultCallback)
		}
	}
	override suspend fun loadAd(activity: Activity, callback: AdCallback, adLoadParams: AdLoadParams?) {
		// callback must be a RewardedListenerRelay or this throws ClassCastException. The relay is
		// kept in proxy.
		val relay = callback as RewardedListenerRelay
		proxy = relay
		val applicationContext = activity.applicationContext
		val adMobSettings = requestConfigLazy.value
		val payload = payloadLazy.value
		// The request is built on the caller's dispatcher; only the load action is moved to Main.
		val request = AdRequestFactory2.getAdRequest(applicationContext, isTestMode, adMobSettings, payload)
		withContext(Dispatchers.Main) {
			appOpenLoadAction(activity, this@AppOpenAdapter, request, relay)
		}
	}
	override fun destroy() {
		throw NullPointerException()
	}
}
