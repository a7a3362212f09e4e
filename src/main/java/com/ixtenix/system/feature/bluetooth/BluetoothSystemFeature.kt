/*
 * Finds one Bluetooth LE device through the companion device chooser and reports it to the engine
 * as a JSON array. startScanning checks support, then in a coroutine asks the user to turn
 * Bluetooth on if needed, suspending until onEvent completes pendingEnableResult. scanForDevices
 * sends an association request and starts a 10-second timeout. The chooser result, the timeout and
 * a process-level onPause all end the scan through cancelScanning and notifyEngine. scanInProgress
 * and scanCanceled make sure a scan that has already ended sends no second report.
 */
package com.ixtenix.system.feature.bluetooth

import android.annotation.SuppressLint
import android.app.Activity.RESULT_OK
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanResult
import android.companion.AssociationRequest
import android.companion.BluetoothLeDeviceFilter
import android.companion.CompanionDeviceManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.annotation.RequiresApi
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.game.common.util.Logger
import com.game.common.util.ThreadUtils
import com.game.engine.EngineBridge
import com.game.events.bus.ActivityResult
import com.game.events.bus.EventBus
import com.game.events.bus.EventListener
import com.game.system.feature.bluetooth.BluetoothDeviceData
import com.game.system.feature.bluetooth.BluetoothScanningResultCallback
import com.game.system.feature.bluetooth.DeviceAssociationCallback
import com.ixtenix.system.feature.SystemFeature
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import java.util.regex.Pattern
import t.a.r0

private const val PLUGIN_TAG = "BluetoothSystemFeature"
/**
 * onEvent tells the two activity results apart by these request codes, so the two values must
 * differ.
 */
private const val CHOOSER_REQUEST_CODE = 193501
private const val ON_REQUEST_CODE = 980135
/**
 * After this delay, onScanTimeout ends a scan that has had no answer and sends an empty result.
 */
private const val SCAN_TIMEOUT_IN_MS = 10_000L

class BluetoothSystemFeature(
    private val activity: FragmentActivity,
    private val bluetoothScanningResultCallback: BluetoothScanningResultCallback
) : SystemFeature, EventListener, DefaultLifecycleObserver {

    /**
     * From API 31 (S) the adapter comes from BluetoothManager, and before that from the deprecated
     * static getter. A null adapter makes isSupported false and ensureBluetoothEnabled return
     * false.
     */
    private val adapter: BluetoothAdapter? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            (activity.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        } else {
            @Suppress("DEPRECATION")
            BluetoothAdapter.getDefaultAdapter()
        }

    /**
     * Used only for the scan timeout, so clearing it with a null token removes just that pending
     * timeout.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Exists only while the enable-Bluetooth dialog is open. onEvent completes it and sets it back
     * to null.
     */
    private var pendingEnableResult: CompletableDeferred<Boolean>? = null

    /**
     * Blocks a second associate request while one is active. cancelScanning clears it.
     */
    private var scanInProgress = false

    /**
     * Cancelling sets this flag and ends the scan; the timeout and onPause then skip the
     * empty-result notification.
     */
    private var scanCanceled = false

    /**
     * Listening for -9 sends activity results to onEvent. Observing the process lifecycle makes
     * onPause fire when the whole app leaves the foreground.
     */
    private fun registerForEvents() {
        // -9 is the activity result event
        EventBus.getInstance().addListener(-9, this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    fun startScanning(namePattern: String?) {
        Logger.debug(PLUGIN_TAG, "startScanning")
        // Unsupported devices get an immediate empty result and no dialog.
        if (!isSupported()) {
            notifyEngine()
            return
        }

        activity.lifecycleScope.launch(r0.a()) {
            if (ensureBluetoothEnabled()) {
                scanForDevices(namePattern)
            } else {
                Logger.debug(PLUGIN_TAG, "bluetooth turn on rejected")
                notifyEngine()
            }
        }
    }

    @SuppressLint("InlinedApi")
    private suspend fun ensureBluetoothEnabled(): Boolean {
        // With no adapter the caller sends an empty result.
        val currentAdapter = adapter ?: return false
        return if (currentAdapter.isEnabled) {
            true
        } else {
            // The deferred has to exist before the dialog starts so that onEvent has something to
            // complete. await suspends the coroutine, not the thread.
            pendingEnableResult = CompletableDeferred()
            val turnOnBluetoothIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            activity.startActivityForResult(turnOnBluetoothIntent, ON_REQUEST_CODE)
            pendingEnableResult!!.await() // suspends
        }
    }

    private fun scanForDevices(namePattern: String?) {
        Logger.debug(PLUGIN_TAG, "scanForDevices")
        // Cleared before every request, so a new scan after a cancel can still time out and
        // report.
        scanCanceled = false
        if (!scanInProgress) {
            scanInProgress = true
            val deviceManager =
                activity.getSystemService(Context.COMPANION_DEVICE_SERVICE) as CompanionDeviceManager

            // A null pattern leaves names unfiltered. A pattern that is not a valid regex makes
            // Pattern.compile throw.
            val deviceFilter = BluetoothLeDeviceFilter.Builder()
                .setNamePattern(namePattern?.let { Pattern.compile(it) })
                .build()

            val pairingRequest = AssociationRequest.Builder()
                .addDeviceFilter(deviceFilter)
                .build()

            deviceManager.associate(
                pairingRequest,
                DeviceAssociationCallback(this@BluetoothSystemFeature),
                null
            )
        } else {
            Logger.debug(PLUGIN_TAG, "scan already in progress")
        }
        // This also runs when a scan is already active, so a repeated call restarts the 10-second
        // window instead of adding a second timeout.
        mainHandler.removeCallbacksAndMessages(null)
        mainHandler.postDelayed({ onScanTimeout() }, SCAN_TIMEOUT_IN_MS)
    }

    private fun onScanTimeout() {
        Logger.debug(
            PLUGIN_TAG,
            "scan timeout 10s " +
                "- scanInProgress:$scanInProgress - scanCanceled:$scanCanceled"
        )
        // For example, if a chooser result arrives at 6 s, it clears the handler and resets
        // scanInProgress, so nothing is reported a second time.
        if (scanInProgress && !scanCanceled) {
            cancelScanning()
            notifyEngine()
        }
    }

    /**
     * Only changes the flags and does not close the chooser. With no scan running it has no
     * effect.
     */
    fun cancelScanning() {
        Logger.debug(PLUGIN_TAG, "cancelScanning")
        if (scanInProgress) {
            scanCanceled = true
            scanInProgress = false
        }
    }

    override fun onEvent(eventId: Int, event: Any?) {
        when (eventId) {
            // activity result event
            -9 -> {
                // A payload that is not an ActivityResult throws ClassCastException.
                val result = event as ActivityResult
                val requestCode = result.requestCode
                val resultCode = result.resultCode
                val data = result.data

                when (requestCode) {
                    ON_REQUEST_CODE -> {
                        // Resumes ensureBluetoothEnabled with true only for RESULT_OK. If no
                        // request is pending, nothing happens.
                        pendingEnableResult?.complete(resultCode == RESULT_OK)
                        pendingEnableResult = null
                    }
                    CHOOSER_REQUEST_CODE -> {
                        val deviceToPair: BluetoothDeviceData? =
                            if (resultCode == RESULT_OK) {
                                // A cancelled chooser, missing data or a missing extra all end in
                                // a null device, which is reported as an empty array.
                                val scanResult: ScanResult? =
                                    data?.getParcelableExtra<ScanResult>(CompanionDeviceManager.EXTRA_DEVICE)
                                val device: BluetoothDevice? = scanResult?.device
                                device?.let { BluetoothDeviceData(it.name, it.address) }
                            } else {
                                null
                            }

                        Logger.debug(PLUGIN_TAG, "onActivityResult - device: ${deviceToPair?.name}")
                        // The timeout is removed before the flags are reset, so each scan produces
                        // one callback to the engine.
                        mainHandler.removeCallbacksAndMessages(null)
                        cancelScanning()
                        notifyEngine(deviceToPair)
                    }
                }
            }
        }
    }

    /**
     * For a device this gives an array with one object holding name and address. For null it gives
     * "[]".
     */
    fun deviceToJson(device: BluetoothDeviceData?): String {
        val devicesArray = JSONArray()
        // JSON errors are ignored and leave the array empty
        runCatching {
            device?.let {
                val deviceObject = JSONObject()
                deviceObject.put("name", it.name)
                deviceObject.put("address", it.address)
                devicesArray.put(deviceObject)
            }
        }
        return devicesArray.toString()
    }

    /**
     * Every way a scan can end comes here. The default null sends an empty array. The callback
     * must also be an EngineBridge, or the cast throws.
     */
    fun notifyEngine(device: BluetoothDeviceData? = null) {
        Logger.debug(PLUGIN_TAG, "notifyEngine: ${deviceToJson(device)}")
        (bluetoothScanningResultCallback as EngineBridge).messenger.sendMessage(
            "GameBud",
            "_OnBluetoothScanComplete",
            deviceToJson(device)
        )
    }

    /**
     * Requires an adapter, API 26 or later, BLE hardware and companion device setup.
     */
    override fun isSupported(): Boolean =
        adapter != null &&
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            activity.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) &&
            activity.packageManager.hasSystemFeature(PackageManager.FEATURE_COMPANION_DEVICE_SETUP)

    override fun onPause(owner: LifecycleOwner) {
        Logger.debug(PLUGIN_TAG, "onPause - scanInProgress:$scanInProgress - scanCanceled:$scanCanceled")
        // The timeout stays posted, but when it fires it finds scanInProgress false and stays
        // silent.
        if (scanInProgress && !scanCanceled) {
            cancelScanning()
            notifyEngine()
        }
    }

    init {
        // LifecycleRegistry requires observers to be added on the main thread.
        ThreadUtils.runOnMainThread(::registerForEvents)
    }
}
