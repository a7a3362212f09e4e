/*
 * Loads a VAST ad and shows it either through a fullscreen activity or as an inline view. load
 * assigns the lateinit controller, so show and release throw if load hasn't run first. load
 * creates the shared service container on first use, picks media by orientation and display size,
 * and builds the controller with its video view. It then parses the ad content on a background
 * dispatcher and reports success or failure back to the controller. All video and activity results
 * reach the listener through one EventSender.
 */
package app.renderer.fullscreen

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import ad.omid.BackgroundTasks
import app.video.RendererConfig
import app.video.VideoAdView
import com.ixtenix.inventory.renderer.common.FullscreenRendererActivity
import com.ixtenix.inventory.renderer.common.RendererContent
import com.ixtenix.inventory.renderer.common.RendererSettings
import container.ServiceContainer
import content.AdContentHolder
import display.Orientation
import io.bidmachine.x0_2
import kotlin.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import media.MediaSelector
import navidad.factories.VastController
import presenter.RendererEventListener
import presenter.RendererPresenter
import services.AppServices
import ui.fullscreen.EventSender

class RendererController(
    private val scope: CoroutineScope,
    private val rendererSettings: RendererSettings,
    private val listener: RendererEventListener
) : RendererPresenter {

    private lateinit var vastController: VastController

    /**
     * The helper exists only if the loader config was enabled at construction.
     */
    private val helper: BackgroundTasks? = if (rendererSettings.loaderConfig.enabled) BackgroundTasks(
        rendererSettings.loaderConfig) else null

    /**
     * Passes every result code and bundle unchanged to the listener.
     */
    private val lazyView: EventSender =
        EventSender { resultCode: Int, resultData: Bundle? ->
            listener.onResult(
                resultCode,
                resultData
            )
        }

    override fun release() {
        vastController.rendererView.release()
    }

    override fun load(activity: Activity, htmlContent: String) {
        val applicationContext = activity.applicationContext
        if (AppServices.instance == null) {
            // Created once with this controller's scope and reused by later loads.
            AppServices.instance = ServiceContainer(applicationContext, scope)
        }

        // Any orientation other than portrait, including undefined, is treated as landscape.
        val orientation =
            if (activity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) Orientation.PORTRAIT else Orientation.LANDSCAPE
        val services = AppServices.instance!!
        // This local shadows the constructor scope, so content loads on the provider's scope.
        val scope = services.scopeProvider.get() as CoroutineScope
        val adHolder = AdContentHolder()
        val displayWidth = activity.resources.displayMetrics.widthPixels
        val displayHeight = activity.resources.displayMetrics.heightPixels
        val selector = MediaSelector(orientation, displayWidth, displayHeight)

        helper?.let { helper ->
            if (helper.config.enabled) {
                // Config loading on IO and session activation on Main are launched separately, so
                // their order isn't fixed.
                helper.scope.launch(Dispatchers.IO) {
                    helper.loadConfig()
                }
                helper.scope.launch(Dispatchers.Main) {
                    helper.activateSession(activity)
                }
            }
        }

        val extra: VastController = VastController(activity, adHolder, selector, helper, rendererSettings, lazyView)
        val rendererConfig = services.rendererConfigProvider.get() as RendererConfig
        extra.rendererView = VideoAdView(activity, extra::onVideoEvent, rendererSettings, rendererConfig, lazyView)
        val html: String? = rendererSettings.htmlTemplate
        // A null or whitespace-only template, such as "  ", becomes null.
        val valid = if (html != null && html.isNotBlank()) html else null
        val onLoadFailed = { extra.onLoadFailed() }
        val onLoaded = { extra.onLoaded() }
        // load returns before parsing ends, and onLoaded or onLoadFailed report the outcome later.
        scope.launch(Dispatchers.Default) {
            adHolder.load(htmlContent, valid, onLoadFailed, onLoaded)
        }
        vastController = extra


    }

    override fun show(activity: Activity): View? {
        scope.launch {
            // A null timeout becomes zero here, so closing is still enabled once the wait ends.
            val timeout: Duration = rendererSettings.timeoutMillis ?: Duration.ZERO
            x0_2.o({ vastController.rendererView.isShown }, timeout)
            vastController.rendererView.closeEnabled = true
        }
        // Only an explicit true selects fullscreen. Null or false returns the started view inline.
        if (rendererSettings.fullscreen == true) {
            FullscreenRendererActivity.start(
                activity,
                RendererContent.Vast(vastController, rendererSettings),
                lazyView
            )
            // The activity hosts the view, so there's nothing to return.
            return null
        } else {
            val view = vastController.rendererView
            view.start()
            x0_2.Q(view)
            return view
        }
    }
}
