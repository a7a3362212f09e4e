/*
 * Turns the window's cut-out data into JSON and pushes it to the engine only when it changes. info
 * builds the message, getDisplayObstructionsInfo serialises it, and update compares the result
 * with the last string sent.
 */
package obstructions

import android.app.Activity
import android.content.res.Configuration
import app.engine.EngineMessenger
import com.ixtenix.engine.obstructions.DisplayObstructionsBinding
import com.ixtenix.engine.obstructions.DisplayObstructionsInfoChangeMessage
import com.ixtenix.engine.obstructions.DisplayObstructionsInfoChangeMessageJsonAdapter
import com.ixtenix.engine.obstructions.ObstructionMessage
import com.ixtenix.engine.obstructions.SafeAreaMessage
import com.squareup.moshi.Moshi

/**
 * Reads the display cut-outs and the safe area from the activity's window insets. update() tells
 * the engine (NativeInterface._OnDisplayObstructionsInfoChange) when they differ from the last
 * ones sent.
 */
class DisplayObstructionsImpl(val activity: Activity) : DisplayObstructions, DisplayObstructionsBinding {
    private val adapter = DisplayObstructionsInfoChangeMessageJsonAdapter(Moshi.Builder().build())
    /**
     * The last JSON sent. It is null until the first send, so the first update that has a
     * messenger always sends.
     */
    private var lastSent: String? = null

    /** Where the changes go; until the activity gives one, update() only reads. */
    var messenger: EngineMessenger? = null

    fun info(): DisplayObstructionsInfoChangeMessage {
        // rootWindowInsets is null before the view is attached, which yields no obstructions and a
        // zero safe area.
        val insets = activity.window.decorView.rootWindowInsets
        val cutout = insets?.displayCutout
        // Each cut-out rect becomes left, top, width, height; for example, Rect(400, 0, 680, 90)
        // gives 400, 0, 280, 90.
        val obstructions = cutout?.boundingRects.orEmpty().map {
            ObstructionMessage(it.left, it.top, it.width(), it.height(), false)
        }
        val safeArea = SafeAreaMessage(
            cutout?.safeInsetTop ?: 0,
            cutout?.safeInsetBottom ?: 0,
            cutout?.safeInsetLeft ?: 0,
            cutout?.safeInsetRight ?: 0,
        )
        // Any orientation other than portrait, including undefined, is reported as landscape.
        val orientation = if (activity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            "portrait"
        } else {
            "landscape"
        }
        return DisplayObstructionsInfoChangeMessage(orientation, obstructions, safeArea)
    }

    override fun getDisplayObstructionsInfo(): String = adapter.toJson(info())

    override fun update() {
        val messenger = messenger ?: return
        val json = getDisplayObstructionsInfo()
        // Comparing strings skips repeats with identical content.
        if (json != lastSent) {
            lastSent = json
            messenger.sendMessage("NativeInterface", "_OnDisplayObstructionsInfoChange", json)
        }
    }
}
