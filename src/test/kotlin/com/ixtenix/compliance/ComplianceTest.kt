package com.ixtenix.compliance

import android.app.Activity
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import com.a11.compliance.core.renderer.ComplianceWebViewActivity
import com.ixtenix.compliance.api.service.networking.NetworkingService
import com.ixtenix.compliance.core.ComplianceController
import com.ixtenix.engine.compliance.ComplianceBinding
import com.ixtenix.engine.compliance.ComplianceManagerWrapper
import com.ixtenix.engine.compliance.createComplianceBinding
import com.ixtenix.engine.messaging.EngineMessenger
import lib.felis.core.compliance.ComplianceManager
import networking.NetworkRequest
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import sdk.games.compliance.api.model.AppContext
import sdk.games.compliance.core.renderer.ComplianceBridge
import java.io.InputStream
import java.util.Calendar

/** The compliance part as the game activity joins it (createComplianceBinding): engine calls in, engine messages out. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ComplianceTest {
    private val sent = ArrayList<String>()
    private val messenger = object : EngineMessenger {
        override fun sendNotification(name: String, data: String) { sent.add(name) }
        override fun sendMessage(objectName: String, methodName: String, data: String) { sent.add(methodName) }
        override fun initialize() {}
        override fun release() {}
    }
    private val year = Calendar.getInstance().get(Calendar.YEAR)
    private lateinit var controller: ActivityController<FragmentActivity>
    private lateinit var activity: FragmentActivity
    private lateinit var binding: ComplianceBinding

    /** What onCreateTask does for compliance; [server] stands for a compliance server (none by default). */
    private fun start(server: NetworkingService? = null) {
        controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        activity = controller.get()
        val connectivity = activity.getSystemService(ConnectivityManager::class.java)
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
        binding = if (server == null) {
            createComplianceBinding(activity, messenger, "uid-1")
        } else {
            ComplianceManager.getInstance().init(ComplianceController(activity, { }, server), AppContext(activity.packageName, "1.0", "en"), "uid-1")
            ComplianceManagerWrapper(activity, activity, messenger)
        }
        await { "_OnCompliancePreferenceCollectionReady" in sent }
    }

    private fun await(condition: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    /** The screen that the collection opened, and the page's bridge in it. */
    private fun openedScreen(): Pair<ComplianceWebViewActivity, ComplianceBridge> {
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(ComplianceWebViewActivity::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(ComplianceWebViewActivity::class.java, intent).setup().get()
        val webView = screen.webView!!
        assertTrue(webView.parent != null)
        return screen to shadowOf(webView).getJavascriptInterface("complianceBridge") as ComplianceBridge
    }

    private fun answer(bridge: ComplianceBridge, localStorage: String) {
        val data = JSONObject(bridge.getData())
        val id = data.getString("t")
        bridge.onScreenResult("""{"t":"$id","rT":"SUCCESS","p":{"sP":{"$id":{"v":"1","t":1}},"lS":$localStorage}}""")
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun collectingShowsTheAgeGateStoresTheAnswerAndTellsTheEngine() {
        start()
        assertFalse(binding.isPelneFenProcessCompleted())
        binding.collectUserCompliancePreferences()
        val (screen, bridge) = openedScreen()
        assertEquals("pelneFen", JSONObject(bridge.getData()).getString("t"))
        assertTrue(shadowOf(screen.webView as WebView).lastLoadedUrl.startsWith("https://appassets.androidplatform.net/assets/o7compliance/index.html"))
        answer(bridge, """{"O7Compliance_BirthYear":${year - 30}}""")
        assertTrue("_OnUserCompliancePreferencesCollected" in sent)
        assertTrue(screen.isFinishing)
        assertTrue(binding.isPelneFenProcessCompleted())
        assertEquals(30, binding.getUserAge())
        assertEquals("DEFAULT", binding.getRegulation())
        // Stored: a new start reads the same answer.
        start()
        assertEquals(30, binding.getUserAge())
        assertTrue(binding.isCompliant("INTEREST_BASED_ADS", ""))
    }

    @Test
    fun privacySettingsOpenOnlyOutOfProtectedModeAndPastTheAgeLimit() {
        start()
        assertFalse(binding.canShowCompliancePreferencesSettings())
        binding.collectUserCompliancePreferences()
        answer(openedScreen().second, """{"O7Compliance_BirthYear":${year - 20}}""")
        assertTrue(binding.canShowCompliancePreferencesSettings())
        sent.clear()
        binding.showCompliancePreferencesSettings()
        val (screen, bridge) = openedScreen()
        assertTrue(shadowOf(screen.webView as WebView).lastLoadedUrl.contains("settings=true"))
        answer(bridge, """{"O7Compliance_BirthYear":${year - 8}}""")
        assertTrue("_OnUserCompliancePreferencesCollected" in sent)
        assertEquals(8, binding.getUserAge())
        assertFalse(binding.canShowCompliancePreferencesSettings())
    }

    @Test
    fun featureChecksFollowProtectedModeAgeAndTheSystemConsent() {
        start()
        val checks = listOf("INTEREST_BASED_ADS", "IN_APP_PURCHASES", "THIRD_PARTY_ANALYTICS", "RATE_APP", "NON_KIDS_CONTENT")
        // Fresh install: protected, nothing allowed, no subject data given out.
        checks.forEach { assertFalse(it, binding.isCompliant(it, "")) }
        assertEquals(0, binding.getUserAge())
        binding.collectUserCompliancePreferences()
        answer(openedScreen().second, """{"O7Compliance_BirthYear":${year - 10},"O7Compliance_Gender":"female"}""")
        // A ten-year-old: no ads, purchases or content for older users; analytics and rating allowed.
        assertEquals(listOf(false, false, true, true, false), checks.map { binding.isCompliant(it, "") })
        assertEquals(2, binding.getUserGender())
        // An unknown check is refused.
        assertTrue(runCatching { binding.isCompliant("LOCATION", "") }.isFailure)
        // Limited ad tracking turns interest-based ads off for an adult too.
        answer(startSettingsOrCollect(), """{"O7Compliance_BirthYear":${year - 40},"O7Compliance_CachedLimitAdTrackingEnabled":true}""")
        assertTrue(binding.isCompliant("IN_APP_PURCHASES", ""))
        assertFalse(binding.isCompliant("INTEREST_BASED_ADS", ""))
    }

    private fun startSettingsOrCollect(): ComplianceBridge {
        ComplianceManager.getInstance().collectUserCompliancePreferences(activity, "pelneFen")
        return openedScreen().second
    }

    /** Serves the module data of a GDPR app with one non-IAB vendor and the TCF vendor list. */
    private class GdprServer(private val regulation: String) : NetworkingService {
        val asked = ArrayList<String>()
        override suspend fun fetch(
            request: NetworkRequest, endpoint: String, host: String?, headers: Map<String, String>,
            params: Map<String, String>, body: String?,
        ): InputStream {
            asked.add(endpoint)
            return """{"cMC":{"aR":"$regulation","cV":"7","sPC":[{"id":"gdprConsent","v":"2","e":true,"s":true,"m":true}],
                "cC":[{"id":"INTEREST_BASED_ADS","dE":[{"id":"TCF_VENDOR_CONSENT"}]},
                      {"id":"AGE_LIMIT_PASSED","dE":[]}]},
              "gvl":{"gvlSpecificationVersion":3,"vendorListVersion":112,"tcfPolicyVersion":5,
                     "vendors":{"755":{"id":755,"name":"Vendor","usesCookies":true,"cookieRefresh":false,"usesNonCookieAccess":false}}},
              "nonIab":[{"id":"taurusx","name":"TaurusX","consent":true,"timestamp":1}]}""".byteInputStream()
        }
    }

    @Test
    fun theServersVendorListIsStoredServedToThePageAndRulesTheVendorChecks() {
        val server = GdprServer("GDPR")
        start(server)
        assertEquals(listOf("compliance/v1/module"), server.asked)
        assertEquals("GDPR", binding.getRegulation())
        val prefs = activity.getSharedPreferences("O7Compliance", Activity.MODE_PRIVATE)
        assertEquals(112, prefs.getInt("O7Compliance_GlobalVendorListVersion", -1))
        assertEquals(5, prefs.getInt("O7Compliance_TcfPolicyVersion", -1))
        assertEquals(3, prefs.getInt("O7Compliance_GvlSpecificationVersion", -1))
        binding.collectUserCompliancePreferences()
        val bridge = openedScreen().second
        val payload = JSONObject(bridge.getData()).getJSONObject("p")
        assertEquals("gdprConsent", JSONObject(bridge.getData()).getString("t"))
        assertEquals(112, payload.getJSONObject("gvl").getInt("vendorListVersion"))
        answer(bridge, "{}")
        assertTrue(binding.isCompliant("INTEREST_BASED_ADS", "taurusx"))
        assertFalse(binding.isCompliant("INTEREST_BASED_ADS", "other"))
    }

    @Test
    fun aDeclinedPiplConsentEndsTheAppAndLeavesItProtected() {
        start(GdprServer("PIPL"))
        binding.collectUserCompliancePreferences()
        val (screen, bridge) = openedScreen()
        answer(bridge, """{"hasPIPLConsent":false}""")
        assertTrue(activity.isFinishing)
        assertTrue(screen.isFinishing)
        assertFalse("_OnUserCompliancePreferencesCollected" in sent)
        assertFalse(binding.isCompliant("INTEREST_BASED_ADS", "taurusx"))
        assertNotNull(binding.getRegulation())
    }

    @Test
    fun theEngineHearsNothingOnceItsActivityIsGone() {
        start()
        val game = activity
        controller.destroy()
        sent.clear()
        start()
        val heard = ArrayList(sent)
        sent.clear()
        ComplianceManager.getInstance().collectUserCompliancePreferences(game, "all")
        activity = game
        answer(openedScreen().second, "{}")
        // Only the wrapper of the living activity tells the engine, once.
        assertEquals(listOf("_OnUserCompliancePreferencesCollected"), sent)
        assertTrue("_OnCompliancePreferenceCollectionReady" in heard)
    }
}
