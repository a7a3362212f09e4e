package com.ixtenix.felis.core.info.systemfeature.bluetooth

import androidx.fragment.app.FragmentActivity

import com.ixtenix.felis.core.info.systemfeature.SystemFeature

import permission.PermissionCallback

/**
 * Adds Bluetooth permission requests and a scan that can be started and cancelled.
 */
interface BluetoothSystemFeature : SystemFeature {

    fun requestPermissions(activity: FragmentActivity, callback: PermissionCallback)

    fun startScanning(scanId: String?)

    fun cancelScanning()

    /** The answers to the enable prompt and the device picker that the feature started. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?)
}
