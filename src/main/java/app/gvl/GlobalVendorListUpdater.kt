/*
 * Keeps the stored TCF 2.0 Global Vendor List up to date. shouldUpdateState compares the versions
 * in stored metadata with those in the consent collector's subject preferences; doUpdate downloads
 * the list from the URL held in those preferences, reads it whole as text and hands it to the
 * persistence controller to store. The collector named consent_tcf20 is looked up again on every
 * read rather than cached. The persistence controller must be a PersistenceDataControllerImpl,
 * because the preference data, file storage and dispatcher are reached through casts to that
 * class.
 */
package app.gvl

import app.compliance.Analytics
import app.compliance.ListType
import app.compliance.UpdateResult
import app.compliance.gvl.GetMetadataContinuation
import app.logging.LoggerHolder
import app.networking.NetworkingService
import app.retry.RetryingFetcher
import app.state.ComplianceState
import com.a11.compliance.core.data.internal.persistence.model.SubjectPreferenceCollector
import com.a11.compliance.core.data.internal.persistence.model.tcf.GlobalVendorListMetadata
import com.a11.compliance.core.data.internal.sharedpreferences.PreferencesDataProvider
import kotlinx.coroutines.withContext
import persistence.JsonParser
import persistence.PersistenceController
import persistence.PersistenceDataControllerImpl
import persistence.StoreVendorListTask
import java.io.InputStream

class GlobalVendorListUpdater(
    analytics: Analytics,
    private val networkingService: NetworkingService,
    sharedPreferencesDataProvider: PreferencesDataProvider,
    private val persistenceDataController: PersistenceController,
    jsonParser: JsonParser,
) : BaseUpdater(analytics, sharedPreferencesDataProvider, jsonParser) {

  override val listType: ListType = ListType.GDPR_TCF20_GLOBAL_VENDOR_LIST

  override val updatePriority: UpdatePriority = UpdatePriority.SECOND

  /**
   * Re-read from the collector's gVLU preference on each access; null when there is no collector
   * or it has no preferences.
   */
  private val remoteGvlUrl: String?
    get() = findConsentCollector()?.subjectPreferences?.let { it["gVLU"] as String }

  private fun findConsentCollector(): SubjectPreferenceCollector? =
      (persistenceDataController as PersistenceDataControllerImpl).data.preferences
          .subjectPreferenceCollectors?.find {
        // Matches the name exactly; if several collectors share it, find returns the first.
        it.name == "consent_tcf20"
      }

  /**
   * Stores the Global Vendor List in JSON format, if remote GVL data can be downloaded or throws an
   * exception if a problem occurs.
   *
   * @returns: [UpdateResult.REMOTE] once the downloaded list has been stored.
   */
  override suspend fun doUpdate(
      consentState: ComplianceState
  ): UpdateResult {
    if (LoggerHolder.isEnabled) {
      LoggerHolder.fileLogger.log("GlobalVendorListUpdater:doUpdate")
    }
    // The download is wrapped in RetryingFetcher.retryWithBackoff, and the URL is resolved inside
    // the block, so each attempt reads it again.
    val globalVendorListInputStream: InputStream = RetryingFetcher.retryWithBackoff {
      networkingService.downloadFile(remoteGvlUrl)
    }
    val globalVendorListJsonString =
        globalVendorListInputStream.bufferedReader().use { it.readText() }
    val controller = persistenceDataController as PersistenceDataControllerImpl
    // The vendor list task runs on the controller's dispatcher; doUpdate suspends until storing
    // finishes, so REMOTE is returned only after a successful store, and failures propagate as
    // exceptions.
    withContext(
        controller.dispatcher,
        StoreVendorListTask(controller, globalVendorListJsonString, null)
    )
    return UpdateResult.REMOTE
  }

  /**
   * Decides whether or not to download the Global Vendor List.
   */
  override suspend fun shouldUpdateState(
      currentState: ComplianceState,
  ): Boolean {
    if (LoggerHolder.isEnabled) {
      LoggerHolder.fileLogger.log("GlobalVendorListUpdater:shouldUpdateState")
    }
    val consentCollector = findConsentCollector()
    // Without the TCF 2.0 collector there is no URL or remote version to compare against, so no
    // download is attempted.
    if (consentCollector == null) {
      if (LoggerHolder.isEnabled) {
        LoggerHolder.fileLogger.log("shouldUpdateState - TCF v2.0 consent tool not present")
      }
      return false
    }
    val storage =
        (persistenceDataController as PersistenceDataControllerImpl).globalVendorListFileStorage
    val metaData: GlobalVendorListMetadata =
        withContext(storage.dispatcher, GetMetadataContinuation(storage, null))
    val localTcfPolicyVersion =
        requireNotNull(metaData.gvlSpecificationVersion).toInt()
    val remoteTcfPolicyVersion =
        findConsentCollector()?.subjectPreferences?.get("pV") as Int?
    if (remoteTcfPolicyVersion != null) {
      // The comparison is strict, so equal versions never trigger a download. With local policy 2
      // and remote 3, this returns true before the vendor list versions are even read.
      if (remoteTcfPolicyVersion > localTcfPolicyVersion) {
        if (LoggerHolder.isEnabled) {
          LoggerHolder.fileLogger.log(
              "GlobalVendorListUpdater:shouldUpdateState = TRUE - localTcfPolicyVersion = $localTcfPolicyVersion, remoteTcfPolicyVersion = $remoteTcfPolicyVersion"
          )
        }
        return true
      }
    }
    // Reached only when the remote policy version is missing or not newer. With local 150 and
    // remote 151, the method returns true; with remote 150, it falls through to false.
    val localGvlVersion = requireNotNull(metaData.vendorListVersion).toInt()
    val remoteGvlVersion =
        findConsentCollector()?.subjectPreferences?.get("gVLV") as Int?
    if (remoteGvlVersion != null) {
      if (remoteGvlVersion > localGvlVersion) {
        if (LoggerHolder.isEnabled) {
          LoggerHolder.fileLogger.log(
              "GlobalVendorListUpdater:shouldUpdateState = TRUE - localGvlVersion = $localGvlVersion, remoteGvlVersion = $remoteGvlVersion"
          )
        }
        return true
      }
    }
    // Reached when neither remote version is present and greater than the stored one, which
    // includes both being absent.
    if (LoggerHolder.isEnabled) {
      LoggerHolder.fileLogger.log(
          "GlobalVendorListUpdater:shouldUpdateState = FALSE - local versions are higher",
      )
    }
    return false
  }
}
