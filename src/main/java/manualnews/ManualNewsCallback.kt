package manualnews

import display.OverlayDisplay

/** The callback of a manual news page; [content] is the creative it shows. */
class ManualNewsCallback(data: Any?) : OverlayDisplay.Callback(data) {
    var content: String? = null
}
