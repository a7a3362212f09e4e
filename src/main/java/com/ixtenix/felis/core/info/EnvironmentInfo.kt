package com.ixtenix.felis.core.info

/** The app's install and device as the Felis services read them. */
interface EnvironmentInfo {
    val libraryVersion: String

    fun getUid(): String?

    fun getCountryCode(): String?

    fun getDeviceInfo(): DeviceInfo

    /** The device as the backends name it. */
    interface DeviceInfo {
        fun getPlatform(): String
    }
}
