package com.ixtenix.sabretooth

import g.i.e.z.a
import java.util.HashMap

open class LegacyBindingActivity : GameActivity() {
    private class HashMapTypeToken : a<HashMap<String, Any?>>()

    private class FullscreenCloseListener(
        private val type: String,
        private val activity: LegacyBindingActivity
    ) : (String?) -> Unit {
        override fun invoke(value: String?) {
            // only the cinema close is forwarded to the engine
            if (type == "cinema") {
                // A null value is sent as an empty string, so the engine always receives a string.
                activity.engineMessenger.sendToEngine("_OnFullscreenVideoClose", value ?: "")
            }
        }
    }
}
