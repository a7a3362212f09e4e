package sdk.games.compliance.core.data.internal.persistence.storage

import android.content.Context
import com.ixtenix.compliance.core.data.internal.persistence.model.ComplianceModuleData
import sdk.games.compliance.api.service.analytics.AnalyticsService
import sdk.games.compliance.core.data.internal.persistence.JsonParser
import java.io.IOException

/**
 * Reads the module data: the stored file, else the bundled default (the age gate collector), else
 * an empty one. A file that can't be read or parsed is reported and counts as absent.
 */
class PersistenceSource(
    private val storage: PersistenceStorage,
    private val jsonParser: JsonParser,
    private val analyticsService: AnalyticsService,
    @Suppress("unused") private val context: Context,
) {
    internal fun load(): ComplianceModuleData =
        parse { storage.read() } ?: parse { storage.readAsset(DEFAULT_ASSET) } ?: ComplianceModuleData()

    internal fun save(data: ComplianceModuleData) {
        try {
            storage.write(jsonParser.serialize(ComplianceModuleData::class.java, data))
        } catch (e: IOException) {
            analyticsService.sendEvent(e)
        }
    }

    private fun parse(read: () -> String?): ComplianceModuleData? = try {
        read()?.let { jsonParser.fromJson<ComplianceModuleData>(it, ComplianceModuleData::class.java) }
    } catch (e: Exception) {
        analyticsService.sendEvent(e)
        null
    }

    companion object {
        const val DEFAULT_ASSET = "defaultPelneFenSPC.json"
    }
}
