/*
 * Keeps one ComplianceModuleData as JSON in a single file in the app's files directory and reads
 * it back. When that file is missing, empty or unparseable, it builds a default from a bundled
 * asset instead. Both private file operations share one ReentrantLock. saveModuleData calls
 * loadModuleData first when the incoming vendor list is empty, so an earlier non-empty list is
 * kept. JSON and file errors are reported to analytics; the last event argument is 1 on save paths
 * and 0 on load paths.
 */
package app.compliance.gvl

import analytics.Analytics
import analytics.AnalyticsEvent
import analytics.ErrorType
import android.content.Context
import android.content.res.AssetManager
import android.content.res.Resources
import androidx.core.os.ConfigurationCompat
import com.a11.compliance.core.data.internal.persistence.model.ComplianceModuleData
import com.a11.compliance.core.data.internal.persistence.model.SubjectPreferenceCollector
import compliance.collector.ComplianceWebLoader
import persistence.JsonParser
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import java.util.Locale
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class ComplianceModuleStore(
    private val jsonParser: JsonParser,
    private val analytics: Analytics,
    private val context: Context,
    private val complianceSettingsRepository: ComplianceWebLoader
) {
    /**
     * Both readCachedJson and writeCachedJson take this lock, so within one instance a write can't
     * overlap a read.
     */
    private val fileLock = ReentrantLock()
    companion object {
        // Reads the whole asset as UTF-8 text and closes the stream through use.
        private fun readAsset(assets: AssetManager, assetName: String): String {
            return assets.open(assetName).bufferedReader(Charsets.UTF_8).use { it.readText() }
        }
    }


    @Throws(IOException::class)
    private fun readCachedJson(): String? {
        val configFile = File(context.filesDir, "complianceModuleJson.data")
        return fileLock.withLock {
            try {
                // An empty file is treated like a missing one and gives null. Other IOExceptions
                // reach the caller.
                BufferedReader(FileReader(configFile)).use { it.readText() }.ifEmpty { null }
            } catch (e: FileNotFoundException) {
                null
            }
        }
    }

    fun saveModuleData(complianceModuleData: ComplianceModuleData) {
        // An empty vendor list is replaced by the previously stored one
        val gvlJsonString = (complianceModuleData.config.globalVendorList  ?.isEmpty() ?: false)
            .let {
                // This runs only for a non-null, empty list; a null list makes the condition
                // false. loadModuleData may return an asset default, whose list is copied in if it
                // is non-empty.
                if (it) {
                    loadModuleData().config.globalVendorList?.also { previousGVL ->
                        if (previousGVL.isNotEmpty()) { complianceModuleData.config.globalVendorList = previousGVL }
                    }
                }
            }
            .let {
                try {
                    // If serialization fails, null is produced and the write below is skipped.
                    jsonParser.toJson(ComplianceModuleData::class.java, complianceModuleData)
                } catch (e: IOException) {
                    analytics.report(AnalyticsEvent(ErrorType.JSON_PARSE, e, jsonParser, 1))
                    null
                }
            }
        gvlJsonString?.let {
            try {
                writeCachedJson(gvlJsonString)
            } catch (e: IOException) {
                analytics.report(AnalyticsEvent(ErrorType.FILE_ACCESS, e, jsonParser, 1))
            }
        }
    }

    /**
     * Results are tried in order: the cached file, then the asset chosen by shouldUsePiplConsent,
     * then an empty ComplianceModuleData().
     */
    fun loadModuleData(): ComplianceModuleData {
        val jsonModule = try {
            readCachedJson()
        } catch (e: IOException) {
            analytics.report(AnalyticsEvent(ErrorType.FILE_ACCESS, e, jsonParser, 0))
            null
        }

        val complianceModuleData =
            jsonModule ?.let {
                try {
                    jsonParser.fromJson(ComplianceModuleData::class.java, jsonModule)
                } catch (e: IOException) {
                    analytics.report(AnalyticsEvent(ErrorType.JSON_PARSE, e, jsonParser, 0))
                    null
                }
            }
                ?: (if (complianceSettingsRepository.shouldUsePiplConsent()) context.resources.assets.run { readAsset(this, "defaultPiplConsentSPC.json") } else context.resources.assets.run { readAsset(this, "defaultPelneFenSPC.json") })
                    .let { jsonParser.fromJson(ComplianceModuleData::class.java, it) }
                    ?.also {
                        // This also binds to the asset branch only, so a cached result keeps its
                        // stored countryCode. Only the first collector's parameters change; for
                        // example, a first system locale with country "FR" sets "FR", and an empty
                        // locale list falls back to Locale.getDefault().
                        it.config.subjectPreferenceCollectors?.let {
                            (it[0] as SubjectPreferenceCollector?)
                                ?.parameters?.let {
                                    val locales = ConfigurationCompat.getLocales(Resources.getSystem().configuration)
                                    it["countryCode"] = if (locales.isEmpty) {
                                        Locale.getDefault().country
                                    } else {
                                        checkNotNull(locales[0]).country
                                    }
                                }

                        }
                    }
                ?: ComplianceModuleData()
        return complianceModuleData
    }

    @Throws(IOException::class)
    private fun writeCachedJson(jsonConfig: String) {
        // This is the same file that readCachedJson reads. FileWriter replaces any earlier content
        // rather than appending.
        val configFile = File(context.filesDir, "complianceModuleJson.data")
        return fileLock.withLock {
            BufferedWriter(FileWriter(configFile)).use { it.write(jsonConfig) }
        }
    }
}
