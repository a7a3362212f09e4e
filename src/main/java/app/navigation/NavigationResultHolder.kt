/*
 * Shares navigation-result state between NavigationHost and ResultMatcher. The host stores results
 * here, while the request code and the result live in the current entry's saved state under the
 * Navigation.reqCode and Navigation.result keys. consumePendingResult offers them from there to
 * listeners.
 */
package app.navigation

import androidx.lifecycle.l0_2
import app.core.forEachSynchronized
import app.navgraph.NavGraphController
import app.navigation.api.NavigationResultListener
import com.ixtenix.felis.navigation.impl.NavigationResult
import kotlin.jvm.internal.Ref

/**
 * Keeps the pending navigation result and the listeners it is delivered to.
 */
class NavigationResultHolder {

    var controller: NavGraphController? = null

    var pendingResult: NavigationResult? = null

    val listeners = ArrayList<NavigationResultListener>()

    fun setRequestCode(requestCode: Int) {
        // controller must be assigned first; when it is null, requireNotNull throws
        // IllegalArgumentException.
        val controller = requireNotNull(this.controller)
        val entry = controller.state.currentEntry()
        if (entry != null) {
            val savedStateHandle = entry.savedStateHandle
            if (savedStateHandle != null) {
                savedStateHandle.c(requestCode, "Navigation.reqCode")
                savedStateHandle.b<Any>("Navigation.result")
            }
        }
    }

    companion object {

        /**
         * Offers the stored result to [listeners] and clears it once one of them handled it.
         */
        @JvmStatic
        fun consumePendingResult(savedStateHandle: l0_2, listeners: List<NavigationResultListener>) {
            // Nothing is offered unless both the request code and the result are present.
            val requestCode = savedStateHandle.a<Int>("Navigation.reqCode") ?: return
            val result = savedStateHandle.a<NavigationResult>("Navigation.result") ?: return
            val delivered = Ref.BooleanRef()
            // ResultMatcher kind 0 sets delivered once a listener returns true and skips the rest;
            // the entry's keys are touched only after such a delivery.
            listeners.forEachSynchronized(ResultMatcher(delivered, requestCode, result, 0))
            if (delivered.element) {
                result.toString()
                if (savedStateHandle.a<Any>("Navigation.result") != null) {
                    savedStateHandle.b<Any>("Navigation.result")
                    savedStateHandle.b<Any>("Navigation.reqCode")
                }
            }
        }
    }
}
