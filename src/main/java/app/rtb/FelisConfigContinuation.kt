/*
 * Returns a suspend block that produces config entries. A cached response, when present, goes to
 * d_2.I and that result is returned. Otherwise the entries come from the persistence service's
 * Felis config, or an empty list when services or config are missing.
 */
package app.rtb

import app.events.PersistenceServiceImpl
import kotlinx.coroutines.CoroutineScope

internal fun configEntriesLoader(source: RtbConfigSource): suspend CoroutineScope.() -> List<*> = {
    val cachedResponse = source.cachedResponse
    if (cachedResponse != null) {
        androidx.media3.common.audio.d_2.I(cachedResponse)
    } else {
        val appServices = source.appServices
        if (appServices == null) {
            emptyList<Any?>()
        } else {
            (appServices.persistenceService as PersistenceServiceImpl).felisConfig.fetchFelisConfig()?.entries
                ?: emptyList<Any?>()
        }
    }
}
