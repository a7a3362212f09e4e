package com.ixtenix.felis.advertisingid

import advertising.AdvertisingIdInfo
import android.content.Context

/** Looks up the device's advertising id; an app without the advertising-id module has none. */
interface AdvertisingIdRetriever {
    suspend fun retrieveInfo(context: Context): AdvertisingIdInfo?
}
