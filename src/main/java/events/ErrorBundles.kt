package events

import android.os.Bundle

/** Puts an error's code and message into a result bundle for the renderer's listener. */
fun putError(bundle: Bundle, code: String?, message: String) {
    bundle.putString("code", code)
    bundle.putString("message", message)
}
