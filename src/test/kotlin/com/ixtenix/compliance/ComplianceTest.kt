/*
 * Drives the compliance module end to end under Robolectric, using the same text commands the game
 * engine sends and reading the engine's replies from standard output. Each test starts one app
 * through its start, and the readiness messages from that start are gathered in heard before the
 * test body runs. Collection opens a web screen, and the tests answer its JavaScript bridge
 * directly with a result payload. Stored answers are then read back through further engine calls.
 * Some tests re-initialise compliance over a fake server to set the regulation and vendor list,
 * then start mediation ad adapters and compare what each network's SDK was told.
 */
package com.ixtenix.compliance

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import com.a11.compliance.core.renderer.ComplianceWebViewActivity
import ads.banner.LegislationData
import ads.bidding.AdCallback
import ads.bidding.AdLoadParams
import ads.bidding.AdLoader
import app.amazon.AmazonConsentHandler
import app.bidmachine.PrivacyConfigurator
import backend.LocalBackend
import com.ixtenix.inventory.api.core.AdAdapterLoadErrors
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.core.adapters.AdAdapter
import com.ixtenix.inventory.navidad.core.adapters.AdAdapterLoadCallback
import com.ixtenix.inventory.navidad.core.adapters.AdAdapterRegistryImpl
import com.ixtenix.inventory.navidad.core.selection.RequestContext
import com.ixtenix.inventory.navidad.core.selection.context.SelectionContext
import com.ixtenix.inventory.navidad.core.storage.AdStorageController
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig
import app.gdpr.GdprConsentHandler
import consent.taurusx.TaurusXConsentUpdater
import mobvista.adapter.MobvistaConsentApplier
import vungle.VunglePrivacyUpdater
import com.a11.compliance.core.ui.pelnefen.PelneFenActivity
import com.ixtenix.compliance.api.service.networking.NetworkingService
import com.ixtenix.funnetworks.remoteconfig.domain.RemoteConfigManagerImpl
import com.ixtenix.funnetworks.servicelocator.ServiceLocator
import android.view.MotionEvent
import android.os.SystemClock
import com.ixtenix.compliance.core.ComplianceController
import com.ixtenix.felis.MainActivity
import com.ixtenix.sabretooth.start.AppRunner
import com.ixtenix.sabretooth.start.EngineConsole
import androidx.fragment.app.FragmentActivity
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import lib.felis.core.compliance.ComplianceManager
import networking.NetworkRequest
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetworkCapabilities
import sdk.games.compliance.api.model.AppContext
import sdk.games.compliance.core.renderer.ComplianceBridge
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.Calendar

/** Compliance as the engine reaches it: getComplianceManagerWrapper on the game activity that the start opens. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ComplianceTest {
    /** The app launched as the start launches it; engine calls made as the start makes them. */
    private class Game {
        /**
         * Launching through the runner gives the activity the app's start opens; the cast fails
         * unless that activity is a FragmentActivity.
         */
        val runner = AppRunner()
        val activity = runner.activity as FragmentActivity
        /**
         * The console gets its activity through this lambda, so each engine call made here targets
         * this Game's activity.
         */
        private val console = EngineConsole { activity }

        /** Runs one engine call; returns its answer and what the engine was told meanwhile. */
        fun call(line: String): Pair<String, List<String>> {
            // Set inside the lambda below; if console.run throws, received rethrows after
            // restoring output, and this line's value is never returned.
            var answer = ""
            val told = received { answer = console.run(line) }
            return answer to told
        }

        /**
         * Swaps System.out for a buffer while the block runs and while the runner idles
         * afterwards, so replies posted asynchronously during the call are caught too. Only lines
         * carrying the engine prefix are kept, with the prefix removed: a printed line "engine <-
         * X()" yields "X()".
         */
        fun received(block: () -> Unit): List<String> {
            val out = System.out
            val buffer = ByteArrayOutputStream()
            // Autoflush is on, so each println reaches the buffer before it is read below.
            System.setOut(PrintStream(buffer, true))
            try {
                block()
                runner.idle()
            } finally {
                // Restored in finally, so a failing block does not leave later tests' output
                // redirected into a dead buffer.
                System.setOut(out)
            }
            return buffer.toString().lines().filter { it.startsWith("engine <- ") }.map { it.removePrefix("engine <- ") }
        }

        /**
         * nextStartedActivity hands out and removes one recorded intent per call and gives null
         * when none is left, which ends the sequence; a later call therefore sees only activities
         * started since the previous drain.
         */
        fun started() = generateSequence { shadowOf(activity).nextStartedActivity }.toList()
    }

    /**
     * JUnit builds a new instance for each test, so every test gets a fresh app and its own record
     * of what the engine heard.
     */
    private val game = Game()
    /**
     * The first engine call announces readiness; whatever the engine is told in reply seeds heard,
     * which awaitReady then searches.
     */
    private val heard = ArrayList(game.call("readyToReceiveMessages").second)
    /**
     * Birth years in answers are built from this value: a stored birth year of year - 30 is read
     * back as age 30.
     */
    private val year = Calendar.getInstance().get(Calendar.YEAR)
    /**
     * Order matters, because tests compare the isCompliant results position by position against
     * this list.
     */
    private val checks = listOf("INTEREST_BASED_ADS", "IN_APP_PURCHASES", "THIRD_PARTY_ANALYTICS", "RATE_APP", "NON_KIDS_CONTENT")

    /** A game activity lives until its test ends, as in one run of the app. */
    @After
    fun end() = end(game)

    /**
     * Moves the registry straight to DESTROYED without Robolectric's controller, so lifecycle
     * observers treat this game activity as gone.
     */
    private fun end(game: Game) {
        (game.activity.lifecycle as LifecycleRegistry).currentState = Lifecycle.State.DESTROYED
    }

    /**
     * Prefixes the engine's compliance object, records what the engine was told in heard, and
     * returns only the answer; for example, call("getUserAge") sends
     * getComplianceManagerWrapper.getUserAge.
     */
    private fun call(line: String) = game.call("getComplianceManagerWrapper.$line").also { heard += it.second }.first

    /**
     * Polls at most 200 times, 10 ms apart, which is roughly two seconds. Each round sleeps so
     * background work can progress, then idles the main looper so whatever that work posted gets
     * delivered. A ready message already in heard ends the wait at once.
     */
    private fun awaitReady() {
        repeat(200) {
            if (heard.any { "_OnCompliancePreferenceCollectionReady" in it }) return
            Thread.sleep(10)
            heard += game.received { shadowOf(Looper.getMainLooper()).idle() }
        }
        throw AssertionError("collection never ready: $heard")
    }

    /** The screen that the collection opened, and the page's bridge in it. */
    private fun openedScreen(): Pair<ComplianceWebViewActivity, ComplianceBridge> {
        // single fails unless exactly one activity was started since the last drain, so each
        // collection or settings call must open exactly one screen.
        val intent = game.started().single()
        // The shadow only records the start, so the recorded intent is replayed into an activity
        // that Robolectric builds and sets up.
        val screen = Robolectric.buildActivity(ComplianceWebViewActivity::class.java, intent).setup().get()
        // Checks that the WebView is attached to the view hierarchy, not merely created.
        assertTrue(screen.webView!!.parent != null)
        // The bridge is the object registered on the WebView under complianceBridge; tests call it
        // the way the page script would.
        return screen to shadowOf(screen.webView).getJavascriptInterface("complianceBridge") as ComplianceBridge
    }

    /** Saves the screen as target/shots/NAME; gives the colour at its centre. */
    private fun shot(screen: Activity, name: String): Int {
        // Draws the decor view into a bitmap of its own size; createBitmap throws if layout has
        // left its width or height at zero.
        val root = screen.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/shots").mkdirs()
        // use closes the file even if compress fails; the quality argument has no effect on
        // lossless PNG.
        FileOutputStream("target/shots/$name").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The centre pixel is what tests compare against the background colour the page reported.
        return bitmap.getPixel(bitmap.width / 2, bitmap.height / 2)
    }

    /** The page's answer, with what it keeps in local storage; gives what the engine was told. */
    private fun answer(bridge: ComplianceBridge, localStorage: String): List<String> {
        // The result has to echo the screen id found under t in the bridge's data, such as
        // pelneFen, so the answer is matched to the screen that asked.
        val id = JSONObject(bridge.getData()).getString("t")
        return game.received {
            // A SUCCESS result whose lS object holds the page's local storage, keyed by stored
            // preference names such as O7Compliance_BirthYear.
            bridge.onScreenResult("""{"t":"$id","rT":"SUCCESS","p":{"lS":$localStorage}}""")
        }.also { heard += it }
    }

    /**
     * Runs one full collection round: it opens the screen, answers it, and returns what the engine
     * heard.
     */
    private fun collect(localStorage: String): List<String> {
        call("collectUserCompliancePreferences")
        return answer(openedScreen().second, localStorage)
    }

    @Test
    fun collectingShowsTheAgeGateStoresTheAnswerAndTellsTheEngine() {
        awaitReady()
        // Before any answer, the process counts as not completed.
        assertEquals("false", call("isPelneFenProcessCompleted"))
        call("collectUserCompliancePreferences")
        val (screen, bridge) = openedScreen()
        assertEquals("pelneFen", JSONObject(bridge.getData()).getString("t"))
        // The page is served from the app's assets through the WebView asset-loader host.
        assertTrue(shadowOf(screen.webView).lastLoadedUrl.startsWith("https://appassets.androidplatform.net/assets/o7compliance/index.html"))
        // The page reports its screen; the WebView takes its background (a Robolectric WebView draws no page).
        bridge.onScreenShown("""{"screenId":"pelneFen","background":"#2E7D32"}""")
        // Idling lets the posted background change reach the WebView before the shot is taken.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Color.parseColor("#2E7D32"), shot(screen, "consent-screen.png"))
        // An answer with a birth year thirty years back, whatever the current year is, must later
        // read as age 30.
        val told = answer(bridge, """{"O7Compliance_BirthYear":${year - 30}}""")
        assertEquals(listOf("NativeInterface._OnUserCompliancePreferencesCollected()"), told)
        // Once answered, the web screen finishes itself.
        assertTrue(screen.isFinishing)
        assertEquals("true", call("isPelneFenProcessCompleted"))
        assertEquals("30", call("getUserAge"))
        // Without a server module, the regulation reads DEFAULT.
        assertEquals("DEFAULT", call("getRegulation"))
        // Answered: asking again shows nothing and ends at once.
        assertEquals(listOf("NativeInterface._OnUserCompliancePreferencesCollected()"), game.call("getComplianceManagerWrapper.collectUserCompliancePreferences").second)
        assertEquals(emptyList<Any>(), game.started())
        // Stored: the next start reads the same answer.
        end(game)
        // A new Game reads the stored answer before any collection runs.
        val next = Game()
        assertEquals("30", next.call("getComplianceManagerWrapper.getUserAge").first)
        end(next)
    }

    @Test
    fun theAgeGateShowsNativelyInItsAbTestAndHandsThePickedAgeToThePage() {
        // The remote config puts the user in the age gate's A/B test, slider type 2.
        val backend = LocalBackend(0)
        backend.config = """{"complianceAbTest":{"pelneFenSliderType":2}}"""
        // The remote config URL is read from the prefs file, so it points at the local backend
        // before refresh is called.
        game.activity.getSharedPreferences("prefs", Activity.MODE_PRIVATE).edit()
            .putString("remoteConfigUrl", backend.baseUrl() + "/config").commit()
        try {
            // The assertion requires refresh to report success; the backend is stopped either way.
            assertTrue((ServiceLocator.remoteConfigManager as RemoteConfigManagerImpl).refresh())
        } finally {
            backend.stop()
        }
        awaitReady()
        call("collectUserCompliancePreferences")
        val (page, bridge) = openedScreen()
        // The slider type reaches the page as tId in its URL.
        assertTrue(shadowOf(page.webView).lastLoadedUrl.contains("tId=2"))
        bridge.onScreenShown("""{"screenId":"age_gate","background":"#2E7D32"}""")
        game.runner.idle()
        // After the page reports the age_gate screen, the page's activity itself starts the native
        // gate, carrying the slider type as an extra.
        val intent = generateSequence { shadowOf(page).nextStartedActivity }.single()
        assertEquals(2, intent.getIntExtra("pelneFenSliderType", -1))
        val gate = game.runner.open(intent) as PelneFenActivity
        game.runner.screenshot("target/shots/age-gate.png")
        // A tap on the right arrow picks the next age, which the page under the gate gets.
        val root = gate.window.decorView
        // The tap lands 36 dp in from the right edge, converted to pixels; at density 2 on a 720
        // px wide view, x is 648.
        val x = root.width - 36 * gate.resources.displayMetrics.density
        // A down and an up at the same point 100 ms apart form one tap; idling after each lets the
        // gate's handlers run.
        val time = SystemClock.uptimeMillis()
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, root.height / 2f, 0))
        game.runner.idle()
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x, root.height / 2f, 0))
        game.runner.idle()
        // The picked age, 2, is pushed into the page under the gate as a javascript: URL.
        assertEquals("javascript:compliance.setAge(2);", shadowOf(page.webView).lastLoadedUrl)
        // The page answers: stored, the engine told, both screens closed.
        assertEquals(listOf("NativeInterface._OnUserCompliancePreferencesCollected()"), answer(bridge, """{"O7Compliance_BirthYear":${year - 2}}"""))
        assertEquals("2", call("getUserAge"))
        assertTrue(gate.isFinishing)
        assertTrue(page.isFinishing)
    }

    @Test
    fun privacySettingsOpenOnlyOutOfProtectedModeAndPastTheAgeLimit() {
        awaitReady()
        // Settings stay unavailable before any collection.
        assertEquals("false", call("canShowCompliancePreferencesSettings"))
        collect("""{"O7Compliance_BirthYear":${year - 20}}""")
        assertEquals("true", call("canShowCompliancePreferencesSettings"))
        call("showCompliancePreferencesSettings")
        val (screen, bridge) = openedScreen()
        // The same web screen opens in settings mode, marked by settings=true.
        assertTrue(shadowOf(screen.webView).lastLoadedUrl.contains("settings=true"))
        // Re-answering with an eight-year-old's birth year replaces the stored age of 20.
        val told = answer(bridge, """{"O7Compliance_BirthYear":${year - 8}}""")
        assertEquals(listOf("NativeInterface._OnUserCompliancePreferencesCollected()"), told)
        assertEquals("8", call("getUserAge"))
        // Below the age limit, settings can no longer be shown.
        assertEquals("false", call("canShowCompliancePreferencesSettings"))
    }

    @Test
    fun featureChecksFollowProtectedModeAgeAndTheSystemConsent() {
        awaitReady()
        // Fresh install: protected, nothing allowed, no subject data given out.
        assertEquals(List(checks.size) { "false" }, checks.map { call("isCompliant $it x") })
        // With no answer yet, the age reads as 0.
        assertEquals("0", call("getUserAge"))
        collect("""{"O7Compliance_BirthYear":${year - 40}}""")
        assertEquals(List(checks.size) { "true" }, checks.map { call("isCompliant $it x") })
        // Limited ad tracking turns interest-based ads off.
        call("showCompliancePreferencesSettings")
        // An answer carrying only the limit-ad-tracking key changes that one preference; the
        // stored age is kept, as the next checks show.
        answer(openedScreen().second, """{"O7Compliance_CachedLimitAdTrackingEnabled":true}""")
        assertEquals(listOf("false", "true", "true", "true", "true"), checks.map { call("isCompliant $it x") })
        // A ten-year-old: no purchases or older content either; analytics and rating allowed.
        call("showCompliancePreferencesSettings")
        answer(openedScreen().second, """{"O7Compliance_BirthYear":${year - 10},"O7Compliance_Gender":"female"}""")
        assertEquals(listOf("false", "false", "true", "true", "false"), checks.map { call("isCompliant $it x") })
        // Gender comes back as a code: female reads as 2.
        assertEquals("2", call("getUserGender"))
        // An unknown feature name makes the call throw rather than answer false.
        assertTrue(runCatching { call("isCompliant LOCATION x") }.isFailure)
        // No advertising id is handed out; the answer is an empty string.
        assertEquals("", call("getAdvertisingId"))
    }

    /** Stands for the compliance server: the module data of an app under [regulation], with a vendor list. */
    private class Server(private val regulation: String) : NetworkingService {
        /**
         * Records each endpoint requested, so tests can assert how many fetches were made and to
         * where.
         */
        val asked = ArrayList<String>()
        override suspend fun fetch(
            request: NetworkRequest, endpoint: String, host: String?, headers: Map<String, String>,
            params: Map<String, String>, body: String?,
        ): InputStream {
            asked.add(endpoint)
            // Every fetch returns the same module data: the given regulation inserted under aR, a
            // vendor list with versions 112, 5 and 3, and one non-IAB entry with consent true for
            // the id taurusx.
            return """{"cMC":{"aR":"$regulation","cV":"7","sPC":[{"id":"consent","v":"2","e":true,"s":true,"m":true}],
                "cC":[{"id":"INTEREST_BASED_ADS","dE":[{"id":"TCF_VENDOR_CONSENT"}]},{"id":"AGE_LIMIT_PASSED","dE":[]}]},
              "gvl":{"gvlSpecificationVersion":3,"vendorListVersion":112,"tcfPolicyVersion":5,
                     "vendors":{"755":{"id":755,"name":"Vendor","usesCookies":true,"cookieRefresh":false,"usesNonCookieAccess":false}}},
              "nonIab":[{"id":"taurusx","name":"TaurusX","consent":true,"timestamp":1}]}""".byteInputStream()
        }
    }

    /** The game activity's compliance, restarted over [server]. */
    private fun useServer(server: Server) {
        val activity = game.activity
        val connectivity = activity.getSystemService(ConnectivityManager::class.java)
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // The active network is given the internet capability before init, so anything querying it
        // during init sees the device online.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
        // Earlier readiness messages are dropped, so awaitReady waits for the restarted
        // collection's own message.
        heard.clear()
        heard += game.received {
            // Re-initialises the process-wide manager over the fake server; everything the engine
            // is told during init goes into heard.
            ComplianceManager.getInstance().init(
                ComplianceController(activity, { }, server), AppContext(activity.packageName, "1.0", "en"), "uid-1",
            )
        }
        awaitReady()
    }

    @Test
    fun theServersVendorListIsStoredServedToThePageAndRulesTheVendorChecks() {
        val server = Server("GDPR")
        useServer(server)
        // Exactly one module request was made.
        assertEquals(listOf("compliance/v1/module"), server.asked)
        assertEquals("GDPR", call("getRegulation"))
        val prefs = game.activity.getSharedPreferences("O7Compliance", Activity.MODE_PRIVATE)
        // The vendor list's three versions are stored as ints under O7Compliance-prefixed keys; -1
        // would mean missing.
        assertEquals(listOf(112, 5, 3), listOf("GlobalVendorListVersion", "TcfPolicyVersion", "GvlSpecificationVersion")
            .map { prefs.getInt("O7Compliance_$it", -1) })
        call("collectUserCompliancePreferences")
        val bridge = openedScreen().second
        val data = JSONObject(bridge.getData())
        // Under this server's module, the screen id is consent rather than pelneFen, and the
        // vendor list is passed to the page.
        assertEquals("consent", data.getString("t"))
        assertEquals(112, data.getJSONObject("p").getJSONObject("gvl").getInt("vendorListVersion"))
        // An empty local storage object still completes the collection.
        answer(bridge, "{}")
        // Only the vendor id given consent in the non-IAB list passes; any other id fails.
        assertEquals("true", call("isCompliant INTEREST_BASED_ADS taurusx"))
        assertEquals("false", call("isCompliant INTEREST_BASED_ADS other"))
    }

    /** The mediation starts a network ad of [sdkId] whose adapter hands over the networks' consent setters; gives what their SDKs were told. */
    private fun startNetworkAd(sdkId: String): List<String> {
        // The loader's initialize hands each network's consent setter to deferredCallback in turn;
        // each setter prints what its SDK was told, which is captured below.
        val ad = object : AdLoader {
            override fun initialize(activity: android.app.Activity, data: LegislationData, resultCallback: (Any?) -> Any?, deferredCallback: (Any?) -> Any?) {
                listOf(TaurusXConsentUpdater, PrivacyConfigurator, AmazonConsentHandler, MobvistaConsentApplier, VunglePrivacyUpdater, GdprConsentHandler)
                    .forEach { deferredCallback(it) }
            }
            override suspend fun loadAd(activity: android.app.Activity, callback: AdCallback, params: AdLoadParams) {}
            override fun destroy() {}
        }
        // Only sdkId varies between calls; the tests pair it with the vendor id whose consent
        // decides the setters' values.
        val config = NavidAdConfig.AdAdapterConfig("p", sdkId, "DEFAULT", null, true, 5, 5, 0, 0, emptyList(), emptyMap(), emptyMap())
        val out = System.out
        val buffer = ByteArrayOutputStream()
        System.setOut(PrintStream(buffer, true))
        try {
            // Loading a new ad runs the loader's initialize; the load outcome is ignored, and only
            // the printed setter calls are checked.
            AdAdapterRegistryImpl.NetworkAdAdapter(config, AdUnits.DEFAULT_INTERSTITIAL, ad, 5000).loadNewAd(object : AdAdapterLoadCallback<AdAdapter> {
                override fun adLoaded(adAdapter: AdAdapter) {}
                override fun adLoadFailed(adAdapter: AdAdapter, errors: AdAdapterLoadErrors) {}
            }, game.activity, RequestContext.RequestContextBuilder(SelectionContext.WaterfallSelectionContextBuilder(null as AdStorageController<*>?).build(), 0, AdUnits.DEFAULT_INTERSTITIAL).build())
        } finally {
            System.setOut(out)
        }
        // Keeps only lines of the form NAME <- call for the listed SDKs, in the order they were
        // printed.
        return buffer.toString().lines().filter { it.matches(Regex("(TaurusX|BidMachine|Amazon|Mintegral|Vungle|InMobi) <- .*")) }
    }

    @Test
    fun theMediationHandsTheUsersConsentToTheAdNetworksSdks() {
        useServer(Server("GDPR"))
        call("collectUserCompliancePreferences")
        answer(openedScreen().second, "{}")
        // The vendor list's TaurusX has the user's consent; another network has none. No rule allows
        // older content here, so InMobi hears of an age-restricted user.
        val inMobi = listOf("InMobi <- updateGDPRConsent({\"gdpr\":\"1\",\"gdpr_consent_available\":true})", "InMobi <- setIsAgeRestricted(true)")
        // With the vendor's consent, the setters get the granting values. The second list shows
        // the same setters with consent withheld, plus the clearing of the stored identifiers,
        // while the age-restriction lines stay the same.
        assertEquals(listOf("TaurusX <- setGDPRDataCollection(1)", "BidMachine <- setSubjectToGDPR(false)", "Amazon <- saveOptOut(false)",
            "Mintegral <- setUserPrivateInfoType(authority_general_data, 1)", "Mintegral <- setConsentStatus(1)",
            "Vungle <- setCOPPAStatus(true)", "Vungle <- setGDPRStatus(true, 1.0.0)", "Vungle <- setCCPAStatus(false)") + inMobi,
            startNetworkAd("taurusx"))
        assertEquals(listOf("TaurusX <- setGDPRDataCollection(0)", "BidMachine <- setSubjectToGDPR(true)", "Amazon <- saveOptOut(true)",
            "Amazon <- saveIdfa(null)", "Amazon <- removeAdid()",
            "Mintegral <- setUserPrivateInfoType(authority_general_data, 0)", "Mintegral <- setConsentStatus(0)",
            "Vungle <- setCOPPAStatus(true)", "Vungle <- setGDPRStatus(false, 1.0.0)", "Vungle <- setCCPAStatus(false)") + inMobi,
            startNetworkAd("other"))
    }

    @Test
    fun underCcpaTaurusXHearsTheUsersDoNotSell() {
        useServer(Server("CCPA"))
        call("collectUserCompliancePreferences")
        answer(openedScreen().second, "{}")
        // Only each ad's first line is compared: the consenting vendor id gives 0 and any other
        // gives 1.
        assertEquals(listOf("TaurusX <- setCCPADoNotSell(0)", "TaurusX <- setCCPADoNotSell(1)"),
            listOf("taurusx", "other").map { startNetworkAd(it).first() })
    }

    @Test
    fun aDeclinedPiplConsentEndsTheAppAndLeavesItProtected() {
        useServer(Server("PIPL"))
        call("collectUserCompliancePreferences")
        val (screen, bridge) = openedScreen()
        val told = answer(bridge, """{"hasPIPLConsent":false}""")
        // Declining finishes the game activity itself as well as the screen, and the engine is
        // told nothing.
        assertTrue(game.activity.isFinishing)
        assertTrue(screen.isFinishing)
        assertEquals(emptyList<String>(), told)
        // The app stays protected: even the consenting vendor fails the ads check.
        assertEquals("false", call("isCompliant INTEREST_BASED_ADS taurusx"))
    }

    @Test
    fun theEngineOfAGoneActivityHearsNothing() {
        // A second activity announces readiness to the engine and is destroyed before the
        // collection runs.
        val gone = Robolectric.buildActivity(MainActivity::class.java).setup()
        EngineConsole { gone.get() }.run("readyToReceiveMessages")
        gone.destroy()
        awaitReady()
        // Only the living activity's engine is told, once.
        assertEquals(listOf("NativeInterface._OnUserCompliancePreferencesCollected()"), collect("{}"))
    }
    @Test
    fun nonIabConsentsThatAnOlderVersionStoredReachTheCollectionPage() {
        // An older version kept its non-IAB consents as JSON in "consent_providers"; aN names the network.
        end(game)
        game.activity.getSharedPreferences("consent_preferences", Activity.MODE_PRIVATE).edit().putString("consent_providers",
            """{"x":{"id":"x","displayName":"X","consentProvided":true,"consentTimestamp":7,"aN":"adnet"}}""").commit()
        val next = Game()
        val told = ArrayList(next.call("readyToReceiveMessages").second)
        // The same polling as awaitReady, but over the new Game's own messages and without failing
        // when time runs out.
        repeat(200) {
            if (told.none { "_OnCompliancePreferenceCollectionReady" in it }) {
                Thread.sleep(10)
                told += next.received { shadowOf(Looper.getMainLooper()).idle() }
            }
        }
        next.call("getComplianceManagerWrapper.collectUserCompliancePreferences")
        val screen = Robolectric.buildActivity(ComplianceWebViewActivity::class.java, next.started().single()).setup().get()
        val bridge = shadowOf(screen.webView).getJavascriptInterface("complianceBridge") as ComplianceBridge
        // The data is read before answering, since it is the page's input for this screen.
        val data = bridge.getData()
        // The result uses the id pelneFen directly instead of reading it from the data.
        next.received { bridge.onScreenResult("""{"t":"pelneFen","rT":"SUCCESS","p":{"lS":{"O7Compliance_BirthYear":${year - 30}}}}""") }
        // The page gets them among its non-IAB vendors, under the network's id and the stored display name.
        assertEquals("""[{"id":"adnet","name":"X","consent":true,"timestamp":7}]""",
            JSONObject(data).getJSONObject("p").getJSONArray("nonIAB").toString())
        end(next)
    }
}
