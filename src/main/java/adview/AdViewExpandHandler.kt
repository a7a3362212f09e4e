/*
 * Runs one of three view operations on an AdView2, picked by kind: 0 empties both the container
 * and the view, 1 collapses, and any other value expands. Expanding records the current parent and
 * layout params in the view's ExpandInfo and launches ExpandActivity. Collapsing reads that record
 * to reattach the view and then clears it, so the view only returns to a parent if an expand ran
 * first. run hands the task to MiscUtils.safeComplete, and errors from every kind go to the same
 * logger.
 */
package adview

import android.view.ViewGroup
import app.animation.MiscUtils
import com.smaato.sdk.video.vast.tracking.c_2
import content.CursorUtils
import dispatch.MainThread
import dispatch.ViewUtils
import expand.ExpandInfo
import io.bidmachine.rendering.ad.view.ExpandActivity
import java.lang.ref.WeakReference
import utils.AppUtils
import tasks.SafeTask

class AdViewExpandHandler(
    private val adView: AdView2,
    private val kind: Int
) : SafeTask {
    override fun execute() {
        when (kind) {
            0 -> {
                adView.container.removeAllViews()
                adView.removeAllViews()
            }
            1 -> {
                // Put the view back into the parent it had before expanding.
                val expandData: ExpandInfo = adView.expandInfo
                // The parent is held weakly, so if it was collected the view is not reattached,
                // but the cleanup below still runs.
                val originalSuperview: ViewGroup? = expandData.parentRef?.get()
                val originalLayoutParams: ViewGroup.LayoutParams? = expandData.layoutParams
                originalSuperview?.let {
                    ViewUtils.addToParent(adView, it, originalLayoutParams, -1)
                }
                // With the record cleared, a second collapse without a new expand leaves the
                // hierarchy untouched.
                expandData.parentRef?.clear()
                expandData.parentRef = null
                expandData.layoutParams = null
                val controller = adView.controller
                AppUtils.logEvent(controller.tag, "onCollapsed")
                val callback = controller.callback
                val consumer = c_2(13)
                // Listeners are told of the collapse only when the controller has a callback.
                if (callback != null) {
                    consumer.execute(callback)
                }
            }
            else -> {
                // Remember the current parent so the view can be restored after collapsing.
                val expandData: ExpandInfo = adView.expandInfo
                val webKit = adView.getParent() as? ViewGroup
                // With no ViewGroup parent nothing is recorded, so the matching collapse cannot
                // reattach the view.
                if (webKit != null) {
                    expandData.parentRef = WeakReference(webKit)
                    expandData.layoutParams = adView.getLayoutParams()
                    webKit.indexOfChild(adView)
                }
                try {
                    // The static reference is set before the activity starts, and being weak it
                    // does not keep the view alive.
                    CollectorContinuation.expandedView = WeakReference(adView)
                    adView.getContext().startActivity(CursorUtils.createIntent(adView.getContext(), ExpandActivity::class.java))
                } catch (e: Throwable) {
                    // If the launch throws, the view is told the expand failed and a collapse task
                    // is posted to the main thread to undo the recorded state.
                    adView.onExpandFailed()
                    MainThread.post(AdViewExpandHandler(adView, 1))
                }
            }
        }
    }

    override fun onError(throwable: Throwable) {
        when (kind) {
            0 -> AppUtils.logUnknownHost(throwable)
            1 -> AppUtils.logUnknownHost(throwable)
            else -> AppUtils.logUnknownHost(throwable)
        }
    }

    override fun run() {
        MiscUtils.safeComplete(this)
    }
}
