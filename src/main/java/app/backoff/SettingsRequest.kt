package app.backoff

import ads2.AdsSettings
import ads2.AutoNewsIapOfferProduct

/** A change of the ads' settings ([kind] 1: the IAP offers that auto news may promote). */
class SettingsRequest(val products: List<AutoNewsIapOfferProduct>, val kind: Int) : (AdsSettings) -> Unit {
    override fun invoke(settings: AdsSettings) {
        settings.autoNewsIapOfferProducts = products
    }
}
