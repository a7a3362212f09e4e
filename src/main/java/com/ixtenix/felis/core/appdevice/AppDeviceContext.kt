package com.ixtenix.felis.core.appdevice

/** The app's and device's identity as the backends see it. */
interface AppDeviceContext {
    val appVersion: String
    val userAgentName: String
    val uid: String
}
