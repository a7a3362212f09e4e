package promoimpl

import kotlinx.coroutines.flow.MutableStateFlow
import promo.PromoProvider

/**
 * The app's own promotion: the promo that is current now (its creative and the promo button) and
 * the settings that its offers are read with.
 */
class PromoProviderImpl(
    override val crossPromotion: PromoProvider.CrossPromotion?,
    settings: PromoSettings,
) : PromoProvider {
    val promoSettings = MutableStateFlow(settings)

    @Volatile
    private var current: PromoState? = null

    fun currentPromo(): PromoState? = current

    fun setCurrentPromo(state: PromoState?) {
        current = state
    }
}
