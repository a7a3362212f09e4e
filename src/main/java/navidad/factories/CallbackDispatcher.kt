/*
 * Routes one untyped argument to one of several receivers, chosen by the integer type fixed at
 * construction. Each branch casts the inherited receiver and the argument to the types it expects.
 * It then either forwards the call and returns Unit, or returns the callee's own result. A type,
 * receiver or argument that does not match the branch fails at the cast with ClassCastException.
 * Any type other than 0 to 12 falls to the final branch, which posts the argument as an error on a
 * TaskRunner.
 */
package navidad.factories

import android.content.Context
import android.util.JsonReader
import com.a11.compliance.core.ui.pelnefen.PelneFenActivity
import com.bugsnag.android.Q_2
import com.ixtenix.felis.errorreporting.FelisErrorReporting
import consent.IabConsentChecker
import debug.BaseUrlSelector
import util.defaults.VideoEvent
import focus.FocusController
import io.bidmachine.x0_2
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.p_2
import loading.PostLoadingDialogController
import nq.E0_2
import o3.w_2
import runnables.ErrorRunnable
import tasks.TaskRunner

class CallbackDispatcher(
    arity: Int,
    boundReceiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    val type: Int
) : p_2(arity, boundReceiver, owner, name, signature, flags), (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(data: Any?): Any? {
        when (type) {
            0 -> {
                val event = data as VideoEvent
                (receiver as VastController).onEvent(event)
                return Unit
            }

            1 -> {
                val hasFocus = data as Boolean
                FocusController.`_access$onFocusChange`(receiver as FocusController, hasFocus)
                return Unit
            }

            2 -> {
                // Any Number is accepted and converted, so an Int 1 and a Double 1.0 both arrive
                // as progress 1.0f.
                val progress = (data as Number).toFloat()
                PostLoadingDialogController.`_access$onPostLoadingDialogProgressUpdated`(
                    receiver as PostLoadingDialogController,
                    progress
                )
                return Unit
            }

            3 -> {
                val baseUrl = data as String
                BaseUrlSelector.`_access$onAppBaseUrlSelected`(receiver as BaseUrlSelector, baseUrl)
                return Unit
            }

            4 -> {
                // toInt truncates, so a value of 3.7 is checked as purpose 3.
                val purpose = (data as Number).toInt()
                // Branches 4 to 6 return the checker's result to the caller instead of Unit.
                return IabConsentChecker.`access$isIabThirdPartyAnalyticsAllowed`(receiver as IabConsentChecker, purpose)
            }

            5 -> {
                val purpose = (data as Number).toInt()
                return IabConsentChecker.`_access$isIabInterestBasedAdsAllowed`(receiver as IabConsentChecker, purpose)
            }

            6 -> {
                val purpose = (data as Number).toInt()
                return IabConsentChecker.`access$isIabThirdPartyAnalyticsAllowed`(receiver as IabConsentChecker, purpose)
            }

            7 -> {
                val reader = data as JsonReader
                // The receiver is only cast, not passed on, so a wrong receiver type still fails
                // here before the reader is used.
                receiver as Q_2
                return Q_2.a(reader)
            }

            8 -> {
                val context = data as Context
                (receiver as FelisErrorReporting).`load$errorreporting_api_release`(context)
                return Unit
            }

            9 -> {
                val continuation = data as Continuation<Any?>
                // Whatever c returns for the continuation is handed back unchanged.
                return (receiver as io.ktor.utils.io.Q_2).c(continuation)
            }

            10 -> {
                val error = data as Throwable
                (receiver as E0_2).j(error)
                return Unit
            }

            11 -> {
                val tables = data as Set<*>
                w_2.`_access$notifyInvalidatedObservers`(receiver as w_2, tables)
                return Unit
            }

            12 -> {
                val age = (data as Number).toInt()
                val activity = receiver as PelneFenActivity
                val manager = activity.complianceWebViewManager
                x0_2.u()
                val bridge = manager.jsBridge
                if (bridge != null) {
                    // The bridge receives the age as a decimal string, so 18 is sent as "18".
                    bridge.call("setAge", age.toString())
                } else {
                    // Without a bridge the age is passed straight to the page script
                    val webViewManager = activity.complianceWebViewManager
                    x0_2.u()
                    // Because age is an Int, it is written straight into the script URL: 18 yields
                    // javascript:compliance.setAge(18);. If webView is null, nothing is sent.
                    webViewManager.webView?.loadUrl("javascript:compliance.setAge($age);")
                }
                return Unit
            }

            else -> {
                // Reached for every type outside 0 to 12, for example 13.
                val error = data as Throwable
                val runner = receiver as TaskRunner
                // The error is posted rather than handled inline, so it is processed when the
                // runner executes the posted ErrorRunnable.
                runner.post(ErrorRunnable(25, runner, error))
                return Unit
            }
        }
    }
}
