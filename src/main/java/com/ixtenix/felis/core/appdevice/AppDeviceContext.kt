/*
 * Declares read-only identity values and three suspending calls: one obtains the advertising id
 * info, one replaces the uid, and one suspends until a uid is settled.
 */
package com.ixtenix.felis.core.appdevice

import advertising.AdvertisingIdInfo

/** The app's and device's identity as the backends see it (AppDeviceContextImpl). */
interface AppDeviceContext {
    val platform: String
    val appId: String
    val advertisingIdInfo: AdvertisingIdInfo?
    val appVersion: String
    val appToken: String
    val userAgentName: String
    val localeCode: String
    val appStoreId: String
    val appLanguage: String
    val countryCode: String
    val internalStoragePath: String
    val sdkVersion: String
    /**
     * O7EventRepository reads this synchronously through FelisCore every time it builds an upload
     * query.
     */
    val uid: String

    suspend fun requireAdvertisingIdInfo(): AdvertisingIdInfo?

    suspend fun setUid(newUid: String)

    suspend fun waitForUid(): String
}
