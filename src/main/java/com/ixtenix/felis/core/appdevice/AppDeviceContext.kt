package com.ixtenix.felis.core.appdevice

/** The app's and device's identity as the backends see it; uid is null until one is known. */
interface AppDeviceContext {
    val appId: String
    val appVersion: String
    val userAgentName: String
    val uid: String?
    val localeCode: String
    val appToken: String
}
