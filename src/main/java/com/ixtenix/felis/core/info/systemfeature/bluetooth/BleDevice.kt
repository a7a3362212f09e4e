/*
 * Holds a Bluetooth device's optional name and address; the annotation has Moshi look up
 * BleDeviceJsonAdapter for this class.
 */
package com.ixtenix.felis.core.info.systemfeature.bluetooth

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BleDevice(val name: String?, val address: String?)
