/*
 * Decides whether the stored compliance config has any preference collectors and, if so,
 * recomputes which of them are shown. isUpdateNeeded and update each read the config from
 * PersistenceDataController, and update hands it to StateUpdateHelper, which sets the show flags
 * in place. The config is written back only when a flag actually changed.
 */
package sdk.games.compliance.core.state.strategy

import com.ixtenix.compliance.api.service.networking.NetworkingService
import sdk.games.compliance.api.model.SubjectContext
import sdk.games.compliance.api.service.analytics.AnalyticsService
import sdk.games.compliance.core.collector.PreferenceCollectorController
import sdk.games.compliance.core.data.internal.persistence.JsonParser
import sdk.games.compliance.core.data.internal.persistence.PersistenceDataController
import sdk.games.compliance.core.data.internal.sharedpreferences.SharedPreferenceDataProvider

/** Marks the collectors to show from the stored config and answers (see [StateUpdateHelper]). */
internal class PreferenceCollectorStateUpdateStrategy(
    @Suppress("unused") private val analyticsService: AnalyticsService,
    @Suppress("unused") private val jsonParser: JsonParser,
    @Suppress("unused") private val networkingService: NetworkingService,
    @Suppress("unused") private val sharedPreferenceDataProvider: SharedPreferenceDataProvider,
    private val persistenceDataController: PersistenceDataController,
    private val stateUpdateHelper: StateUpdateHelper,
    @Suppress("unused") private val preferenceCollectorController: PreferenceCollectorController,
) : StateUpdateStrategy {
    /**
     * A null list and an empty list both give false, so update is skipped when there is no
     * collector to mark.
     */
    override fun isUpdateNeeded(subjectContext: SubjectContext) =
        !persistenceDataController.getComplianceModuleConfig().subjectPreferenceCollectors.isNullOrEmpty()

    override suspend fun update(subjectContext: SubjectContext) {
        // The same object is marked and then saved, so the flags set in place by the helper are
        // what gets stored.
        val config = persistenceDataController.getComplianceModuleConfig()
        // True only if at least one show flag flipped; when every flag already matches, the save
        // is skipped.
        if (stateUpdateHelper.markCollectorsToShow(config)) {
            persistenceDataController.saveComplianceModuleConfig(config)
        }
    }
}
