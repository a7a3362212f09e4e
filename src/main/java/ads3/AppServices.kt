package ads3

import adapters.facebook.FacebookAdapterFactory
import adapters.facebook.FacebookBannerAdapterFactory
import ads.facebook.BannerAdFactory
import ads.facebook.VideoOrInterstitialFactory
import ads.fyber.FyberAdapterFactory
import ads.unity.UnityAdapterFactory
import adapters.inmobi.InMobiAdFactory
import app.applovin.AppLovinAdapterFactory
import app.events.AdapterProxyRegistry
import app.events.AnalyticsEventRouter
import app.events.ConsentManager
import app.events.LegislationService
import app.events.PersistenceService
import Ti.AppServices2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import header.bidding.amazon.InterstitialRendererFactory
import header.bidding.amazon.RewardedRendererFactory
import header.bidding.amazon.BannerRendererFactory
import lib.felis.core.compliance.ComplianceManager

/**
 * The app's services that the mediation hands the ad networks' adapter factories: the user's
 * consent state, the ads settings, and the registry where the mediation looks the networks' adapter factories up.
 */
class AppServices(val consentManager: ConsentManager) : AppServices2 {
    val adapterRegistry = AdapterProxyRegistry()
    val settingsHolder = SettingsHolder()

    /** Where the mediation's ad unit launchers run their loads and the event bus its events. */
    override val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * The user's legislation for a network that reads it outside its load (BidMachine's adaptive
     * banner): what the compliance gives BidMachine's interest-based ads, none before it started.
     */
    val legislationService = object : LegislationService {
        override val legislationData get() = ComplianceManager.getInstance().legislationData(true, "BidMachine")
    }

    /** The mediation's saved ad config; set as the mediation is made. */
    lateinit var persistenceService: PersistenceService

    /** Where the mediation's ad events go (records and realtime service); set as the mediation is made. */
    lateinit var analyticsEventRouter: AnalyticsEventRouter

    /**
     * Registers each network's adapter factories, one per kind of ad it serves (0 banner,
     * 1 interstitial, 2 rewarded video, 3 rewarded interstitial where the network has them).
     */
    fun loadAdProviders() {
        adapterRegistry.register(FacebookBannerAdapterFactory(this))
        adapterRegistry.register(BannerAdFactory(this))
        adapterRegistry.register(InterstitialRendererFactory())
        adapterRegistry.register(RewardedRendererFactory())
        adapterRegistry.register(BannerRendererFactory())
        adapterRegistry.register(aps.ApsInterstitialAdapterFactory())
        adapterRegistry.register(aps.ApsRewardedAdapterFactory())
        adapterRegistry.register(aps.ApsBannerAdapterFactory())
        adapterRegistry.register(app.ads.adapter.BannerAdapter())
        adapterRegistry.register(app.ads.adapter.InterstitialAdapter())
        adapterRegistry.register(app.ads.adapter.RewardedAdapter())
        (0..1).forEach {
            adapterRegistry.register(FacebookAdapterFactory(it))
            adapterRegistry.register(VideoOrInterstitialFactory(it))
        }
        (0..2).forEach {
            adapterRegistry.register(app.ads.unity.AdapterFactory(it))
            adapterRegistry.register(UnityAdapterFactory(it))
        }
        (0..3).forEach {
            adapterRegistry.register(AppLovinAdapterFactory(it))
            adapterRegistry.register(applovin.ads.MaxAdFactory(this, it))
            adapterRegistry.register(FyberAdapterFactory(it))
            adapterRegistry.register(ads.adapters.AdapterFactory(this, it))
            adapterRegistry.register(InMobiAdFactory(this, it))
        }
        (0..2).forEach {
            adapterRegistry.register(adnetwork.verve.VerveAdFormat(it))
            adapterRegistry.register(dorlebex.DorlebexAdapterFactory(it))
            adapterRegistry.register(superawesome.adapters.AdapterFactory(it))
            adapterRegistry.register(ads.bigo.BigoAdFactory(it))
            adapterRegistry.register(ads.taurusx.TaurusXAdapterFactory(it))
        }
        (0..3).forEach { adapterRegistry.register(yso.ads.AdapterFactory(it)) }
        adapterRegistry.register(app.ads.moloco.RewardedAdapter())
        adapterRegistry.register(app.ads.moloco.BannerAdapter())
        adapterRegistry.register(ads.mintegral.adapter.InterstitialAdapterFactory())
        adapterRegistry.register(ads.mintegral.adapter.RewardedAdapterFactory())
        adapterRegistry.register(ads.mintegral.adapter.BannerAdapterFactory())
        adapterRegistry.register(ads.mintegral.adapter.MrecAdapterFactory())
        adapterRegistry.register(ads.mobvista.InterstitialAdFactory())
        adapterRegistry.register(ads.mobvista.BannerAdFactory())
        adapterRegistry.register(ads.mobvista.RewardedAdFactory())
        adapterRegistry.register(adapters.taurusx.TaurusXBannerAdFactory())
        adapterRegistry.register(adapters.taurusx.TaurusXInterstitialAdFactory())
        adapterRegistry.register(adapters.taurusx.TaurusXRewardedAdFactory())
        // The registry holds no native ads (kind 3).
        listOf(0, 1, 2, 4, 5).forEach { adapterRegistry.register(vungle.VungleAdFactory(it)) }
        (0..3).forEach { adapterRegistry.register(vungle.VungleLegacyAdFactory(it)) }
        (0..2).forEach { adapterRegistry.register(pangle.PangleAdapterFactory(it)) }
        adapterRegistry.register(pangle.PangleBannerAdapterFactory(this))
        (0..1).forEach { adapterRegistry.register(network.pangle.bidding.PangleFullscreenFactory(it)) }
        adapterRegistry.register(network.pangle.bidding.PangleBannerFactory(this))
        (0..2).forEach { adapterRegistry.register(app.bidmachine.FullscreenAdapterFactory(it)) }
        adapterRegistry.register(app.bidmachine.BannerAdapterFactory(this))
        // AdMob: banner, interstitial, MREC, rewarded video and app open (its native ads, kind 3, the registry does not hold).
        listOf(0, 1, 2, 4, 5).forEach { adapterRegistry.register(admob.adapter.AdFactory(this, it)) }
        // AdMob's header-bidding renderers: interstitial and rewarded video.
        adapterRegistry.register(ad.factories.InterstitialAdFactory(this))
        adapterRegistry.register(ad.factories.RewardedAdFactory(this))
        // Adx (Ad Manager): auto news, banner, game-wall grid, interstitial, MREC and rewarded video.
        (0..5).forEach { adapterRegistry.register(adapter.adx.AdTypeFactory(this, it)) }
        // Jungle's banner, interstitial and rewarded video, on the Adx adapters.
        (0..2).forEach { adapterRegistry.register(ads.factory.AdFormatFactory(this, it)) }
    }

    companion object {
        /** The screen's width in pixels, that an adaptive banner fills. */
        fun getScreenWidth(activity: android.app.Activity): Int = activity.resources.displayMetrics.widthPixels
    }
}
