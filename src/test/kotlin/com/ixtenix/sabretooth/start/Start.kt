package com.ixtenix.sabretooth.start

import android.app.Activity
import android.content.ContentProvider
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Looper
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import backend.LocalBackend
import lib.felis.core.compliance.ComplianceManager
import android.view.View
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.util.ReflectionHelpers
import rtbserver.LocalRtbServer
import sdk.framework.core.runtime.di.CoreComponent
import java.io.File
import java.io.FileOutputStream
import java.time.Duration
import java.util.Optional
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import kotlin.system.exitProcess

/**
 * The start: `mvn -q test-compile exec:java` runs main(), which runs [StartSession] under
 * Robolectric. The app starts from the manifest's launcher; the splash opens the game activity;
 * then each line on standard input is an engine call (see [EngineConsole]) or one of:
 * `shot [file]` (PNG of the screen on top), `activity` (the one on top), `back` (closes a screen that an
 * engine call opened), `quit`.
 */
object Start {
    @JvmStatic
    fun main(args: Array<String>) {
        val result = JUnitCore().run(StartSession::class.java)
        result.failures.forEach { System.err.println(it.trace) }
        System.out.flush()
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}

/**
 * The network comes up for WorkManager: Robolectric tells registered connectivity callbacks
 * nothing, so work that waits for the network (the ads' config fetch) would wait for ever. Its
 * callback, registered from its own thread once such work is enqueued, hears of a validated
 * internet network; the app's other connectivity listeners are left as they are.
 */
fun networkUp(context: Context) {
    val connectivity = context.getSystemService(ConnectivityManager::class.java)
    val network = connectivity.activeNetwork ?: return
    val capabilities = ShadowNetworkCapabilities.newInstance()
    listOf(
        NetworkCapabilities.NET_CAPABILITY_INTERNET, NetworkCapabilities.NET_CAPABILITY_VALIDATED,
        NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED, NetworkCapabilities.NET_CAPABILITY_TRUSTED,
        NetworkCapabilities.NET_CAPABILITY_NOT_VPN,
    ).forEach { shadowOf(capabilities).addCapability(it) }
    shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
    shadowOf(connectivity).setNetworkCapabilities(network, capabilities)
    fun workManagers() = shadowOf(connectivity).networkCallbacks.filter { it.javaClass.name.startsWith("androidx.work.") }
    repeat(500) { if (workManagers().isEmpty()) Thread.sleep(10) }
    workManagers().forEach {
        it.onAvailable(network)
        it.onCapabilitiesChanged(network, capabilities)
    }
    // The work then starts in turns between WorkManager's threads and the main thread.
    repeat(100) {
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** Points the app's backend URLs that are not set yet at [url] (prefs over the app's settings). */
fun pointBackendAt(context: Context, url: String) {
    val prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE)
    val edit = prefs.edit()
    mapOf(
        "remoteConfigUrl" to "$url/config", "analyticsUrl" to "$url/o7/events", "billingVerificationUrl" to url,
        "apps" to url, "eventsUrlOverride" to "$url/events", "lanviTecRtbUrl" to "$url/lanvitec/rtb",
    ).forEach { (key, value) -> if (!prefs.contains(key)) edit.putString(key, value) }
    edit.commit()
    // The video gallery's JW delivery API and config.
    val jw = context.getSharedPreferences("jw-prefs", Context.MODE_PRIVATE)
    jw.edit().apply {
        if (!jw.contains("deliveryUrl")) putString("deliveryUrl", url)
        if (!jw.contains("configUrl")) putString("configUrl", "$url/videogallery/config")
    }.commit()
}

/**
 * Launches the app the way the launcher icon does and follows the started activities. The app's
 * backend URLs that a test has not set point at [backendUrl]: by default a closed port, so that a
 * start's backend running on this machine (127.0.0.1:8737) answers no test; the start passes null
 * and keeps the app's settings.
 */
class AppRunner(private val backendUrl: String? = "http://127.0.0.1:1") {
    var activity: Activity = launch()
        private set

    private fun launch(): Activity {
        val context = RuntimeEnvironment.getApplication()
        startProviders(context)
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val splash = start(intent)
        println("splash: ${splash.javaClass.name}")
        return follow(splash)
    }

    /**
     * Android makes the manifest's content providers when the process starts (FelisInitProvider
     * starts the Felis core); Robolectric makes them only when asked. A core left by an earlier
     * run in this JVM is dropped first, as a new process would not have it; so is WorkManager,
     * which androidx.startup makes only once per JVM and which then runs for this run's app, and so
     * are the compliance listeners of earlier runs' game activities.
     */
    private fun startProviders(context: Context) {
        if (backendUrl != null) pointBackendAt(context, backendUrl)
        CoreComponent.instance = null
        WorkManagerImpl::class.java.getDeclaredField("sDefaultInstance").apply { isAccessible = true }.set(null, null)
        WorkManagerImpl.setDelegate(null)
        ComplianceManager::class.java.getDeclaredField("listeners").apply { isAccessible = true }.let { (it.get(ComplianceManager.getInstance()) as MutableList<*>).clear() }
        val providers = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PROVIDERS).providers
        providers.orEmpty().sortedByDescending { it.initOrder }.forEach {
            Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java)).create(it)
        }
        if (WorkManagerImpl.getInstance() == null) WorkManager.initialize(context, Configuration.Builder().build())
    }

    private fun start(intent: Intent): Activity {
        val clazz = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        val activity = Robolectric.buildActivity(clazz, intent).setup().get()
        idle()
        return activity
    }

    /** Opens each activity that the current one starts, until one starts none. */
    fun follow(from: Activity): Activity {
        var current = from
        while (true) {
            val next = shadowOf(current).nextStartedActivity ?: break
            val component = next.component ?: break
            if (component.packageName != current.packageName) break
            current = start(next)
            println("activity: ${current.javaClass.name}")
        }
        activity = current
        return current
    }

    /** A screen of the app that an engine call opened over the game activity (`back` closes it). */
    var screen: Activity? = null

    fun open(intent: Intent): Activity = start(intent).also { screen = it }

    fun back() {
        // a screen that the navigation shows over the game (a web page) goes back through it
        if (screen == null) (activity as? com.ixtenix.felis.MainActivity)?.navigation?.handleBack()
        screen?.finish()
        screen = null
        idle()
    }

    /** Leftover started intents that leave the app (a URL, the store, home) are the result. */
    fun startedIntents(): List<Intent> {
        val out = ArrayList<Intent>()
        while (true) out.add(shadowOf(activity).nextStartedActivity ?: break)
        return out
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

    fun screenshot(path: String): String {
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        val root: View = (dialog?.window ?: (screen ?: activity).window).decorView
        val bmp = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        val f = File(path)
        f.absoluteFile.parentFile?.mkdirs()
        FileOutputStream(f).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return "${f.path} (${bmp.width}x${bmp.height})"
    }
}

/**
 * The ad config [adConfig] with its interstitial, rewarded video and banner (the local backend's
 * Audience Network units) given to the in-house RTB (CyneTra, header bidding), whose bid requests
 * go to [rtbUrl].
 */
fun cyneTraAdConfig(adConfig: String, rtbUrl: String): String {
    fun cyneTra(providerId: String) = """{"aPI":"$providerId","sI":"CyneTra","fI":"HB","cCT":"HTML","ext":{"rSU":"$rtbUrl",""" +
        """"bR":{"at":1},"vPs":60,"kvtT":0,"bCs":{"o7":{"n":"CyneTra","rPAAIs":["$providerId"],"iRC":{"showCloseButtonAfter":"0"}}}}}"""
    return adConfig
        .replace("""{"aPI":"facebook","sI":"Facebook","fI":"DEFAULT","p":{"placement":"1234_interstitial"}}""", cyneTra("o7hb-interstitial"))
        .replace("""{"aPI":"facebook","sI":"Facebook","fI":"DEFAULT","p":{"placement":"1234_banner"}}""", cyneTra("o7hb-banner"))
        .replace("""{"aPI":"facebook","sI":"Facebook","fI":"DEFAULT","p":{"placement":"1234_rewarded"}}""", cyneTra("o7hb-video"))
}

/** The active network as the RTB bid request names it (by its type name, which Robolectric leaves unset): Wi-Fi. */
fun wifiNetworkInfo(context: Context) {
    val wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
    ReflectionHelpers.setField(wifi, "mTypeName", "WIFI")
    shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(wifi)
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartSession {
    @Test
    fun run() {
        // the app's backend (remote config, push, events, crashes) on this machine, where the
        // app's settings point (stubs/backend); what the app sends it is printed as "backend <- ..."
        val backend = runCatching { LocalBackend(8737) }.onFailure { println("no local backend: $it") }.getOrNull()
        // -Dstart.rtb=true: the interstitial, rewarded video and banner go to the in-house RTB, which bids on the
        // local RTB server (stubs/rtbserver; "rtb server <- ..." is what it is sent)
        // -Dstart.adNetwork=<sdk id>[,<implementation>]: the interstitial, rewarded video and banner go to that
        // network (a header-bidding renderer renders the in-house RTB's won bid)
        val network = System.getProperty("start.adNetwork")?.split(",")
        val renderer = network?.getOrNull(1) == "HB_RENDERER"
        val rtb = if (System.getProperty("start.rtb") != "true" && !renderer) null else LocalRtbServer(0, "o7")
        if (backend != null && rtb != null && !renderer) backend.adConfig = cyneTraAdConfig(backend.adConfig, rtb.url())
        if (backend != null && network != null) backend.adConfig = networkAdConfig(backend.adConfig, network[0], network.getOrElse(1) { "DEFAULT" }, rtb?.url())
        val runner = AppRunner(backendUrl = null)
        val shot = System.getProperty("start.shot", "shot.png")
        println("wrote " + runner.screenshot(shot))
        networkUp(runner.activity)
        if (rtb != null) wifiNetworkInfo(runner.activity)
        val console = EngineConsole { runner.activity }
        println("type engine calls, or: shot [file] | activity | back | quit")
        // Lines are read on their own thread; while none waits, the main thread runs as the app's
        // would (work that background threads hand it goes on between lines).
        val lines = LinkedBlockingQueue<Optional<String>>()
        thread(isDaemon = true) {
            val input = System.`in`.bufferedReader()
            while (true) lines.put(Optional.ofNullable(input.readLine() ?: break))
            lines.put(Optional.empty())
        }
        while (true) {
            print("> ")
            System.out.flush()
            var next = lines.poll(50, TimeUnit.MILLISECONDS)
            while (next == null) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                next = lines.poll(50, TimeUnit.MILLISECONDS)
            }
            val line = next.orElse(null)?.trim() ?: break
            if (line.isEmpty()) continue
            val word = line.split(Regex("\\s+"))
            try {
                when (word[0]) {
                    "quit", "exit" -> break
                    "shot" -> println("wrote " + runner.screenshot(word.getOrElse(1) { shot }))
                    "activity" -> println((runner.screen ?: runner.activity).javaClass.name)
                    "back" -> runner.back()
                    else -> {
                        println("= " + console.run(line))
                        runner.idle()
                        runner.startedIntents().forEach {
                            if (it.component?.packageName == runner.activity.packageName) {
                                println("opened: " + runner.open(it).javaClass.name)
                            } else {
                                println("started: ${it.toUri(0)}")
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
                println("error: $e")
            }
            runner.idle()
        }
        backend?.stop()
        println("bye")
    }
}
