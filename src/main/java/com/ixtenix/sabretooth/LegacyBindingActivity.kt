package com.ixtenix.sabretooth

import com.google.gson.reflect.TypeToken
import java.util.HashMap
import videogallery.VideoGalleryOpener

open class LegacyBindingActivity : GameActivity() {
    private class HashMapTypeToken : TypeToken<HashMap<String, Any?>>()

    override fun openVideoGallery(url: String?, source: String?) {
        // The engine hears how the full-screen (cinema) video of this source ends.
        VideoGalleryOpener.fullscreenCloseListener = FullscreenCloseListener(source.orEmpty(), this)
        super.openVideoGallery(url, source)
    }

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
