// Stand-in for the DraraTix SDK's log (com.draratix.android.sdk.utility), which no registry
// serves: only what PageTimingWebViewClient calls; writes to Android's log.
package com.draratix.android.sdk.utility

import android.util.Log

object DraraTixLog {
    fun d(message: String) {
        Log.d("DraraTix", message)
    }
}
