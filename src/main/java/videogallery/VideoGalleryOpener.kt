package videogallery

import ads.BannerAdController
import ads.InterstitialController
import ads2.O7Ads
import analytics.AnalyticsImpl
import interstitial.InterstitialAdConfig
import reporting.ConnectionReporter
import settings.AdConfig
import ads.MrecAdController
import android.content.Context
import android.view.ViewGroup
import app.ad.display.AdHost
import banners.BannerAdConfig
import billing.BillingManager
import com.ixtenix.felis.MainActivity
import com.ixtenix.felis.videogallery.core.impl.VideoGallery
import com.ixtenix.felis.videogallery.core.impl.VideoGalleryExternal
import com.ixtenix.felis.videogallery.core.impl.VideoGalleryJw
import com.ixtenix.felis.videogallery.core.impl.VideoGalleryYouTube
import com.ixtenix.felis.videogallery.core.tracker.VideoGalleryTracker
import com.ixtenix.felis.videogallery.jw.R
import connectivity.ConnectivityObserver
import di.TrackerProvider
import json.JsonParser
import jwplayer.JwPlayerApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import repository.VideoGalleryRepository
import retrofit2.Retrofit

/**
 * Opens the video gallery that the engine asks for (MainActivity.openVideoGallery) in the first
 * player that takes its URL: the gallery's own JW screens (o7internal://videogallery/jw/...),
 * YouTube, or the app that handles it. The engine is paused while the
 * video plays and goes on when the player comes back. The engine's own gallery screen
 * (onEnterVideoGallery, onExitVideoGallery) is one tracked gallery session.
 */
object VideoGalleryOpener {
    class AppComponent {
        // Gallery work outlives the screens that start it.
        private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        fun coroutineScope(): CoroutineScope = scope

        internal lateinit var tracker: VideoGalleryTracker
        lateinit var repository: VideoGalleryRepository
        lateinit var connectivityObserver: ConnectivityObserver
        internal lateinit var banner: BannerAdController
        internal lateinit var mrec: MrecAdController
        /** The gallery's interstitials, over the app's ads mediation: a new controller each time. */
        internal lateinit var interstitialProvider: javax.inject.Provider<InterstitialController>
        /** The one that the moves between the gallery's screens go through. */
        internal lateinit var transitions: InterstitialController
    }

    /** The gallery's component: its screens take their ad controllers from it. */
    class Component(val appComponent: AppComponent) : TrackerProvider {
        override val bannerProvider = javax.inject.Provider { appComponent.banner }
        override val mrecProvider = javax.inject.Provider { appComponent.mrec }

        /** A move between the gallery's screens shows the interstitial that the gallery's config names for it. */
        val adNavigation = ads.AdNavigation { from, to -> appComponent.transitions.onTransition(from, to) }
    }

    val component = Component(AppComponent())

    private var galleries: List<VideoGallery> = emptyList()

    /** Told the finish data (JSON) of a full-screen (cinema) video when it closes; the game activity sets it. */
    var fullscreenCloseListener: ((String?) -> Unit)? = null

    /**
     * Sets the gallery up for [activity]: its players and [tracker], which finishes a session left
     * by an earlier run; [billing] tells whether its ads are off, [ads] is the app's ads mediation
     * (null when it has none) and [adConfig] the app's config for them. JW's delivery API and the
     * gallery's config are where the settings say (prefs "jw-prefs": "deliveryUrl", "configUrl").
     */
    internal fun load(activity: MainActivity, tracker: VideoGalleryTracker, jsonParser: JsonParser,
                      connectivityObserver: ConnectivityObserver, billing: BillingManager, ads: O7Ads?, adConfig: AdConfig) {
        val app = component.appComponent
        app.tracker = tracker
        app.connectivityObserver = connectivityObserver
        tracker.observeLifecycle(activity.lifecycle)
        val prefs = activity.getSharedPreferences("jw-prefs", Context.MODE_PRIVATE)
        val delivery = (prefs.getString("deliveryUrl", null) ?: activity.getString(R.string.felis_vg_delivery_url)).toHttpUrl()
        // The API names JW's host; its requests go to the delivery URL of the settings.
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            val request = chain.request()
            val url = if (request.url.host != JW_HOST) request.url
                else request.url.newBuilder().scheme(delivery.scheme).host(delivery.host).port(delivery.port).build()
            chain.proceed(request.newBuilder().url(url).build())
        }.build()
        val retrofit = Retrofit.Builder().baseUrl(delivery).client(client).build()
        app.repository = VideoGalleryRepository(
            retrofit.create(JwPlayerApi::class.java), jsonParser, retrofit,
            prefs.getString("configUrl", null) ?: activity.getString(R.string.felis_vg_config_url),
        )
        // The gallery's ad slots: no ad source fills them, so they stay empty.
        app.banner = BannerAdController(BannerAdConfig(app.coroutineScope(), Dispatchers.Main), billing)
        app.mrec = MrecAdController(object : AdHost {
            override val scope = app.coroutineScope()
            override val dispatcher = Dispatchers.Main
            override suspend fun loadMrecCoroutine(onLoad: () -> Unit, onFail: () -> Unit) = onFail()
            override fun showAd(container: ViewGroup) {}
            override suspend fun hideMrecCoroutine() {}
        }, billing)
        val interstitialAd = InterstitialAdConfig(ads, activity, app.coroutineScope())
        app.interstitialProvider = javax.inject.Provider {
            // The mediation has one interstitial, the game's, which the gallery shows too.
            InterstitialController(app.coroutineScope(), interstitialAd, interstitialAd, billing, app.repository, adConfig,
                AnalyticsImpl(), object : ConnectionReporter {})
        }
        app.transitions = app.interstitialProvider.get()
        galleries = listOf(
            VideoGalleryJw(activity, tracker, app.repository, app.coroutineScope()),
            VideoGalleryYouTube(activity, tracker),
            VideoGalleryExternal(activity, tracker),
        )
    }

    /**
     * Plays [url]; [onOpened] runs once it plays, and [onClosed] when the player is back. A URL
     * that no player takes opens nothing.
     */
    fun open(activity: MainActivity, url: String?, source: String?, onOpened: () -> Unit, onClosed: () -> Unit) {
        if (url.isNullOrEmpty()) return
        val gallery = galleries.firstOrNull { it.isSupportedUrl(url) } ?: return
        onOpened()
        gallery.openVideo(url, source) { onClosed() }
    }

    suspend fun onEnter(source: String) {
        component.appComponent.tracker.onExternalOpen(source, VideoGalleryTracker.PlayerType.JwPlayer, null)
    }

    suspend fun onExit() {
        component.appComponent.tracker.onGalleryExit()
    }

    private const val JW_HOST = "cdn.jwplayer.com"

    /** The video opened from [source] is closed: the engine that [open] paused goes on. */
    fun onClosed(activity: MainActivity, source: String?) {
        activity.resumeEngine()
    }
}
