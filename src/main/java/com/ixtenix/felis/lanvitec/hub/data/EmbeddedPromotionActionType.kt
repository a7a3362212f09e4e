package com.ixtenix.felis.lanvitec.hub.data

/** What showing an embedded promotion does: show its ad, or open the promoted app's store page. */
enum class EmbeddedPromotionActionType {
    AD,
    OPEN_STORE,
}
