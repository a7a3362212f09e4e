/*
 * Decides whether the preference settings may open, and handles the result of the settings
 * overview page. The caller sets rendererController and loads the page with this object as
 * listener. A success saves the page's payload if there is one, and both outcomes dismiss the
 * renderer and tell the closed listener.
 */
package sdk.games.compliance.core.collector

import com.a11.compliance.core.data.internal.persistence.model.PreferenceCollectorResultData
import com.ixtenix.compliance.core.analytics.ComplianceMode
import com.ixtenix.compliance.core.data.internal.persistence.model.SubjectPreferenceCollector
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import sdk.games.compliance.api.model.AppContext
import sdk.games.compliance.core.data.internal.persistence.PersistenceDataController
import sdk.games.compliance.core.data.internal.sharedpreferences.SharedPreferenceDataProvider
import sdk.games.compliance.core.renderer.ComplianceRendererController
import sdk.games.compliance.core.renderer.RendererListener
import sdk.games.compliance.core.rules.checker.CheckerFactory

/**
 * The preference settings: shown only out of protected mode, to users past the age limit, when
 * some collector is editable. Listens to the settings overview page.
 */
internal class PreferenceSettingsController(
    val sharedPreferenceDataProvider: SharedPreferenceDataProvider,
    private val persistenceDataController: PersistenceDataController,
    val preferenceCollectorController: PreferenceCollectorController,
    private val checkerFactory: CheckerFactory,
    private val closedListener: PreferenceSettingsClosedListener,
) : RendererListener {
    val log: Logger = LoggerFactory.getLogger("O7Compliance")
    /**
     * Not assigned here; close dismisses and clears whatever the caller set.
     */
    var rendererController: ComplianceRendererController? = null
    var appContext: AppContext? = null

    /** The overview page's data is built and serialized by the persistence layer. */
    val jsonParser: PersistenceDataController get() = persistenceDataController

    /**
     * All three must hold. With no stored mode the mode reads as PROTECTED, so the settings stay
     * unavailable until something sets UNPROTECTED, as a successful collector page does.
     */
    fun canShow() = sharedPreferenceDataProvider.getComplianceMode() == ComplianceMode.UNPROTECTED &&
        checkerFactory.create().getComplianceCheck(AGE_LIMIT_PASSED).value &&
        collectors().isNotEmpty()

    /**
     * Editability alone decides here; show and the stored version don't matter, unlike in
     * collection.
     */
    fun collectors(): List<SubjectPreferenceCollector> =
        persistenceDataController.getComplianceModuleConfig().subjectPreferenceCollectors.orEmpty().filter { it.editable }

    override fun onSuccess(result: PreferenceCollectorResultData) {
        // Unlike a collector page, this success leaves the compliance mode as it is.
        result.payload?.let { persistenceDataController.savePreferenceCollectorResult(it) }
        close()
    }

    override fun onFailure(reason: String) {
        log.debug("settings failed: {}", reason)
        close()
    }

    private fun close() {
        rendererController?.dismiss()
        rendererController = null
        // This path always reports forced as false.
        closedListener.onPreferenceSettingsClosed(false)
    }

    companion object {
        const val AGE_LIMIT_PASSED = "AGE_LIMIT_PASSED"
    }
}
