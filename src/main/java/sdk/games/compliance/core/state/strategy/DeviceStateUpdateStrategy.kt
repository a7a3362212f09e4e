/*
 * isUpdateNeeded compares the stored country code with the current one, and update writes the
 * current one, so the stored value changes only when the given code or the device locale changes.
 */
package sdk.games.compliance.core.state.strategy

import android.content.Context
import com.ixtenix.compliance.api.service.networking.NetworkingService
import sdk.games.compliance.api.model.SubjectContext
import sdk.games.compliance.api.service.analytics.AnalyticsService
import sdk.games.compliance.core.data.internal.persistence.JsonParser
import sdk.games.compliance.core.data.internal.persistence.PersistenceDataController
import sdk.games.compliance.core.data.internal.sharedpreferences.PreferenceKey
import sdk.games.compliance.core.data.internal.sharedpreferences.SharedPreferenceDataProvider

/** Stores the subject's country: the one given, else the device's. */
internal class DeviceStateUpdateStrategy(
    @Suppress("unused") private val analyticsService: AnalyticsService,
    private val context: Context,
    @Suppress("unused") private val networkingService: NetworkingService,
    private val sharedPreferenceDataProvider: SharedPreferenceDataProvider,
    @Suppress("unused") private val persistenceDataController: PersistenceDataController,
    @Suppress("unused") private val jsonParser: JsonParser,
) : StateUpdateStrategy {
    private fun country(subjectContext: SubjectContext) =
        subjectContext.countryCode ?: context.resources.configuration.locales[0].country

    /**
     * Recomputed on each call, so update() stores the value as it stands at its own call.
     */
    override fun isUpdateNeeded(subjectContext: SubjectContext) =
        sharedPreferenceDataProvider.getString(PreferenceKey.COUNTRY_CODE.key) != country(subjectContext)

    override suspend fun update(subjectContext: SubjectContext) {
        sharedPreferenceDataProvider.put(PreferenceKey.COUNTRY_CODE.key, country(subjectContext))
    }
}
