package com.ixtenix.felis.systemfeature.bluetooth

import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanResult
import android.companion.AssociationRequest
import android.companion.BluetoothLeDeviceFilter
import android.companion.CompanionDeviceManager
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.annotation.RequiresApi
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import appstate.ApplicationState
import callback.ScanResultCallback
import com.ixtenix.felis.core.info.systemfeature.bluetooth.BleDevice
import com.ixtenix.felis.core.info.systemfeature.bluetooth.BluetoothSystemFeature
import core.CoreProvider
import di.AppComponentHolder
import json.JsonParser
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import logging.LoggerFactory2
import org.slf4j.MarkerFactory
import scan.ScanCallback
import java.util.regex.Pattern

class BluetoothSystemFeatureImpl : BluetoothSystemFeature, DefaultLifecycleObserver {
    private val logMarker = MarkerFactory.getMarker("BluetoothSystemFeature")

    private val bluetoothAdapter by lazy {
        // Below API 31 the static default adapter is used. From 31 it comes from BluetoothManager
        // through the activity, so requestPermissions must run before this is first read.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            BluetoothAdapter.getDefaultAdapter()
        } else {
            val activity = activity
            val bluetoothManager = activity.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
            bluetoothManager.adapter
        }
    }

    private val mainHandler by lazy {
        Handler(Looper.getMainLooper())
    }

    override val id = "bluetooth"
    override val isSupported: Boolean
        get() {
            // Supported only when the device has an adapter and device info also reports the
            // "bluetooth" feature.
            return bluetoothAdapter != null
                && CoreProvider.getCore().deviceInfo.isFeatureSupported(id)
        }

    override fun load(arg: Context) {
        // Nothing to call.
    }

    override fun requestPermissions(activity: FragmentActivity, callback: ScanCallback) {
        val appComponent = AppComponentHolder.get()

        // Sets every lateinit field the scan path reads, so this must be called before
        // startScanning.
        this.activity = activity
        scope = activity.lifecycleScope
        mainDispatcher = appComponent.mainDispatcher()
        scanningResultCallback = callback
        applicationState = appComponent.applicationState()
        jsonParser = appComponent.jsonParser()

        // Observing the app lifecycle lets onPause end a scan that is in progress.
        applicationState.lifecycle.addObserver(this)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun startScanning(namePattern: String?) {
        LoggerFactory2.getLogger().info("startScanning(%s)".format(namePattern))

        if (!isSupported) {
            sendScanResult(null)
        } else {
            // The enable prompt suspends this coroutine until onActivityResult answers it.
            scope.launch(mainDispatcher) {
                if (ensureBluetoothEnabled()) {
                    scanForDevices(namePattern)
                } else {
                    LoggerFactory2.getLogger().info(logMarker, "startScanning() - bluetooth not enabled.")
                    sendScanResult(null)
                }
            }
        }
    }

    override fun cancelScanning() {
        LoggerFactory2.getLogger().info("cancelScanning()")

        // Only sets a flag. The pending association request is left running.
        if (scanning) {
            cancelRequested = true
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        LoggerFactory2.getLogger().info("onPause()")

        // Pausing mid-scan reports an empty result once. A scan that was already cancelled gets no
        // extra result here.
        if (scanning && !cancelRequested) {
            cancelScanning()
            sendScanResult(null)
        }
    }

    @SuppressLint("MissingPermission")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // True only on RESULT_OK. Clearing the request lets a later prompt start fresh. With
            // no pending request the result is ignored.
            REQUEST_ENABLE_BLUETOOTH -> enableRequest?.complete(resultCode == Activity.RESULT_OK)
                .also {
                    enableRequest = null
                }

            REQUEST_ASSOCIATION -> {
                // A cancelled picker or a missing device extra reports an empty list.
                val deviceResult = if (resultCode == Activity.RESULT_OK) {
                    val scanResult = data?.getParcelableExtra<ScanResult>(CompanionDeviceManager.EXTRA_DEVICE)
                    scanResult?.device?.let {
                        BleDevice(name = it.name, address = it.address)
                    }
                } else {
                    null
                }
                LoggerFactory2.getLogger().info("scanning result: $deviceResult")
                sendScanResult(deviceResult)
            }
        }
    }

    private suspend fun ensureBluetoothEnabled(): Boolean {
        val adapter = bluetoothAdapter ?: return false

        return if (adapter.isEnabled) {
            true
        } else {
            // Suspends until onActivityResult completes the deferred with the user's choice.
            return CompletableDeferred<Boolean>().let { deferred ->
                enableRequest = deferred
                activity.startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BLUETOOTH)
                deferred.await()
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun scanForDevices(namePattern: String?) {
        LoggerFactory2.getLogger().info("scanForDevices()")

        // Clearing the flag lets onPause report a result for this scan.
        cancelRequested = false
        // A repeat call while scanning starts no second association. It only restarts the timeout
        // below.
        if (!scanning) {
            scanning = true
            val deviceManager = activity.getSystemService(Context.COMPANION_DEVICE_SERVICE) as CompanionDeviceManager
            val deviceFilter = BluetoothLeDeviceFilter.Builder().setNamePattern(namePattern?.let { Pattern.compile(it) }).build()

            val associationRequest = AssociationRequest.Builder()
                .addDeviceFilter(deviceFilter)
                .build()

            val associationCallback = object : CompanionDeviceManager.Callback() {
                @Suppress("OVERRIDE_DEPRECATION")
                override fun onDeviceFound(associationIntent: IntentSender) {
                    LoggerFactory2.getLogger().info("onDeviceFound()")

                    // The user's pick returns through onActivityResult under REQUEST_ASSOCIATION.
                    activity.startIntentSenderForResult(associationIntent, REQUEST_ASSOCIATION, null, 0, 0, 0, null)
                }

                override fun onFailure(error: CharSequence?) {
                    LoggerFactory2.getLogger().error("Association failed with: $error")

                    sendScanResult(null)
                }
            }

            deviceManager.associate(associationRequest, associationCallback, null)
        } else {
            LoggerFactory2.getLogger().debug(
                logMarker,
                "scanForDevices() but already scanning"
            )
        }

        // Drops any earlier timeout so only one is pending. After 10,000 ms an empty result is
        // sent whatever the picker state, unless a result was already sent.
        mainHandler.let {
            it.removeCallbacksAndMessages(null)
            it.postDelayed({ sendScanResult(null) }, 10_000)
        }
    }

    private fun sendScanResult(bleDevice: BleDevice?) {
        // The result is always a JSON array: one device, or "[]" when there is none.
        val jsonString = bleDevice?.let { device ->
            jsonParser.toJson(
                List::class.java,
                listOf(device)
            )
        } ?: "[]"

        scanning = false
        mainHandler.removeCallbacksAndMessages(null)
        scanningResultCallback.onScanResult(jsonString)
    }

    companion object {
        /**
         * The two codes must differ so onActivityResult can tell the enable prompt from the
         * association picker.
         */
        private const val REQUEST_ENABLE_BLUETOOTH = 980135
        private const val REQUEST_ASSOCIATION = 193501
    }

    // Scanning state
    private var scanning: Boolean = false
    private var cancelRequested: Boolean = false

    // Core properties
    private var enableRequest: CompletableDeferred<Boolean>? = null
    private lateinit var activity: Activity

    private lateinit var scope: CoroutineScope
    internal lateinit var mainDispatcher: CoroutineDispatcher
    private lateinit var scanningResultCallback: ScanResultCallback
    private lateinit var applicationState: ApplicationState
    private lateinit var jsonParser : JsonParser
}
