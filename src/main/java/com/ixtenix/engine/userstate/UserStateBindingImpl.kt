package com.ixtenix.engine.userstate

import ke.BillingEvent
import runtime.EventBus

/** Posts the game's user-state changes on the app's event bus, for the purchase side to follow. */
class UserStateBindingImpl(private val eventBus: EventBus) : UserStateBinding {
    override fun onUserStateRestore() = eventBus.post(BillingEvent.UserStateRestored)

    override fun onAdjustmentChange() = eventBus.post(BillingEvent.UserStateAdjusted)
}
