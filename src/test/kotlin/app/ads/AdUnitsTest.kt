package app.ads

import adapters.AdapterProxyProvider
import adcontrol.AdControllerImpl
import ads.banner.AdType2
import ads.banner.LegislationData
import ads.bidding.Ad
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.AdLoader
import ads.bidding.BidderInfo
import ads.bidding.MrecAdapter
import ads2.AdUnitListener
import ads2.IapOfferLoadedState
import ads2.IapOfferState
import ads2.O7Ads
import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.FrameLayout
import backend.LocalBackend
import com.google.android.gms.ads.FullScreenAd
import com.ixtenix.felis.GameSession
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.O7AdsNavidad
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The mediation's other ad units (AdNetwork2's splash, MREC, dream bubble, game-wall grid), as the
 * game made and started it, over the ad config that the game fetched from the local backend.
 */
@RunWith(RobolectricTestRunner::class)
class AdUnitsTest {
    private val backend = LocalBackend(0)

    @After
    fun stop() = backend.stop()

    private val GameSession.sdk: O7Ads get() = ((activity.inventoryBinding as AdManager).ads as AdControllerImpl).sdk!!

    /** Runs a load off the main thread, as the app does, letting the main thread work meanwhile. */
    private fun GameSession.load(block: suspend O7Ads.() -> IapOfferState): IapOfferState {
        val loading = CoroutineScope(Dispatchers.Default).async { sdk.block() }
        repeat(300) { if (!loading.isCompleted) { Thread.sleep(10); idle() } }
        return loading.getCompleted()
    }

    /** What a show's listener hears, one line each. */
    private class Heard : AdUnitListener {
        val events = mutableListOf<String>()
        override fun onAdClicked(adUnit: AdUnits?) { events += "clicked $adUnit" }
        override fun onAdClosed(adUnit: AdUnits?, placement: String?, completed: Boolean) { events += "closed $adUnit $placement $completed" }
        override fun onAdError(adUnit: AdUnits?, errorCode: String?, errorMessage: String?) { events += "error $adUnit $errorCode" }
        override fun onAdFailedToShow(adUnit: AdUnits?, errorMessage: String?) { events += "failed $adUnit $errorMessage" }
        override fun onAdLoaded(adUnit: AdUnits?, placement: String?) { events += "loaded $adUnit $placement" }
        override fun onAdReward(adUnit: AdUnits?, placement: String?, rewardData: Map<*, *>?) { events += "reward $adUnit" }
    }

    @Test
    fun mrecShowsInTheAppsContainerUntilClosed() {
        val game = backend.game()
        val container = FrameLayout(game.activity).also { game.activity.addContentView(it, FrameLayout.LayoutParams(300, 250)) }
        val heard = Heard()
        // Shown before it has loaded, it says so and leaves the container empty.
        game.sdk.showMrec(game.activity, container, heard)
        repeat(100) { if (heard.events.isEmpty()) { Thread.sleep(10); game.idle() } }
        assertEquals(listOf("failed DEFAULT_MREC No ad loaded"), heard.events)
        heard.events.clear()
        assertSame(IapOfferLoadedState, game.load { loadMrec(game.activity) })
        game.sdk.showMrec(game.activity, container, heard)
        repeat(100) { if (container.childCount == 0) { Thread.sleep(10); game.idle() } }
        assertEquals(1, container.childCount)
        game.sdk.closeMrec()
        assertEquals(0, container.childCount)
        assertEquals(listOf("loaded DEFAULT_MREC mintegral", "closed DEFAULT_MREC mintegral true"), heard.events)
    }

    /**
     * A network for the dream bubble, whose one network (the in-house RTB adapter) is left out: its
     * ad loads at once and is a plain view in a container.
     */
    private class TestNetwork(override val adType: AdType2, override val adapterType: String) : BidderInfo, AdapterProxyProvider {
        override val sdkId = "Test"
        override val implementationId = "DEFAULT"

        override fun isStaticIntegration() = false

        override fun create(placements: Map<String, String>, payload: Map<String, String>, autoRefresh: Boolean): Ad = object : AdLoader, MrecAdapter {
            lateinit var callback: AdCallback
            var view: View? = null

            override fun initialize(activity: Activity, data: LegislationData, resultCallback: (Any?) -> Any?, deferredCallback: (Any?) -> Any?) {}

            override suspend fun loadAd(activity: Activity, callback: AdCallback, params: AdLoadParams) {
                this.callback = callback
                view = View(activity)
                callback.onLoaded()
            }

            override fun show(): View? = view

            override fun dismiss() = callback.onClosed()

            override fun destroy() {}
        }
    }

    /** The game, its ad config with a unit [id] of the test network's ads of [type]. */
    private fun gameWith(id: String, type: String): GameSession {
        backend.adConfig = backend.adConfig.replace("]},\"navidad\"", ",{\"i\":\"$id\",\"t\":\"$type\",\"aSCs\":[{\"i\":\"waterfall\",\"sTS\":60,\"aLTS\":10," +
            "\"mI\":1,\"mSS\":1,\"sCs\":[\"storage_full\",\"finite_iteration\"],\"aACs\":[{\"aPI\":\"test\",\"sI\":\"Test\",\"fI\":\"DEFAULT\",\"p\":{}}]}]}]},\"navidad\"")
        return backend.game()
    }

    private fun GameSession.register(adType: AdType2, adapterType: String) =
        (sdk as O7AdsNavidad).appServices.adapterRegistry.register(TestNetwork(adType, adapterType))

    /** The backend's game-wall unit is an Adx tile: the loaded ad brings the config's icon and title, and shows full screen. */
    @Test
    fun gameWallIconAdsCarryTheLoadedTilesIcon() {
        val game = backend.game()
        game.call("readyToReceiveMessages")
        assertEquals(listOf("NativeInterface.OnGameWallIconAdsLoaded([{\"aId\":\"/1234/gamewall\",\"icU\":\"${backend.baseUrl()}/news/gamewall.png\",\"n\":\"Game wall tile\"}])"),
            game.call("getHubMapPlugin.loadGameWallIconAds", wait = true).second)
        // Its selection names the grid's own unit in the realtime events.
        fun units() = backend.received.filter { it.path == "/realtime" }.map { org.json.JSONObject(it.body).getString("aU") }
        repeat(600) { if (units().isEmpty()) { Thread.sleep(10); game.idle() } }
        assertEquals(listOf("default_gamewall"), units())
        // Shown, the tile's ad covers the game.
        val content = game.activity.findViewById<android.view.ViewGroup>(android.R.id.content)
        game.call("getHubMapPlugin.showGameWallIconAd /1234/gamewall")
        assertEquals(FullScreenAd.INTERSTITIAL_COLOUR, (content.getChildAt(content.childCount - 1).background as ColorDrawable).color)
    }

    /** The backend's splash units are AdMob app-open ads, shown full screen until they end. */
    @Test
    fun splashAndHotSplashLoadAndShow() {
        val game = backend.game()
        val heard = Heard()
        assertSame(IapOfferLoadedState, game.load { loadSplash(game.activity) })
        game.sdk.showSplash(game.activity, heard)
        repeat(10) { game.idle() }
        assertSame(IapOfferLoadedState, game.load { (this as O7AdsNavidad).loadHotSplash(game.activity) })
        (game.sdk as O7AdsNavidad).showHotSplash(game.activity, heard)
        repeat(10) { game.idle() }
        assertEquals(listOf("closed DEFAULT_SPLASH admob true", "closed HOT_SPLASH admob true"), heard.events)
    }

    @Test
    fun dreamBubbleShowsInTheAppsContainerUntilClosed() {
        val game = gameWith("default_dream_bubble", "dreambubble")
        game.register(AdType2.DREAM_BUBBLE, "dreambubble")
        val container = FrameLayout(game.activity).also { game.activity.addContentView(it, FrameLayout.LayoutParams(300, 100)) }
        val heard = Heard()
        assertSame(IapOfferLoadedState, game.load { loadDreamBubble(game.activity) })
        game.sdk.showDreamBubble(game.activity, container, heard)
        repeat(100) { if (container.childCount == 0) { Thread.sleep(10); game.idle() } }
        assertEquals(1, container.childCount)
        game.sdk.closeDreamBubble()
        assertEquals(0, container.childCount)
        assertEquals(listOf("loaded DEFAULT_DREAM_BUBBLE test", "closed DEFAULT_DREAM_BUBBLE test true"), heard.events)
    }
}
