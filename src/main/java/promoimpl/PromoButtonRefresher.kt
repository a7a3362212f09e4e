/*
 * Runs one refresh of a promo's button as a suspend function of its scope.
 */
package promoimpl

import kotlinx.coroutines.CoroutineScope

/** Loads the promo's button, then calls [onRefreshed]. */
class PromoButtonRefresher(
    private val promo: PromoState,
    private val onRefreshed: () -> Unit,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A null button makes isAvailable false.
        promo.creative.promoButton = promo.creative.loadButton()
        promo.refreshStarted = false
        onRefreshed()
    }
}
