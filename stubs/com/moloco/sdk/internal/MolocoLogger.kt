// Stand-in for the Moloco SDK's logger (com.moloco.sdk.internal), which no registry serves: only
// what RemoteConfigStore calls; writes to Android's log.
package com.moloco.sdk.internal

import android.util.Log

object MolocoLogger {
    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }
}
