package sdk.games.compliance.core.data.internal.subject

import com.ixtenix.compliance.api.data.SubjectData

/** The subject's own data (birth year, gender), as the collector pages stored it. */
interface InternalSubjectPreferenceData {
    fun getSubjectData(): SubjectData?
}
