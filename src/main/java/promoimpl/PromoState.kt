package promoimpl

import kotlinx.coroutines.CoroutineScope
import java.util.function.Supplier
import kotlin.coroutines.CoroutineContext

/** One promo: its creative, the scope its work runs in, and its button refresh. */
class PromoState(
    val creative: PromoCreative,
    val scopeProvider: Supplier<CoroutineScope>,
    val scopeContext: CoroutineContext,
) {
    @Volatile
    var refreshStarted = false
    var refreshScope: CoroutineScope? = null

    /** The promo's creative; available once its button can show. */
    class PromoCreative(
        @Volatile var promoButton: PromoButton?,
        val loadButton: suspend () -> PromoButton?,
        val reportImpression: suspend (PromoButton) -> Unit,
    ) {
        fun isAvailable(): Boolean = promoButton != null
    }

    class PromoButton(val imageUrl: String)
}
