package ads.banner

import android.view.ViewGroup

/** A banner whose size the network chooses (an adaptive banner): each side wraps the banner's view. */
object BannerSizeUnknown : BannerSize2 {
    private val wrapContent = object : CollectorContinuation {
        override fun resolve(callback: (Int) -> Int): Int = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override val width: CollectorContinuation = wrapContent
    override val height: CollectorContinuation = wrapContent

    override fun toString() = "Unknown"
}
