package androidx.fragment.app

import ads.bidding.AdCallback
import ads.errors.AdError2
import ads.errors.AdErrorCode
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat

/**
 * Registers a receiver for one action; with a null receiver it only returns the sticky intent.
 * v and u report that an adapter cannot show its full-screen ad or banner; the reason (1 not ready,
 * 2 expired, 3 failed, 4 other) is told by the message.
 */
object f0_2 {
    fun v(reason: Int, message: String, callback: AdCallback) = callback.onShowFailed(AdError2(AdErrorCode.OTHER, message))

    fun u(reason: Int, message: String, callback: AdCallback) = v(reason, message, callback)

    fun g(action: String, context: Context, receiver: BroadcastReceiver?): Intent? =
        ContextCompat.registerReceiver(context, receiver, IntentFilter(action), ContextCompat.RECEIVER_NOT_EXPORTED)
}
