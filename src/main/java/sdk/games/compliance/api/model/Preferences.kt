/*
 * Read access to stored compliance state: the regulation, the subject data, one collector's stored
 * answer by id and the device's advertising info. The nullable getters may return nothing.
 */
package sdk.games.compliance.api.model

import com.ixtenix.compliance.api.data.Regulations
import com.ixtenix.compliance.api.data.SubjectData
import com.ixtenix.compliance.core.data.internal.persistence.model.SubjectPreference
import sdk.games.compliance.core.data.internal.AdvertisingInfo

/** The user's stored compliance data, read by the app. */
interface Preferences {
    fun getRegulation(): Regulations
    fun getSubjectData(): SubjectData?
    fun getSubjectPreference(collectorId: String): SubjectPreference?
    fun getAdvertisingInfo(): AdvertisingInfo?
}
