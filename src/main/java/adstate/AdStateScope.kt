/*
 * Gives an AdState a coroutine scope that is cancelled and unsubscribed when event 13 arrives. A
 * state that is already destroyed would never send that event, so the scope is cancelled at once.
 */
package adstate

import app.icons.CoroutineDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext

class AdStateScope(
    val adState: AdState,
    coroutineDispatchers: CoroutineDispatchers
) : CoroutineScope, AdStateListener {

    override val coroutineContext: CoroutineContext =
        SupervisorJob() + coroutineDispatchers.dispatcher()

    init {
        if (adState.isDestroyed.get()) {
            cancel()
        } else {
            adState.addListener(this)
        }
    }

    override fun onAdStateChanged(source: AdState, event: Int) {
        // Event 13 is sent when the ad state is destroyed
        if (event == 13 && adState == source) {
            cancel()
            synchronized(source.listeners) {
                source.listeners.remove(this)
            }
        }
    }
}
