package com.ixtenix.inventory.navidad.adapters

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.ads.AdManager
import app.ads.game
import backend.LocalBackend
import com.ixtenix.felis.GameSession
import com.ixtenix.inventory.navidad.R
import com.ixtenix.sabretooth.start.networkAdConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The navidad networks' own adapters from the engine's ad calls: the fetched ad config names the
 * network for the interstitial, rewarded video and banner units, the core's adapter registry makes
 * them with the network's factory, and they load, show and report over the network's SDK stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class NavidadNetworksFromTheEngineTest {
    private val backend = LocalBackend(0)

    @After
    fun stop() = backend.stop()

    /** Runs [line] until the engine hears [expected]; a screen that the network's SDK starts meanwhile opens. */
    private fun GameSession.until(line: String, expected: String): List<String> {
        val all = call(line, wait = true).second.toMutableList()
        repeat(20) {
            if (all.none { it.startsWith(expected) }) all += received(wait = true) {
                shadowOf(activity).nextStartedActivity?.let { Robolectric.buildActivity(Class.forName(it.component!!.className).asSubclass(Activity::class.java), it).setup() }
            }
        }
        return all
    }

    /** The game over a config whose interstitial, rewarded video and banner are the network [sdkId]'s in [implementation]. */
    private fun gameWith(sdkId: String, implementation: String = "DEFAULT"): GameSession {
        backend.adConfig = networkAdConfig(backend.adConfig, sdkId, implementation)
        return backend.game().also { it.call("readyToReceiveMessages") }
    }

    /** Interstitial and rewarded video load, show and close through the mediation; the banner (where the network has one) shows its solid colour. */
    private fun GameSession.playsAll(provider: String, bannerColour: Int?) {
        assertEquals(listOf("NativeInterface._OnInterstitialAdLoaded()"), until("getAdManager.loadInterstitialAd", "NativeInterface._OnInterstitialAdLoaded"))
        assertEquals(listOf("NativeInterface._OnInterstitialAdClosed({\"result\":\"success\",\"adProvider\":\"$provider\"})"),
            until("getAdManager.showInterstitialAd", "NativeInterface._OnInterstitialAdClosed"))
        assertEquals(listOf("NativeInterface._OnRewardedAdLoaded()"), until("getAdManager.loadRewardedAd", "NativeInterface._OnRewardedAdLoaded"))
        assertEquals(listOf("NativeInterface._OnInterstitialAdClosed({\"result\":\"success\",\"adProvider\":\"$provider\",\"reward\":true})"),
            until("getAdManager.showRewardedAd", "NativeInterface._OnInterstitialAdClosed"))
        if (bannerColour == null) return
        call("getAdManager.setBannerAdVisible true")
        val ad = (activity.inventoryBinding as AdManager).bannerContainer!!.findViewById<FrameLayout>(R.id.o7navidad_banner_ad)
        repeat(300) { if (ad.childCount == 0) { Thread.sleep(10); idle() } }
        assertEquals(bannerColour, colourOf(ad))
    }

    private fun colourOf(v: View): Int? = (v.background as? ColorDrawable)?.color
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { colourOf(g.getChildAt(it)) } }

    @Test
    fun chartboost() = gameWith("Chartboost").playsAll("chartboost", Color.rgb(255, 143, 0))

    @Test
    fun smaato() = gameWith("Smaato").playsAll("smaato", Color.rgb(0, 121, 107))

    @Test
    fun ironSourceMediation() = gameWith("SupersonicAds", "MEDIATION").playsAll("supersonicads", Color.rgb(221, 44, 0))

    /** ironSource's demand-only API (one instance per ad): interstitial and rewarded video only. */
    @Test
    fun ironSourceDemandOnly() = gameWith("SupersonicAds").playsAll("supersonicads", null)
}
