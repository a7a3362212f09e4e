/*
 * Holds the compliance module data, restored lazily from the config store, and writes changes back
 * to storage. Construction launches a preload on the storage dispatcher. The preload forces the
 * restore and, under GDPR, calls withStorageContext on the vendor list store, logging how long
 * this took. Each write runs on the storage dispatcher and holds one shared mutex while it changes
 * and saves data, so writes do not interleave. The GDPR follow-up and the preference merge run
 * after the lock is released. buildInputPayload reads the same cached data without the lock,
 * together with the stored preferences and the raw vendor list JSON.
 */
package persistence

import app.compliance.gvl.ComplianceModuleStore
import app.compliance.gvl.GlobalVendorListStore
import com.a11.compliance.core.data.internal.persistence.model.ComplianceModuleConfig
import com.a11.compliance.core.data.internal.persistence.model.ComplianceModuleData
import com.a11.compliance.core.data.internal.persistence.model.PreferenceCollectorInputPayload
import com.a11.compliance.core.data.internal.persistence.model.PreferenceCollectorResultPayload
import com.a11.compliance.core.data.internal.persistence.model.Regulations
import com.a11.compliance.core.data.internal.sharedpreferences.PreferencesDataProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import logging.LoggerHolder

internal class PersistenceDataControllerImpl(
    private val configFileStorage: ComplianceModuleStore,
    private val globalVendorListFileStorage: GlobalVendorListStore,
    private val sharedPreferencesDataProvider: PreferencesDataProvider,
    private val jsonParser: JsonParser,
    scope: CoroutineScope,
    private val storageDispatcher: CoroutineDispatcher,
) : PreferenceCollectorManager {
    /**
     * Held only around the read-modify-save of the cached data and around vendor list persisting,
     * never across the GDPR step or the preference merge.
     */
    private val mutex = Mutex()
    /**
     * Kotlin's default lazy is synchronized, so the restore runs once even if the preload and a
     * caller race, and everyone then shares one mutable object; if restoring throws, the next
     * access retries.
     */
    private val data = lazy { configFileStorage.restoreModuleData() }

    init {
        // Runs off the constructing thread, so creating the controller does not wait on file
        // reads.
        scope.launch(
            storageDispatcher,
        ) {
            val start = System.currentTimeMillis()
            if (ensureData().config.regulation == Regulations.GDPR) {
                globalVendorListFileStorage.withStorageContext()
            }
            val message = "Preloading PersistenceDataControllerImpl took " + (System.currentTimeMillis() - start) + " ms"
            if (LoggerHolder.enabled) {
                LoggerHolder.fileLogger.log(message)
            }
        }
    }

    /**
     * Only the config part is serialized; the non-IAB vendor list stored alongside it is not.
     */
    fun serializeConfig(): String {
        val config = ensureData().config
        return jsonParser.toJson(ComplianceModuleConfig::class.java, config)
    }

    /**
     * The first call performs the restore on whatever thread makes it.
     */
    fun ensureData(): ComplianceModuleData = data.value

    override suspend fun buildInputPayload(): PreferenceCollectorInputPayload {
        val config = ensureData().config
        // A missing vendor list becomes an empty list, so the payload always carries one.
        val nonIabVendors = ensureData().nonIabVendors ?: ArrayList()
        val localStorage = sharedPreferencesDataProvider.readSubjectPreferences()
        // The raw vendor list is read on the vendor store's own dispatcher.
        val globalVendorList =
            withContext(globalVendorListFileStorage.dispatcher) {
                globalVendorListFileStorage.getRawJson()
            }
        return PreferenceCollectorInputPayload(
            activeRegulation = config.regulation,
            complianceModuleVersion = config.complianceModuleVersion,
            subjectPreferenceCollectors = config.subjectPreferenceCollectors,
            subjectPreferences = config.subjectPreferences,
            complianceChecks = config.complianceChecks,
            nonIabVendors = nonIabVendors,
            localStorage = localStorage,
            globalVendorList = globalVendorList,
        )
    }

    suspend fun persistConfig(config: ComplianceModuleConfig) {
        withContext(storageDispatcher) {
            mutex.withLock {
                // The cached object is changed in place before saving, so readers see the new
                // config from this point on.
                ensureData().apply {
                    this.config = config
                    configFileStorage.saveModuleData(this)
                }
            }
            // This check uses the config passed in, after the lock has been released.
            if (config.regulation == Regulations.GDPR) {
                globalVendorListFileStorage.withStorageContext()
            }
        }
    }

    suspend fun storeVendorList(version: String) {
        withContext(storageDispatcher) {
            mutex.withLock {
                // Persisting switches to the vendor store's dispatcher while the mutex is still
                // held.
                withContext(globalVendorListFileStorage.dispatcher) {
                    globalVendorListFileStorage.persist(version)
                }
            }
            // Here the regulation comes from the cached config.
            if (ensureData().config.regulation == Regulations.GDPR) {
                globalVendorListFileStorage.withStorageContext()
            }
        }
    }

    override suspend fun persistPreferenceCollectorResultPayload(payload: PreferenceCollectorResultPayload) {
        withContext(storageDispatcher) {
            // The log line includes the whole payload's string form.
            val message = "persistPreferenceCollectorResultPayload: $payload"
            if (LoggerHolder.enabled) {
                LoggerHolder.fileLogger.log(message)
            }

            mutex.withLock {
                // Vendors are replaced only when the payload has them; null keeps the stored list.
                payload.nonIabVendors?.let { ensureData().nonIabVendors = it }
                val config = ensureData().config
                val updatedConfig =
                    ComplianceModuleConfig(
                        regulation = payload.activeRegulation,
                        complianceModuleVersion = payload.complianceModuleVersion,
                        subjectPreferenceCollectors = payload.subjectPreferenceCollectors,
                        subjectPreferences = payload.subjectPreferences,
                        complianceChecks = payload.complianceChecks,
                    )
                // Only the subject preferences are taken over into the stored config
                config.subjectPreferences = updatedConfig.subjectPreferences
                // The whole cached data is saved, so the vendor change and the preference change
                // are written together.
                configFileStorage.saveModuleData(ensureData())
            }
            // Runs outside the lock and only when the payload carries local storage. It merges
            // that storage into the opened preferences, using the private preferences and the
            // cached values.
            payload.localStorage?.let {
                val preferences = sharedPreferencesDataProvider.openPreferences()
                // Initialization is ensured before the private preferences property is read, and
                // again before the cached values are read.
                sharedPreferencesDataProvider.ensureInitialized()
                val privatePreferences = sharedPreferencesDataProvider._privateSharedPreferences
                sharedPreferencesDataProvider.ensureInitialized()
                sharedPreferencesDataProvider.mergeLocalStorage(
                    preferences,
                    privatePreferences,
                    sharedPreferencesDataProvider.cachedValues.value,
                    localStorage = it,
                )
            }
        }
    }
}
