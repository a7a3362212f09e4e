/*
 * Stores the global vendor list JSON in internal storage, keeps its raw text in memory, and keeps
 * its two version numbers in shared preferences. saveGvl writes the file, updates the cache and
 * the optional parsed list, then records the versions. withStorageContext runs on the storage
 * dispatcher under the mutex and fills the cache from disk only when both versions are already
 * stored. The volatile fields are shared by these paths, and loadedLatch opens on the first save
 * that supplies a parsed list.
 */
package app.compliance.gvl

import android.content.Context
import com.a11.compliance.core.data.internal.persistence.model.tcf.GlobalVendorListMetadata
import com.a11.compliance.core.data.internal.persistence.model.tcf.NativeGlobalVendorList
import com.a11.compliance.core.data.internal.sharedpreferences.PreferencesDataProvider
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import logging.LoggerHolder
import performance.PerformanceTracker
import persistence.JsonParser
import rawjson.ProtectionLevel

internal class GlobalVendorListStore(
    private val context: Context,
    internalStoragePath: File,
    private val jsonParser: JsonParser,
    private val performanceTracker: PerformanceTracker,
    private val sharedPreferences: PreferencesDataProvider,
    private val storageScope: CoroutineScope,
    private val storageDispatcher: CoroutineDispatcher
) {
    /**
     * Volatile, so a cache filled on the storage dispatcher is seen by other threads; null means
     * the file has not been read or saved yet.
     */
    @Volatile
    var rawJsonCache: ProtectionLevel? = null
    private val globalVendorListFile = File(internalStoragePath, "globalVendorList.json")
    /**
     * The new contents are written here first, so a partial write never sits at the main file
     * path.
     */
    private val globalVendorListTempFile = File(internalStoragePath, "globalVendorList.json.new")

    @Volatile
    var nativeVendorList: NativeGlobalVendorList? = null
    @Volatile
    var loadError: Throwable? = null
    private val mutex = Mutex()
    /**
     * The count is one, so the first saveGvl call with a non-null parsed list releases waiters;
     * later countDown calls have no effect.
     */
    private val loadedLatch = CountDownLatch(1)

    internal suspend fun withStorageContext() {
        withContext(storageDispatcher) {
            mutex.withLock {
                if (getStoredMetadata() != null) {
                    getRawJsonLocked()
                }
            }
        }
    }

    // Must be called while holding the mutex.
    private fun getRawJsonLocked(): ProtectionLevel {
        // Reads the file only on the first call, timed under "ComplianceReadGvl", and returns the
        // cached text after that; a missing or unreadable file throws to the caller.
        var rawJson = rawJsonCache
        if (rawJson == null) {
            val json = performanceTracker.measure("ComplianceReadGvl") {
                globalVendorListFile.readText()
            }
            rawJson = ProtectionLevel(json)
            rawJsonCache = rawJson
        }
        return rawJson
    }

    private fun getStoredMetadata(): GlobalVendorListMetadata? {
        // The -1 default is never returned as a version: the contains check turns a missing key
        // into null. If the version is 3 but the policy key is absent, the result is null.
        var vendorListVersion: Int? = sharedPreferences.getPreferences("O7Compliance_GlobalVendorListVersion")
            .getInt("O7Compliance_GlobalVendorListVersion", -1)
        if (!sharedPreferences.getPreferences("O7Compliance_GlobalVendorListVersion")
                .contains("O7Compliance_GlobalVendorListVersion")
        ) {
            vendorListVersion = null
        }
        var tcfPolicyVersion: Int? = sharedPreferences.getPreferences("O7Compliance_TcfPolicyVersion")
            .getInt("O7Compliance_TcfPolicyVersion", -1)
        if (!sharedPreferences.getPreferences("O7Compliance_TcfPolicyVersion")
                .contains("O7Compliance_TcfPolicyVersion")
        ) {
            tcfPolicyVersion = null
        }
        return if (vendorListVersion != null && tcfPolicyVersion != null) {
            GlobalVendorListMetadata(vendorListVersion, tcfPolicyVersion)
        } else {
            null
        }
    }

    internal fun saveGvl(
        jsonData: String,
        metaData: GlobalVendorListMetadata,
        callback: NativeGlobalVendorList?
    ) {
        // The bytes are synced to disk before the rename, so the main file is only ever replaced
        // by fully flushed contents.
        FileOutputStream(globalVendorListTempFile).use { outputStream ->
            outputStream.write(jsonData.toByteArray(Charsets.UTF_8))
            outputStream.fd.sync()
        }
        // A failed rename throws before the cache, parsed list or preferences change, so the
        // stored versions still describe the old file.
        if (!globalVendorListTempFile.renameTo(globalVendorListFile)) {
            throw IOException("Unable to replace persisted GVL")
        }
        rawJsonCache = ProtectionLevel(jsonData)
        if (callback != null) {
            nativeVendorList = callback
            loadError = null
            loadedLatch.countDown()
        }
        // The value comes before the key in this call's argument order.
        this.sharedPreferences.putInt(metaData.vendorListVersion, "O7Compliance_GlobalVendorListVersion")
        this.sharedPreferences.putInt(metaData.tcfPolicyVersion, "O7Compliance_TcfPolicyVersion")
        val message = "GVL saved: '$metaData'"
        if (LoggerHolder.fileLoggingEnabled) {
            LoggerHolder.fileLogger.log(message)
        }
    }
}
