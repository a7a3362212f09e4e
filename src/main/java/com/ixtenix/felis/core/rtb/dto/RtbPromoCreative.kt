package com.ixtenix.felis.core.rtb.dto

/** The cross promotion's RTB creatives. */
class RtbPromoCreative {
    /** The promo button: its image and the URLs of its click, impression and click tracking. */
    class PromoButton(val imageUrl: String, val clickUrl: String?, val impressionUrl: String?, val clickTrackingUrl: String?)
}
