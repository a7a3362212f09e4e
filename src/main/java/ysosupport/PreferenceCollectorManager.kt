package ysosupport

import ads.bidding.Initialized
import ads.bidding.LoadState
import android.app.Activity
import com.ysocorp.ysonetwork.YsoNetwork

/** Starts the Yso Network SDK once per process and reports the start's result to the adapter. */
object PreferenceCollectorManager {
    fun collect(activity: Activity, callback: (Any?) -> Any?) {
        if (YsoNetwork.isInitialized()) {
            callback(Initialized)
            return
        }
        YsoNetwork.initialize(activity.application) { success ->
            callback(if (success) LoadState.Loaded() else LoadState.Ready(null, "Yso sdk init failed."))
        }
    }
}
