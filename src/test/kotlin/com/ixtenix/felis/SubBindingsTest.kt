package com.ixtenix.felis

import android.content.Intent
import android.net.Uri
import ke.BillingEvent
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import runtime.AppRuntime
import java.io.File
import android.os.VibratorManager
import org.robolectric.Shadows.shadowOf

/** Job 7: the sub-bindings that the activity creates answer the engine. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SubBindingsTest {
    private val game = GameActivity()

    @Test
    fun fileManagerSharesTextAndFilesAndReportsAMissingVideo() {
        game.call("""getFileManager.shareText ["Score","I made 100"]""")
        val text = game.started().single().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("I made 100", text.getStringExtra(Intent.EXTRA_TEXT))

        val image = File(game.activity.filesDir, "photo.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        game.call("""getFileManager.shareFile ["${image.path}","image"]""")
        val shared = game.nextStarted().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("image/png", shared.type)
        assertEquals("content", shared.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.scheme)

        game.call("readyToReceiveMessages")
        val missing = game.call("""getFileManager.shareFile ["/no/such.mp4","video"]""", wait = true).second
        assertEquals(listOf("NativeInterface._OnShareFileError()"), missing)
    }

    @Test
    fun displayObstructionsAndSystemFeatures() {
        val info = JSONObject(game.call("getDisplayObstructionsInfo").first)
        assertEquals("portrait", info.getString("orientation"))
        assertEquals(0, info.getJSONObject("safeArea").getInt("top"))
        assertEquals("false", game.call("getSystemFeatureController(vibrate).isSupported").first)
        val vibrator = game.activity.applicationContext.getSystemService(VibratorManager::class.java).defaultVibrator
        shadowOf(vibrator).setHasVibrator(true)
        shadowOf(game.activity.application).grantPermissions(android.Manifest.permission.VIBRATE)
        assertEquals("true", game.call("getSystemFeatureController(vibrate).isSupported").first)
        game.call("getSystemFeatureController(vibrate).vibrate 3")
        assertEquals(50L, shadowOf(vibrator).milliseconds)
        assertEquals("null", game.call("getSystemFeatureController(teleport)").first)

        game.call("readyToReceiveMessages")
        assertEquals("false", game.call("getSystemFeatureController(bluetooth).isSupported").first)
        val scan = game.call("getSystemFeatureController(bluetooth).startScanning GameBud.*").second
        assertEquals("no Bluetooth: an empty result", listOf("GameBud._OnBluetoothScanComplete([])"), scan)
        shadowOf(game.activity.packageManager).setSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH, true)
        assertEquals("true", game.call("getSystemFeatureController(bluetooth).isSupported").first)
    }

    @Test
    fun iconTalkbackAndUserState() {
        game.call("getChangeableIcon.setSpecialEventEnabled true")
        assertTrue(game.activity.getSharedPreferences("FelisChangeableIcon", 0).getBoolean("special_event_enabled", false))
        assertEquals("false", game.call("getAudioManager.isTalkbackEnabled").first)
        val events = ArrayList<Any>()
        AppRuntime.eventBus().subscribe { events.add(it) }
        game.call("getUserStateBinding.onUserStateRestore")
        assertEquals(listOf(BillingEvent.UserStateRestored), events)
    }
}
