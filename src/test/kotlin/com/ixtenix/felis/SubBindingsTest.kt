/*
 * Drives the game activity's sub-bindings through a GameSession the way the engine would. Each
 * call sends a command string and returns a pair: first holds the direct result and second the
 * engine messages the call caused, as the assertions read them. Tests that check messages send
 * readyToReceiveMessages first. Robolectric shadows of the vibrator, Bluetooth adapter, companion
 * device manager, package manager and permissions are changed mid-test to reach each branch of a
 * binding.
 */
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
import runtime.AppRuntime
import java.io.File
import android.os.VibratorManager
import org.robolectric.Shadows.shadowOf

/** Job 7: the sub-bindings that the activity creates answer the engine. */
@RunWith(RobolectricTestRunner::class)
class SubBindingsTest {
    /**
     * A fresh session per test, since JUnit makes a new instance of the class for each test
     * method.
     */
    private val game = GameSession()

    @Test
    fun fileManagerSharesTextAndFilesAndReportsAMissingVideo() {
        // shareText starts a chooser: the started intent wraps the send intent in EXTRA_INTENT,
        // and that inner intent carries the second argument as EXTRA_TEXT.
        game.call("""getFileManager.shareText ["Score","I made 100"]""")
        val text = game.started().single().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("I made 100", text.getStringExtra(Intent.EXTRA_TEXT))

        // A real three-byte file under the app's files dir, so the share below has an existing
        // file to hand on.
        val image = File(game.activity.filesDir, "photo.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        game.call("""getFileManager.shareFile ["${image.path}","image"]""")
        // The intent started by this second share; its inner intent must carry the image/png type
        // and a content URI.
        val shared = game.nextStarted().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("image/png", shared.type)
        // The stream is a content URI, not a file path, so the receiving app reads it through a
        // provider.
        assertEquals("content", shared.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.scheme)

        game.call("readyToReceiveMessages")
        // A path that does not exist gives exactly one message, the share error, and nothing else
        // in second.
        val missing = game.call("""getFileManager.shareFile ["/no/such.mp4","video"]""", wait = true).second
        assertEquals(listOf("NativeInterface._OnShareFileError()"), missing)
    }

    @Test
    fun displayObstructionsAndSystemFeatures() {
        // Display info comes back as JSON text in first; on Robolectric's default display it is
        // portrait with a safe-area top of 0.
        val info = JSONObject(game.call("getDisplayObstructionsInfo").first)
        assertEquals("portrait", info.getString("orientation"))
        assertEquals(0, info.getJSONObject("safeArea").getInt("top"))
        // Vibration reads as unsupported until the device has a vibrator and the app holds
        // VIBRATE; both are set before it turns true.
        assertEquals("false", game.call("getSystemFeatureController(vibrate).isSupported").first)
        val vibrator = game.activity.applicationContext.getSystemService(VibratorManager::class.java).defaultVibrator
        shadowOf(vibrator).setHasVibrator(true)
        shadowOf(game.activity.application).grantPermissions(android.Manifest.permission.VIBRATE)
        assertEquals("true", game.call("getSystemFeatureController(vibrate).isSupported").first)
        // The argument 3 must end as a 50 ms vibration on the default vibrator, as its shadow
        // records it.
        game.call("getSystemFeatureController(vibrate).vibrate 3")
        assertEquals(50L, shadowOf(vibrator).milliseconds)
        // An unknown feature name gives no controller, returned as the text null.
        assertEquals("null", game.call("getSystemFeatureController(teleport)").first)

        game.call("readyToReceiveMessages")
        assertEquals("false", game.call("getSystemFeatureController(bluetooth).isSupported").first)
        // Without the Bluetooth system feature a scan still answers, with an empty list sent to
        // the object named before .* in the argument.
        val scan = game.call("getSystemFeatureController(bluetooth).startScanning GameBud.*").second
        assertEquals("no Bluetooth: an empty result", listOf("GameBud._OnBluetoothScanComplete([])"), scan)
        // isSupported turns true only once the package manager reports FEATURE_BLUETOOTH.
        shadowOf(game.activity.packageManager).setSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH, true)
        assertEquals("true", game.call("getSystemFeatureController(bluetooth).isSupported").first)
    }

    @Test
    fun bluetoothEnablePromptAnswersThroughTheActivity() {
        game.call("readyToReceiveMessages")
        shadowOf(game.activity.packageManager).setSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH, true)
        val adapter = game.activity.getSystemService(android.bluetooth.BluetoothManager::class.java).adapter
        // With the adapter disabled, the scan first asks the user to enable Bluetooth, so the call
        // itself sends nothing.
        shadowOf(adapter).setEnabled(false)
        assertEquals(listOf<String>(), game.call("getSystemFeatureController(bluetooth).startScanning GameBud.*").second)
        val prompt = shadowOf(game.activity).nextStartedActivityForResult
        assertEquals(android.bluetooth.BluetoothAdapter.ACTION_REQUEST_ENABLE, prompt.intent.action)
        // received runs the block and returns the messages it caused; a cancelled enable request
        // answers the scan with an empty list.
        val answer = game.received { shadowOf(game.activity).receiveResult(prompt.intent, android.app.Activity.RESULT_CANCELED, null) }
        assertEquals("declined: an empty result", listOf("GameBud._OnBluetoothScanComplete([])"), answer)
    }

    @Test
    fun aBluetoothScanAnswersOnceAndCanBeStartedAgain() {
        game.call("readyToReceiveMessages")
        shadowOf(game.activity.packageManager).setSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH, true)
        shadowOf(game.activity.getSystemService(android.bluetooth.BluetoothManager::class.java).adapter).setEnabled(true)
        val devices = shadowOf(game.activity.getSystemService(android.companion.CompanionDeviceManager::class.java))
        game.call("getSystemFeatureController(bluetooth).startScanning GameBud.*")
        // The association callback of this first scan, kept to check that a second scan registers
        // a new one.
        val first = devices.lastAssociationCallback
        val answer = game.received {
            // The failure answers at once; idling 11 s after it checks that a later timeout does
            // not answer a second time.
            first.onFailure("no device")
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(11))
        }
        assertEquals("one empty result, none more at the timeout", listOf("GameBud._OnBluetoothScanComplete([])"), answer)
        game.call("getSystemFeatureController(bluetooth).startScanning GameBud.*")
        // The second scan must hand the companion device manager a new callback rather than reuse
        // the finished one.
        org.junit.Assert.assertNotSame("a second scan asks again", first, devices.lastAssociationCallback)
    }

    @Test
    fun microphoneRequestPausesTheEngineUntilTheAnswer() {
        game.call("readyToReceiveMessages")
        // An unknown permission name is answered within the call with _NativeDialogCancelled.
        assertEquals(listOf("NativeInterface._NativeDialogCancelled()"), game.call("getPermissions.requestPermission Teleport true true").second)
        game.call("getPermissions.requestPermission Microphone true true")
        // While the microphone request is open the engine reports itself paused; the answer below
        // must unpause it.
        assertEquals("true", game.call("isEnginePaused").first)
        val request = shadowOf(game.activity).lastRequestedPermission
        assertEquals(listOf(android.Manifest.permission.RECORD_AUDIO), request.requestedPermissions.toList())
        val answer = game.received {
            // -1 is PackageManager.PERMISSION_DENIED, so the answer maps the engine's name
            // Microphone to false in a JSON object.
            game.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(-1))
        }
        assertEquals(listOf("""NativeInterface._OnRequestedPermissionResult({"Microphone":false})"""), answer)
        assertEquals("false", game.call("isEnginePaused").first)

        // A permission already held is answered within the same call, with true.
        shadowOf(game.activity.application).grantPermissions(android.Manifest.permission.CAMERA)
        val granted = game.call("getPermissions.requestPermission Camera false false").second
        assertEquals("granted: answered at once", listOf("""NativeInterface._OnRequestedPermissionResult({"Camera":true})"""), granted)
    }

    @Test
    fun afterADenialTheExplanationDialogComesBeforeTheSystem() {
        game.call("readyToReceiveMessages")
        val mic = android.Manifest.permission.RECORD_AUDIO
        // With the rationale flag set for RECORD_AUDIO, the binding shows its own explanation
        // dialog before any system request.
        shadowOf(game.activity.packageManager).setShouldShowRequestPermissionRationale(mic, true)
        // Each request opens the explanation dialog anew and checks its microphone text, so each
        // button is tried on a fresh dialog.
        fun explanation(): android.app.Dialog {
            game.call("getPermissions.requestPermission Microphone true true")
            val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
            assertTrue(dialog.isShowing)
            val text = dialog.findViewById<android.widget.TextView>(com.ixtenix.felis.permissions.R.id.fls_permission_dialog_text)
            assertEquals(game.activity.getString(com.ixtenix.felis.permissions.R.string.permission_explanation_text_mic), text.text.toString())
            return dialog
        }
        val cancelled = game.received { explanation().findViewById<android.view.View>(com.ixtenix.felis.permissions.R.id.fls_permission_dialog_negative).performClick() }
        assertEquals("cancel: not granted, the system is not asked", listOf("""NativeInterface._OnRequestedPermissionResult({"Microphone":false})"""), cancelled)
        // Cancelling must not reach the system: no permission request is recorded.
        org.junit.Assert.assertNull(shadowOf(game.activity).lastRequestedPermission)

        explanation().findViewById<android.view.View>(com.ixtenix.felis.permissions.R.id.fls_permission_dialog_positive).performClick()
        // Idling lets the work started by the tap run before the request is read.
        game.idle()
        val request = shadowOf(game.activity).lastRequestedPermission
        assertEquals(listOf(mic), request.requestedPermissions.toList())
        val answer = game.received {
            // 0 is PERMISSION_GRANTED, so the answer reports Microphone as true.
            game.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(0))
        }
        assertEquals(listOf("""NativeInterface._OnRequestedPermissionResult({"Microphone":true})"""), answer)
    }

    @Test
    fun iconTalkbackAndUserState() {
        game.call("getChangeableIcon.setSpecialEventEnabled true")
        // The icon switch is kept in the FelisChangeableIcon preferences under
        // special_event_enabled.
        assertTrue(game.activity.getSharedPreferences("FelisChangeableIcon", 0).getBoolean("special_event_enabled", false))
        assertEquals("false", game.call("getAudioManager.isTalkbackEnabled").first)
        val events = ArrayList<Any>()
        // Subscribed before the call, so the restore event that the call publishes on the
        // runtime's bus is caught.
        AppRuntime.eventBus().subscribe { events.add(it) }
        game.call("getUserStateBinding.onUserStateRestore")
        assertEquals(listOf(BillingEvent.UserStateRestored), events)
    }
}
