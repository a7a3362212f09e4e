package androidx.fragment.app

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat

/** Registers a receiver for one action; with a null receiver it only returns the sticky intent. */
object f0_2 {
    fun g(action: String, context: Context, receiver: BroadcastReceiver?): Intent? =
        ContextCompat.registerReceiver(context, receiver, IntentFilter(action), ContextCompat.RECEIVER_NOT_EXPORTED)
}
