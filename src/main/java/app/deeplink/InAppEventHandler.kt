/*
 * Turns a deep-link URI whose event-type query parameter is inAppEvent into a JSON object string
 * of its other query parameters, kept in a shared static field; load does nothing.
 */
package app.deeplink

import android.content.Context
import android.net.Uri
import app.preferences.PreferenceCollectorManager
import org.json.JSONException
import org.json.JSONObject

/**
 * Event handler for in app events.
 */
class InAppEventHandler : PreferenceCollectorManager<Context> {
    override fun load(arg: Context) {}

    companion object {
        @JvmField
        var inAppEventPayload: String? = null

        @JvmStatic
        fun captureInAppEvent(uri: Uri?) {
            if (uri == null) {
                return
            }
            uri.toString()

            if ("inAppEvent" != uri.getQueryParameter("event-type")) {
                return
            }

            try {
                val jsonObj = JSONObject()

                for (key in uri.queryParameterNames) {
                    if ("event-type" == key) {
                        continue
                    }
                    // Each name is read once, with its first value; event-type itself is left out
                    // of the JSON.
                    jsonObj.put(key, uri.getQueryParameter(key))
                }

                // Overwrites any earlier payload; a JSONException leaves the previous value in
                // place.
                inAppEventPayload = jsonObj.toString()
            } catch (e: JSONException) {
                // malformed parameters are ignored
            }
        }
    }
}
