package promoimpl

import kotlinx.coroutines.CoroutineScope

/** Reports that the promo's button was seen. */
class PromoButtonClickHandler(
    private val promo: PromoState,
    private val button: PromoState.PromoButton,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = promo.creative.reportImpression(button)
}
