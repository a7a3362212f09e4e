/*
 * Adapts one OnBackInvokedCallback to several back handlers: kind decides how target is cast and
 * which of its methods runs when back is invoked.
 */
package app.callbacks

import android.window.OnBackInvokedCallback

import com.inmobi.ads.rendering.InMobiAdActivity
import com.ironsource.sdk.controller.ControllerActivity
import com.vungle.ads.internal.ui.l

import io.bidmachine.rendering.internal.AdActivity

import navigation.BackAction

import ui.BackAwareDelegate

class BackCallbackDispatcher(
    val target: Any?,
    val kind: Int,
) : OnBackInvokedCallback {

    /**
     * Kinds 0 to 6 each expect one target type, and any other kind runs target as a Runnable; a
     * mismatched target throws ClassCastException on back.
     */
    override fun onBackInvoked() {
        when (kind) {
            0 -> l.b(target as l)
            1 -> (target as AdActivity).a()
            2 -> ControllerActivity.b(target as ControllerActivity)
            3 -> (target as com.mbridge.msdk.config.activity.backdispatcher.b_2).a()
            4 -> (target as BackAction).invoke()
            5 -> (target as BackAwareDelegate).handleBack()
            6 -> InMobiAdActivity.a(target as InMobiAdActivity)
            else -> (target as Runnable).run()
        }
    }
}
