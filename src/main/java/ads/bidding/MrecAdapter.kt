package ads.bidding

import android.view.View

/**
 * An MREC (300x250) adapter: after loading it hands its view to the MREC container; dismiss takes
 * the shown ad down and reports it closed.
 */
interface MrecAdapter : AdLoader {
    fun show(): View?

    fun dismiss()
}
