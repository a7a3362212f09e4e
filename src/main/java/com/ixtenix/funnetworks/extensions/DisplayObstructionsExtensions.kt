/*
 * Turns the app's display obstructions and a safe area into JSON text for the engine's message
 * type. The four orientations fold into "portrait" or "landscape", each obstruction becomes its
 * origin and size plus its transparency flag, and the safe area keeps its four insets.
 */
package com.ixtenix.funnetworks.extensions

import com.ixtenix.engine.obstructions.DisplayObstructionsInfoChangeMessage
import com.ixtenix.engine.obstructions.DisplayObstructionsInfoChangeMessageJsonAdapter
import com.ixtenix.engine.obstructions.ObstructionMessage
import com.ixtenix.engine.obstructions.SafeAreaMessage
import com.ixtenix.funnetworks.remoteconfig.domain.model.DisplayObstructions
import com.ixtenix.funnetworks.ui.obstructions.DisplaySafeArea
import com.squareup.moshi.Moshi

/** The obstructions and safe area as the engine's display-obstructions callback takes them. */
fun DisplayObstructions.toEngineCallbackJson(safeArea: DisplaySafeArea): String {
    // Upside-down portrait also sends "portrait". Rects go out as left, top, width and height, so
    // a rect with left 10, top 0, right 110 and bottom 40 is sent as 10, 0, 100, 40.
    val message = DisplayObstructionsInfoChangeMessage(
        if (orientation.isPortrait()) "portrait" else "landscape",
        obstructions.map { ObstructionMessage(it.rect.left, it.rect.top, it.rect.width(), it.rect.height(), it.isTransparent) },
        SafeAreaMessage(safeArea.top, safeArea.bottom, safeArea.left, safeArea.right),
    )
    // Each call builds a new Moshi instance for the adapter.
    return DisplayObstructionsInfoChangeMessageJsonAdapter(Moshi.Builder().build()).toJson(message)
}
