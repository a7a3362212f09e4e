package app.backoff

import ads2.AutoNewsIapOfferProduct

/** A change of the ads' settings: the IAP offers that auto news may promote ([kind] 1). */
class SettingsRequest(val products: List<AutoNewsIapOfferProduct>, val kind: Int)
