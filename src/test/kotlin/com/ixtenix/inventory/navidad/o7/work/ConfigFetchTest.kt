/*
 * Starts a GameSession against a LocalBackend whose "/config" URL is saved as remoteConfigUrl in
 * shared preferences, brings the network up, and polls while idling the game until the ad config
 * fetch has run. The first test waits for periodicAdResponse.data and reads it through
 * AdConfigTranslator; the second has the backend answer with an empty body and watches the unique
 * work NAVIDAD_CONFIG_UNIQUE in WorkManager. Both check that a GET to /rest/nC/v1 reached the
 * backend.
 */
package com.ixtenix.inventory.navidad.o7.work

import android.content.Context
import androidx.work.WorkInfo
import androidx.work.WorkManager
import backend.LocalBackend
import com.ixtenix.felis.GameSession
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.bridge.services.RemoteConfigServiceNativeImpl
import com.ixtenix.inventory.navidad.core.AdSelectors
import com.ixtenix.inventory.navidad.o7.AdConfigTranslator
import com.ixtenix.sabretooth.start.networkUp
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The ads' config fetch from the start: GET /rest/nC/v1 on the app's backend, kept for the mediation. */
@RunWith(RobolectricTestRunner::class)
class ConfigFetchTest {
    private val backend = LocalBackend(0)

    @After
    fun stop() = backend.stop()

    @Test
    fun theGameFetchesTheAdConfigThatTheMediationThenReads() {
        val app = RuntimeEnvironment.getApplication()
        // commit() writes synchronously, so the URL is stored before the game session starts.
        app.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putString("remoteConfigUrl", backend.baseUrl() + "/config").commit()
        val game = GameSession()
        networkUp(app)
        val saved = File(app.filesDir, "periodicAdResponse.data")
        // Up to 500 rounds of 10 ms plus idling; once the file exists the remaining rounds do
        // nothing.
        repeat(500) {
            if (!saved.exists()) {
                Thread.sleep(10)
                game.idle()
            }
        }
        // The backend's list of requests is the assertion message, so a failure shows what was
        // requested instead.
        assertTrue(backend.received.toString(), backend.received.any { it.method == "GET" && it.path == "/rest/nC/v1" })
        val translator = AdConfigTranslator(RemoteConfigServiceNativeImpl(app))
        val waterfall = translator.getAdSelectorConfig(AdUnits.DEFAULT_INTERSTITIAL, AdSelectors.INTERSTITIAL_WATERFALL)
        // The backend's interstitial waterfall holds one adapter, whose sdkId is Facebook.
        assertEquals("Facebook", waterfall.adAdapterConfigs.single().sdkId)
    }

    @Test
    fun aFailedFetchIsTriedAgainAfterTheBackoff() {
        // The backend answers the config fetch with an empty body, which is no ad config.
        backend.adConfig = ""
        val app = RuntimeEnvironment.getApplication()
        app.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putString("remoteConfigUrl", backend.baseUrl() + "/config").commit()
        val game = GameSession()
        networkUp(app)
        // single() asserts that exactly one work entry exists under the unique name.
        fun work() = WorkManager.getInstance(app).getWorkInfosForUniqueWork("NAVIDAD_CONFIG_UNIQUE").get().single()
        var info = work()
        repeat(500) {
            // Keeps waiting while the work is neither FAILED nor queued again after at least one
            // attempt; ENQUEUED with a run count of 0 is only its first wait.
            if (info.state != WorkInfo.State.FAILED && !(info.state == WorkInfo.State.ENQUEUED && info.runAttemptCount > 0)) {
                Thread.sleep(10)
                game.idle()
                info = work()
            }
        }
        assertTrue(backend.received.toString(), backend.received.any { it.method == "GET" && it.path == "/rest/nC/v1" })
        // The work waits for its backoff to fetch again instead of ending for good.
        assertEquals(WorkInfo.State.ENQUEUED, info.state)
    }
}
