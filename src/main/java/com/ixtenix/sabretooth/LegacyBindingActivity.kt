package com.ixtenix.sabretooth

import com.google.gson.reflect.TypeToken
import java.util.HashMap

open class LegacyBindingActivity : GameActivity() {
    private class HashMapTypeToken : TypeToken<HashMap<String, Any?>>()

    private class FullscreenCloseListener(
        private val type: String,
        private val activity: LegacyBindingActivity
    ) : (String?) -> Unit {
        override fun invoke(value: String?) {
            // only the cinema close is forwarded to the engine
            if (type == "cinema") {
                // A null value is sent as an empty string, so the engine always receives a string.
                activity.engineMessenger.sendMessage("NativeInterface", "_OnFullscreenVideoClose", value ?: "")
            }
        }
    }
}
