/*
 * Handles a screen result from the web bridge as a suspend function run with a coroutine scope. It
 * parses the collectorId string as PreferenceCollectorResultData JSON and applies a hasPIPLConsent
 * flag if present. It then reports the outcome to the controller's current listener.
 */
package app.compliance.controller

import app.compliance.callback.ConsentCallback
import app.compliance.util.LoggerHolder
import app.session.AppSession
import com.a11.compliance.core.data.internal.persistence.model.PreferenceCollectorResultData
import com.a11.compliance.core.data.internal.persistence.model.ReturnType
import kotlinx.coroutines.CoroutineScope

class ScreenResultHandler(
    private val controller: AdViewHost,
    private val collectorId: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The bridge's pluginListener must be a ComplianceRendererController; any other type
        // throws ClassCastException.
        val controller = controller.pluginListener as ComplianceRendererController
        val content = collectorId
        if (LoggerHolder.debugEnabled) {
            LoggerHolder.fileLogger.log("onScreenResult")
        }
        // fromJsonOrNull yields null for JSON it cannot parse. That null skips the consent step
        // and, if a listener is set, ends in IllegalStateException below.
        val collectorResult = controller.jsonParser.fromJsonOrNull(PreferenceCollectorResultData::class.java, content)
        val hasPIPLConsent = collectorResult?.data?.properties?.get("hasPIPLConsent")
        // Only a present flag matters. True records passed consent in preferences and continues on
        // to the listener. False cleans the controller, clears the session's pending actions,
        // finishes the task's activities with finishAffinity and returns without calling the
        // listener.
        if (hasPIPLConsent != null) {
            // A value that is not a Boolean throws ClassCastException here.
            val isAuthorized = hasPIPLConsent as Boolean
            if (isAuthorized) {
                controller.sharedPreferencesDataProvider.putValue(true, "O7Compliance_IsPrivacyConsentPassed")
            } else {
                controller.clean()
                controller.consentHolder?.let {
                    val session = (it.callback as ConsentCallback).session as AppSession
                    session.pendingActions.clear()
                    session.activity.finishAffinity()
                }
                return
            }
        }
        // Without a listener, for example after clean(), the result is dropped, even when it is
        // unparseable. SUCCESS passes the whole result on, while FAIL and BREAK pass info, or a
        // fixed fallback text, to onFailure.
        controller.listener?.let {
            if (collectorResult != null) {
                if (collectorResult.returnType != null) {
                    when (collectorResult.returnType) {
                        ReturnType.SUCCESS -> {
                            it.onSuccess(collectorResult)
                        }

                        ReturnType.FAIL -> {
                            it.onFailure(collectorResult.info ?: "Failed")
                        }

                        ReturnType.BREAK -> {
                            it.onFailure(collectorResult.info ?: "Break, silent fail")
                        }
                    }
                } else {
                    it.onFailure("returnType is null")
                }
            } else {
                throw IllegalStateException("Received invalid json: '$content'")
            }
        }
    }
}
