/*
 * Groups an SDK key, activity, test-mode flag and services, with the network name defaulting to
 * "AppLovin".
 */
package adnetwork.applovin

import ads3.AppServices
import android.app.Activity

data class ApplovinInitData(
    val sdkKey: String,
    val activity: Activity,
    val testMode: Boolean,
    val adNetworkName: String = "AppLovin",
    val services: AppServices,
)
