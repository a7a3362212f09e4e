/*
 * Runs a VAST video inside a fullscreen activity. It tracks visibility through resume and pause,
 * marks the ad completed when the controller's state flow emits or on skip, and tears everything
 * down in finish. Building an instance launches a collection job on the shared app scope. Only
 * finish cancels that job, so finish has to run for collection to stop.
 */
package app.renderer.fullscreen

import android.widget.RelativeLayout
import com.ixtenix.inventory.renderer.common.FullscreenRendererActivity
import com.ixtenix.inventory.renderer.common.RendererSettings
import io.bidmachine.x0_2
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import navidad.factories.VastController
import services.AppServices
import ui.fullscreen.EventListener2
import ui.fullscreen.EventSender
import ui.fullscreen.FullscreenContract
import util.defaults.VideoEvent

class FullscreenRenderer(
    vastController: VastController?,
    resultReceiver: EventSender,
    activity: FullscreenRendererActivity,
    settings: RendererSettings?,
    listener: EventListener2
) : FullscreenContract {

    private val vastController: VastController?
    private val resultReceiver: EventSender
    private val activity: FullscreenRendererActivity
    private val settings: RendererSettings?
    private val listener: EventListener2

    override val layoutId: Int
        get() = 2131624440 // layout resource id

    override val isRewarded: Boolean

    private var visible = true
    override val isVisible: Boolean
        get() = visible

    // Every change of the completion state is reported to the listener.
    private var completed = false
        set(value) {
            field = value
            // The listener gets null on every assignment, even when the value doesn't change, for
            // example a skip after the flow has already set completion.
            listener.invoke(null)
        }
    override val isCompleted: Boolean
        get() = completed


    /**
     * Collects the controller's state flow until finish cancels the job, and sets completion on
     * each emission. If the controller or its state value is null, the job ends at once.
     */
    private val job: Job = AppServices.instance!!.scope.launch {
        vastController?.state?.value?.let { flow ->
            flow.collect { completed = true }
        }
    }

    init {
        this.vastController = vastController
        this.resultReceiver = resultReceiver
        this.activity = activity
        this.settings = settings
        this.listener = listener
        // Null settings make the renderer non-rewarded.
        this.isRewarded = settings != null && settings.rewardable
    }

    override fun onResume(activity: FullscreenRendererActivity?) {
        vastController?.rendererView?.resume()
        visible = true
    }

    override fun onPause() {
        vastController?.rendererView?.pause()
        this.visible = false
    }

    override fun skip() {
        completed = true
        vastController?.trackEvent(VideoEvent.VIDEO_SKIPPED)
        // With no controller or no end card, a skip closes the renderer at once. Otherwise the
        // activity stays open.
        if (vastController == null || vastController.adConfig.endCard == null) {
            finish()
        }
    }


    override fun start() {
        vastController?.overlayView = activity.findViewById(2131428731)
        // This is null when the controller or its view is missing, and a null view is still passed
        // on below.
        val videoAdView = vastController?.rendererView?.also {
            it.start()
            x0_2.Q(it)
        }
        x0_2.Q(videoAdView)
        val frame = activity.findViewById<RelativeLayout>(2131429163)
        if (frame != null) {
            // Index 0 places the video beneath the frame's existing children.
            frame.addView(videoAdView, 0)
            listener.invoke((settings?.endCardUrl))
        }

        AppServices.instance!!.scope.launch {
            // With no timeout setting the coroutine returns, so closing is never enabled from
            // here.
            val timeout = settings?.timeoutMillis ?: return@launch
            x0_2.o({ visible }, timeout)
            vastController?.rendererView?.closeEnabled = true
        }

    }

    override fun finish() {
        // Code 5 is sent only when the ad hasn't completed, and code 6 always follows.
        if(vastController == null || !vastController.completed){
            resultReceiver.send(5, null)
        }

        vastController?.trackEvent(VideoEvent.VIDEO_CLOSED)
        resultReceiver.send(6, null)
        vastController?.rendererView?.release()
        activity.finish()
        // Stops the state collection started at construction.
        job.cancel()
    }

}
