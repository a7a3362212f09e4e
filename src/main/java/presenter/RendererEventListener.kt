package presenter

import android.os.Bundle

/** Gets the renderer's results: 0 loaded, 1 load failed, 3 show failed, 5 closed before the end, 6 closed. */
fun interface RendererEventListener {
    fun onResult(resultCode: Int, resultData: Bundle?)
}
