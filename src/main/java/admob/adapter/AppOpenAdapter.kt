/*
 * Loads and shows a Google Mobile Ads app open ad. initialize launches BannerLoadCoroutine on the
 * app scope and returns at once. loadAd stores the callback in proxy, builds a request from lazily
 * made settings and targeting, and runs AppOpenLoadAction on Main with this adapter, the request
 * and the callback. show reads appOpenAd, which this class never assigns itself; appOpenAd and
 * proxy are internal, and the adapter is handed to the load action.
 */
package admob.adapter

import ads.adapter2.AdAdapter
import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.AdLoader
import ads.bidding.AdShower
import ads.iba.AdMobIbaConfigurator
import ads.placements.AdapterPlacements
import ads.targeting.AdTargeting
import ads3.AppServices
import android.app.Activity
import androidx.fragment.app.f0_2
import com.google.android.gms.ads.appopen.AppOpenAd
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AppOpenAdapter(
    appServices: AppServices,
    placements: Map<String, Any?>?,
    payload: Map<String, Any?>,
    iba: Boolean,
) : AdLoader, AdShower, AdAdapter {
	val appServices: AppServices
	private val isTestMode = iba
	private val adapterPlacementsLazy: Lazy<AdapterPlacements>
	private val payloadLazy: Lazy<AdTargeting>
	private val requestConfigLazy: Lazy<AdMobIbaConfigurator>
	private val showAdLazy: Lazy<AppOpenShowCallback>
	internal var appOpenAd: AppOpenAd? = null
	internal var proxy: AdCallback? = null
	/**
	 * The first access builds the show callback through AppOpenAdapterProvider.
	 */
	internal val showAd get() = showAdLazy.value
	init {
		this.appServices = appServices
		this.adapterPlacementsLazy = lazy { AdapterPlacements(placements) }
		this.payloadLazy = lazy { AdTargeting(payload) }
		// Both lazies come from AppOpenAdapterProvider, with selector 0 and 1, and are cast on
		// first use; a result of another type throws ClassCastException there.
		this.requestConfigLazy = lazy { AppOpenAdapterProvider(this, 0).invoke() as AdMobIbaConfigurator }
		this.showAdLazy = lazy { AppOpenAdapterProvider(this, 1).invoke() as AppOpenShowCallback }
	}
	override fun initialize(activity: Activity, data: LegislationData, resultCallback: (Any?) -> Any?, deferredCallback: (Any?) -> Any?) {
		// Returns before the launched coroutine runs.
		val scope = appServices.scope
		scope.launch {
			BannerLoadCoroutine(activity, deferredCallback, resultCallback).run()
		}
	}
	override suspend fun loadAd(activity: Activity, callback: AdCallback, adLoadParams: AdLoadParams) {
		// The callback is kept in proxy.
		val relay = callback
		proxy = relay
		val applicationContext = activity.applicationContext
		val adMobSettings = requestConfigLazy.value
		val payload = payloadLazy.value
		// Unlike the banner request, no placement request id is passed.
		val request = AdRequestFactory2.getAdRequest(applicationContext, isTestMode, adMobSettings, payload)
		@Suppress("UNCHECKED_CAST")
		withContext(Dispatchers.Main, AppOpenLoadAction(activity, this@AppOpenAdapter, request, relay, null) as suspend CoroutineScope.() -> Any?)
	}
	/**
	 * Shows the loaded ad, reporting shown as it asks the SDK; a missing ad is a show failure. With
	 * no callback (never loaded) nothing is reported.
	 */
	override fun show(activity: Activity) {
		val ad = appOpenAd
		if (ad != null) {
			ad.show(activity)
			proxy?.let { it.onShown(); return }
		}
		proxy?.let { f0_2.v(1, "Admob splash ad not ready to show", it) }
	}
	/** The ad unit id the load asks for, read by AppOpenLoadAction. */
	companion object {
		@JvmStatic
		fun getAdapterPlacements(adapter: AppOpenAdapter): AdapterPlacements = adapter.adapterPlacementsLazy.value
	}
	override fun destroy() {
		throw NullPointerException()
	}
}
