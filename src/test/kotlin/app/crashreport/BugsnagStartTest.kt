/*
 * Starts the app and sends an engine console command that reports a non-fatal error with one stack
 * frame. It then reads the stored error reports from the bugsnag-errors directory. The test checks
 * that the report mentioning Player.cs carries the country code, the store id and the thread count
 * in its metadata.
 */
package app.crashreport

import com.ixtenix.sabretooth.start.AppRunner
import com.ixtenix.sabretooth.start.EngineConsole
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.Locale

/** Job 9 (Bugsnag): the app starts the crash reporter itself, and its reports carry the app component's metadata. */
@RunWith(RobolectricTestRunner::class)
class BugsnagStartTest {
    @Test
    fun engineErrorIsStoredWithTheAppsMetadata() {
        val activity = AppRunner().activity
        EngineConsole { activity }.run("""reportNonFatalError ["boom",["Player;jump;Player.cs;12"]]""")
        val dir = File(RuntimeEnvironment.getApplication().filesDir, "bugsnag-errors")
        // orEmpty covers a missing directory; single fails if no stored report, or more than one,
        // mentions Player.cs.
        val report = dir.listFiles().orEmpty().map { JSONObject(it.readText()) }.single { it.toString().contains("Player.cs") }
        val meta = report.getJSONObject("metaData")
        assertEquals(Locale.getDefault().country, meta.getJSONObject("O7").getString("countryCode"))
        assertEquals("gp", meta.getJSONObject("O7").getString("appStoreId"))
        assertTrue(meta.getJSONObject("threads").getInt("total") > 0)
    }
}
