/*
 * Receives the result of an Android PixelCopy request and routes it, with the handler and target
 * given at construction, to one of two callbacks chosen by callbackType.
 */
package utils.callbacks

import android.graphics.Bitmap
import android.view.PixelCopy
import com.inmobi.media.Hg_2
import com.vungle.ads.internal.util.j_2
import images.ImageCallback
import kotlin.jvm.internal.G_2

class PixelCopyCallback(val callbackType: Int, val handler: Any?, val target: Any?) : PixelCopy.OnPixelCopyFinishedListener {

    override fun onPixelCopyFinished(result: Int) {
        when (callbackType) {
            0 -> j_2.a(handler as ImageCallback, target as Bitmap, result)
            else -> Hg_2.a(handler as G_2, target as Hg_2, result)
        }
    }
}
