/*
 * Implements Compliance with fixed answers. The enabled flag comes from a boolean resource, checks
 * go to a ComplianceCheckProvider built on this instance, and consent data comes from a
 * DefaultSubjectDataProvider. Consent is never required and the manager always reports ready. Most
 * setup and lifecycle methods do nothing. The listener list is the only state that changes:
 * onDialogDismissed resumes a suspended caller and then notifies listeners, and collectPreferences
 * notifies them at once without showing anything.
 */
package app.compliance2

import actions.IndexedAction
import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.config3.Compliance
import app.config3.ComplianceListener
import app.config3.SdkConfig
import com.ixtenix.compliance.api.data.SubjectDataProvider
import compliancedata.CallbackHolder
import consent.ConsentCallback
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class ComplianceManager(context: Context) : Compliance {

    /**
     * Read once at construction; the checker reads this property on each call, so its results
     * match this value for the manager's lifetime.
     */
    val enabled = context.resources.getBoolean(R.bool.oms_compliance_enabled)

    init {
        lazy(IndexedAction(18))
    }

    /**
     * A plain list, so adding the same listener twice makes it hear each dismissal twice, and
     * removeListener drops only one occurrence.
     */
    val listeners = mutableListOf<ComplianceListener>()
    override fun getChecker() = resultProvider

    val resultProvider = ComplianceCheckProvider(this)
    val subjectDataProvider = DefaultSubjectDataProvider()

    override fun getConsentData(): SubjectDataProvider = subjectDataProvider

    /**
     * The continuation must be a CancellableContinuation<Unit>; any other type throws
     * ClassCastException before any listener is notified.
     */
    override fun onDialogDismissed(activity: FragmentActivity, complianceCallback: ConsentCallback) {
        // Resume the waiting caller only if it has not been cancelled
        @Suppress("UNCHECKED_CAST")
        val continuation = (complianceCallback.continuation as CancellableContinuation<Unit>).takeIf { it.isActive }
        continuation?.resume(Unit)
        // Listeners are notified whether or not a continuation was resumed.
        listeners.forEach {
            it.onDismissed()
        }
    }

    override fun addListener(listener: ComplianceListener) {
        listeners.add(listener)
    }

    override fun removeListener(listener: ComplianceListener) {
        listeners.remove(listener)
    }

    /**
     * Ignores the activity and the id, and reports a dismissal right away, as if a dialog had been
     * shown and closed.
     */
    override fun collectPreferences(activity: Activity, preferenceCollectorId: String) {
        listeners.forEach {
            it.onDismissed()
        }
    }

    override fun getCountryCode() = "5.2.0-NOIMPL"

    /**
     * Matches DefaultSubjectDataProvider, which also reports that no consent is required.
     */
    override fun isConsentRequired() = false
    override fun isReady() = true

    override fun setStatus(status: Int) = Unit

    override fun load(arg: Context) = Unit
    override fun showPrivacyOptions(activity: Activity) = Unit

    override fun setCallback(callback: CallbackHolder?) = Unit

    override fun init(context: Context, config: SdkConfig) = Unit

    override fun clear() = Unit

}
