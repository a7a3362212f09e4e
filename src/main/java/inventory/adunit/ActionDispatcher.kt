/*
 * Routes compliance callbacks by kind. For kind 0, target is cast to AdUnitController, and only a
 * dismissal triggers a refresh of that controller. For any other kind, target is cast to
 * ConsentHandler: it is reset while not ready, and a consent change while ready refreshes
 * compliance. Declining does nothing for either kind.
 */
package inventory.adunit

import app.config3.ComplianceListener
import consent.ConsentHandler
import java.util.ArrayList
import kotlinx.coroutines.launch

/**
 * Compliance listener acting on [target]: an [AdUnitController] for kind 0,
 * a [ConsentHandler] for any other kind.
 */
class ActionDispatcher(private val target: Any, private val kind: Int) : ComplianceListener {

    override fun onConsentChanged(consentList: ArrayList<*>) {
        when (kind) {
            0 -> return
            else -> {
                val handler = target as ConsentHandler
                if (!handler.isReady()) {
                    handler.currentState().toString()
                    handler.reset()
                } else {
                    handler.currentState().toString()
                    // The refresh runs in the handler's own scope, so this callback returns before
                    // it finishes.
                    handler.scope.launch {
                        handler.refreshCompliance()
                    }
                }
            }
        }
    }

    override fun onAccepted() {
        when (kind) {
            0 -> {}
            else -> {
                val handler = target as ConsentHandler
                // Not ready yet, so reset
                if (!handler.isReady()) {
                    handler.currentState().toString()
                    handler.reset()
                }
            }
        }
    }

    override fun onDeclined() {}

    override fun onDismissed() {
        when (kind) {
            0 -> {
                val controller = target as AdUnitController
                // The refresh runs in the scope from the controller's dependencies, not inside
                // this callback.
                controller.dependencies.scopeProvider.scope.launch {
                    controller.refresh()
                }
            }
            else -> return
        }
    }
}
