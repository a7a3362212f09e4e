package com.ixtenix.felis.lanvitec.hub.data

/**
 * An embedded promotion as the cross-promo ad server bids it: its creative (markup), the kind of
 * creative ("MRAID", else VAST) and its action.
 */
class EmbeddedPromotion(val creative: String, val creativeType: String?, val action: Action?) {
    /** The action's type, the store URL that it opens and its own creative (may be empty). */
    class Action(val type: EmbeddedPromotionActionType?, val url: String, val creative: String)
}
