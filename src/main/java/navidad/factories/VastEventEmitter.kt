/*
 * Emits its fixed VideoEvent through the emitter held in the controller's eventFlow, suspending
 * until emit returns.
 */
package navidad.factories

import util.defaults.VideoEvent
import kotlinx.coroutines.CoroutineScope

class VastEventEmitter(val manager: VastController, val type: VideoEvent) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        manager.eventFlow.value.emit(type)
    }
}
