/*
 * Bridges the SDK's initialization result to the adapters' initCallback and to the shared
 * DorlebexState flag that initialize() checks.
 */
package dorlebex

import ads.bidding.LoadState

import net.dorlebex.sdk.DorlebexError
import net.dorlebex.sdk.DorlebexInitializationListener

class DorlebexInitListener(private val initCallback: (Any?) -> Any?) : DorlebexInitializationListener {

    override fun onInitSuccess() {
        // The flag is set before the callback runs, so any initialize() call it triggers skips the
        // SDK call.
        DorlebexState.initialized = true
        initCallback.invoke(LoadState.Loaded())
    }

    override fun onInitError(error: DorlebexError) {
        // Clearing the flag makes the next load() call Dorlebex.initialize again.
        DorlebexState.initialized = false
        // Failure is reported as LoadState.Ready with the numeric error code as a string and the
        // SDK message.
        initCallback.invoke(LoadState.Ready(
            error.code.toString(),
            error.message
        ))
    }
}
