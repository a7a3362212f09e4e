package com.ixtenix.inventory.navidad.adapters

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.ads.AdManager
import app.ads.game
import backend.LocalBackend
import com.ixtenix.felis.GameSession
import com.ixtenix.inventory.navidad.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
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

    /** The game over a config whose units each have the one adapter [adapter] gives for the unit's placement. */
    private fun gameWith(adapter: (String) -> String): GameSession {
        for (placement in listOf("1234_interstitial", "1234_rewarded", "1234_banner")) {
            backend.adConfig = backend.adConfig.replace(
                """"aPI":"facebook","sI":"Facebook","fI":"DEFAULT","p":{"placement":"$placement"}""", adapter(placement))
        }
        return backend.game().also { it.call("readyToReceiveMessages") }
    }

    /** Interstitial and rewarded video load, show and close through the mediation; the banner shows its solid colour. */
    private fun GameSession.playsAll(provider: String, bannerColour: Int) {
        assertEquals(listOf("NativeInterface._OnInterstitialAdLoaded()"), until("getAdManager.loadInterstitialAd", "NativeInterface._OnInterstitialAdLoaded"))
        assertEquals(listOf("NativeInterface._OnInterstitialAdClosed({\"result\":\"success\",\"adProvider\":\"$provider\"})"),
            until("getAdManager.showInterstitialAd", "NativeInterface._OnInterstitialAdClosed"))
        assertEquals(listOf("NativeInterface._OnRewardedAdLoaded()"), until("getAdManager.loadRewardedAd", "NativeInterface._OnRewardedAdLoaded"))
        assertEquals(listOf("NativeInterface._OnInterstitialAdClosed({\"result\":\"success\",\"adProvider\":\"$provider\",\"reward\":true})"),
            until("getAdManager.showRewardedAd", "NativeInterface._OnInterstitialAdClosed"))
        call("getAdManager.setBannerAdVisible true")
        val ad = (activity.inventoryBinding as AdManager).bannerContainer!!.findViewById<FrameLayout>(R.id.o7navidad_banner_ad)
        repeat(300) { if (ad.childCount == 0) { Thread.sleep(10); idle() } }
        assertEquals(bannerColour, colourOf(ad))
    }

    private fun colourOf(v: View): Int? = (v.background as? ColorDrawable)?.color
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { colourOf(g.getChildAt(it)) } }

    @Test
    fun chartboost() = gameWith {
        """"aPI":"chartboost","sI":"Chartboost","fI":"DEFAULT","p":{"appId":"cb-app","appSignature":"cb-signature","location":"$it"}"""
    }.playsAll("chartboost", Color.rgb(255, 143, 0))

    @Test
    fun smaato() {
        // The publisher id that the app's manifest would give the SDK: with application meta-data
        // in the manifest, the game's config fetch does not run under Robolectric, so it is set here.
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData =
            Bundle().apply { putInt("com.smaato.sdk.core.PUBLISHER_ID", 1100042525) }
        gameWith { """"aPI":"smaato","sI":"Smaato","fI":"DEFAULT","p":{"placement":"$it"}""" }.playsAll("smaato", Color.rgb(0, 121, 107))
    }

    @Test
    fun ironSourceMediation() = gameWith { """"aPI":"ironsource","sI":"SupersonicAds","fI":"MEDIATION","p":{"appId":"is-app-key"}""" }
        .playsAll("ironsource", Color.rgb(221, 44, 0))
}
