/*
 * Reports application state through the process-wide Lifecycle of ProcessLifecycleOwner, looked up
 * again on every read.
 */
package lifecycle.provider

import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner

/**
 * An [ApplicationState] implementation based on the [ProcessLifecycleOwner].
 */
class ProcessLifecycleProvider(private val application: Application) :
    ApplicationState {
    override val lifecycle: Lifecycle
        get() = ProcessLifecycleOwner.get().lifecycle
}
