/*
 * Hosts banner ads in a container whose children are found by generated ids: a frame for the ad, a
 * close-button row and top and bottom arrow images. showAd dismisses the previous ad and swaps the
 * new view into the frame. It sizes the frame and close row to the ad, widens the container to the
 * screen, then lets updateVisibility pick the arrows. container, appServices and adUnit are
 * lateinit and must be set before fittingAd or showAd runs; children missing from the container
 * are skipped.
 */
package banner

import ads.BannerAd
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import com.ixtenix.inventory.api.core.AdUnits
import ads3.AppServices
import io.bidmachine.x0_2

class DefaultBannerContainerDecorator : BannerContainerDecorator {
    lateinit var container: ViewGroup
    lateinit var appServices: AppServices
    lateinit var adUnit: AdUnits
    var currentAd: BannerAd? = null

    /**
     * Generated once per instance; the container's children must carry these ids for the lookups
     * below to find them.
     */
    val closeButtonId = View.generateViewId()
    val layoutId = View.generateViewId()

    // TOP
    val topArrowId = View.generateViewId()

    // BOTTOM
    val bottomArrowId = View.generateViewId()

    /**
     * Selects which single arrow updateVisibility may show.
     */
    var arrowPosition: ArrowPosition = ArrowPosition.BOTTOM

    // The current ad is only reused while it still fits into the screen width.
    override fun fittingAd(): BannerAd? =
        currentAd
            ?.takeIf { ad ->
                appServices.screenWidth(container.context as Activity) >=
                    ad.size.width.toPixels { (it * container.resources.displayMetrics.density).toInt() }
            }
            ?.also { it.toString() }

    /**
     * Re-showing the same instance clears currentAd first, so onDismiss is not invoked on an ad
     * that stays on screen; any other previous ad is dismissed before it is replaced.
     */
    override fun showAd(ad: BannerAd, activity: Activity) {
        if (currentAd == ad) {
            // if we're re-showing the same instance
            currentAd = null
        }

        currentAd?.let {
            it.toString()
            it.onDismiss.invoke()
        }

        currentAd = ad

        val screenWidth = appServices.screenWidth(activity)
        // Scales by display density and truncates: 320 at density 2.75 gives 880 px.
        val adWidth = ad.size.width.toPixels { (it * activity.resources.displayMetrics.density).toInt() }
        val adHeight = ad.size.height.toPixels { (it * activity.resources.displayMetrics.density).toInt() }

        val adView = ad.view
        x0_2.Q(adView)

        val layout = container.findViewById<FrameLayout>(layoutId)
        val closeButton = container.findViewById<LinearLayout>(closeButtonId)

        layout?.apply {
            removeAllViews()
            addView(adView)
            // Params are reassigned only when the size changes, so consecutive ads of equal size
            // trigger no new layout pass.
            if (this.layoutParams.width != adWidth || this.layoutParams.height != adHeight) {
                this.layoutParams = this.layoutParams.apply {
                    width = adWidth
                    height = adHeight
                }
            }
        }

        closeButton?.apply {
            if (this.layoutParams.width != adWidth) {
                this.layoutParams = this.layoutParams.apply {
                    width = adWidth
                }
            }
        }

        // The container is only widened to the screen width, never narrowed.
        container.takeIf {
            it.width < screenWidth
        }?.apply {
            layoutParams = layoutParams.apply {
                width = screenWidth
            }
        }

        updateVisibility()
    }

    fun updateVisibility() {
        // With no config or no matching unit, showFiller is false; when it is true, both arrows
        // are hidden.
        val showFiller = appServices.configProvider.currentConfig()?.navidad?.adUnits?.firstOrNull { it.adUnit == adUnit }?.showFiller ?: false

        val topArrowVisible = !showFiller && arrowPosition == ArrowPosition.TOP
        val bottomArrowVisible = !showFiller && arrowPosition == ArrowPosition.BOTTOM

        container.findViewById<ImageView>(topArrowId)?.apply {
            visibility = if (topArrowVisible) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        container.findViewById<ImageView>(bottomArrowId)?.apply {
            visibility = if (bottomArrowVisible) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    companion object {
        /**
         * Arrows start GONE so that only updateVisibility reveals them.
         */
        fun createImageView(
            activity: Activity,
            @DrawableRes resId: Int,
            id: Int
        ): ImageView {
            return ImageView(activity).apply {
                this.id = id
                this.visibility = View.GONE
                setImageResource(resId)
                scaleType = ImageView.ScaleType.FIT_START
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            }
        }
    }
}
