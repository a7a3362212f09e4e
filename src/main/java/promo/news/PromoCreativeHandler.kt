package promo.news

import display.OverlayDisplay

/** A creative that a news overlay shows, and the callback its overlay reports to. */
open class PromoCreativeHandler {
    var consentCallback: OverlayDisplay.Callback? = null
}
