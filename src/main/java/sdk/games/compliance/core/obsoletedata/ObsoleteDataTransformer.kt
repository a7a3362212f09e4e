/*
 * Bundles the dependencies that the transformations of older stored data need, so they can be
 * passed around as one object; it transforms nothing itself and holds no state beyond these
 * references.
 */
package sdk.games.compliance.core.obsoletedata

import android.content.Context
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import sdk.games.compliance.api.model.Preferences
import sdk.games.compliance.core.data.internal.persistence.JsonParser
import sdk.games.compliance.core.data.internal.persistence.PersistenceDataController
import sdk.games.compliance.core.data.internal.sharedpreferences.SharedPreferenceDataProvider
import sdk.games.compliance.core.obsoletedata.transformer.legacy.LegacyDataReader

/** What the transformations of data stored by older versions share (ComplianceController runs them). */
internal class ObsoleteDataTransformer(
    val context: Context,
    val jsonParser: JsonParser,
    val persistenceDataController: PersistenceDataController,
    val sharedPreferenceDataProvider: SharedPreferenceDataProvider,
    val preferences: Preferences,
) {
    val log: Logger = LoggerFactory.getLogger("O7Compliance")
    /**
     * Created once per holder from the same context, so its users share one reader of the
     * "compliance_legacy" file.
     */
    val legacyDataReader = LegacyDataReader(context)
}
