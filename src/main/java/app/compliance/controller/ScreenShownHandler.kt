/*
 * Runs when the web app reports a screen as shown. It applies the screen's background color to the
 * bridge and closes the ComplianceCollect trace that evaluate() opened. It then notifies the
 * listener, sends current connectivity and any stored declared age range to the page, and hides
 * the loading dialog.
 */
package app.compliance.controller

import android.graphics.Color
import app.compliance.tracing.DefaultTracer
import app.compliance.util.LoggerHolder
import com.a11.compliance.core.data.internal.persistence.model.PreferenceCollectorConfig
import io.bidmachine.x0_2
import kotlinx.coroutines.CoroutineScope

class ScreenShownHandler(
    private val config: PreferenceCollectorConfig,
    private val controller: AdViewHost,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val collectorConfig = config
        // Color.parseColor accepts forms such as #RRGGBB, #AARRGGBB and named colors. Anything
        // else throws IllegalArgumentException, which ends the handler before the trace is
        // stopped.
        val color = Color.parseColor(collectorConfig.background)
        controller._backgroundColor.value = color
        val controller = controller.pluginListener as ComplianceRendererController
        val collectorId = collectorConfig.screenId
        val taskName = "ComplianceCollect:$collectorId"
        val tracer = controller.tracer as DefaultTracer
        // The name is built as in evaluate(), so screenId intro gives ComplianceCollect:intro.
        // This stop pairs with evaluate()'s start only when screenId equals the collector id
        // passed there.
        if (tracer.isRunning(taskName)) {
            tracer.stop(taskName, taskName)
        }
        if (LoggerHolder.debugEnabled) {
            LoggerHolder.fileLogger.log("onScreenShown")
        }
        controller.listener?.onScreenShown(collectorId)
        x0_2.u()
        val bridge = controller.webViewManager.bridge
        if (bridge != null) {
            bridge.sendNetworkInformation(controller.connectivityObserver.isConnected())
            val ageRangeManager = controller.ageRangeManager
            // lastAgeRangeData is read under the manager's lock. Nothing is sent when no data or
            // no declared flag is stored.
            val ageRangeData = synchronized(ageRangeManager.lock) {
                ageRangeManager.lastAgeRangeData
            }
            ageRangeData?.declaredAgeRangePassed?.let {
                bridge.callJavascript("setDeclaredAgeRangePassed", it.toString())
            }
        }
        // Runs even when the manager's bridge is null, and hides the progress dialog of the bridge
        // this handler was built with.
        this.controller.hideProgress()
    }
}
