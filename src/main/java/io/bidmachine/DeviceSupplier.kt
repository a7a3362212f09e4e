/*
 * Supplies a new IO coroutine scope or build values as strings, with one shared companion instance
 * per kind.
 */
package io.bidmachine

import android.os.Build
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** Supplies an IO coroutine scope or basic build values, selected by [kind]. */
class DeviceSupplier(val kind: Int) : Lambda<Any?>(0), () -> Any? {

    override fun invoke(): Any? = when (kind) {
        // Every call makes a separate scope whose SupervisorJob stops a failed child from
        // cancelling its siblings.
        0 -> CoroutineScope(SupervisorJob() + Dispatchers.IO)
        1 -> Build.MANUFACTURER
        2 -> Build.MODEL
        else -> Build.VERSION.SDK_INT.toString()
    }

    companion object {
        val scope = DeviceSupplier(0)
        val manufacturer = DeviceSupplier(1)
        val model = DeviceSupplier(2)
        val sdkVersion = DeviceSupplier(3)
    }
}
