/*
 * Reads the device's advertising id and limit-ad-tracking flag once, off the main thread, as soon
 * as the controller is built. It then stores them in advertisingInfo and tells the state listener
 * the flag. Until that lookup succeeds, advertisingInfo stays null, and if the lookup throws,
 * nothing is stored or reported.
 */
package com.ixtenix.compliance.core.data.internal

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sdk.games.common.network.ConnectivityProvider
import sdk.games.compliance.core.data.internal.AdvertisingInfo
import sdk.games.compliance.core.data.internal.SystemDataProvider
import sdk.games.compliance.core.state.ComplianceStateListener

/**
 * The device's side: the advertising id with its limit-ad-tracking flag, read once in the
 * background and reported to the state listener.
 */
internal class SystemDataController(
    private val stateListener: ComplianceStateListener,
    context: Context,
) : SystemDataProvider {
    /**
     * Volatile, so readers on any thread see the value written from the main dispatcher.
     */
    @Volatile
    override var advertisingInfo: AdvertisingInfo? = null
        private set

    init {
        ConnectivityProvider.getInstance().init(context)
        val appContext = context.applicationContext
        CoroutineScope(SupervisorJob() + Dispatchers.Main).launch {
            val info = withContext(Dispatchers.IO) {
                try {
                    // A missing id becomes an empty string, and the tracking flag is kept as read.
                    AdvertisingIdClient.getAdvertisingIdInfo(appContext)
                        .let { AdvertisingInfo(it.id ?: "", it.isLimitAdTrackingEnabled) }
                } catch (e: Exception) {
                    null
                }
            }
            if (info != null) {
                advertisingInfo = info
                stateListener.onSystemConsentStatusCollected(info.isLimitAdTrackingEnabled)
            }
        }
    }
}
