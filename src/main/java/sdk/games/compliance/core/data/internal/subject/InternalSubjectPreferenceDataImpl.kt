/*
 * Builds the subject's data from two values stored separately and read through the
 * shared-preference provider, so either value can be present without the other.
 */
package sdk.games.compliance.core.data.internal.subject

import com.ixtenix.compliance.api.data.SubjectData
import sdk.games.compliance.core.data.internal.sharedpreferences.PreferenceKey
import sdk.games.compliance.core.data.internal.sharedpreferences.SharedPreferenceDataProvider

/** Reads O7Compliance_BirthYear and O7Compliance_Gender; none of them stored means no data. */
class InternalSubjectPreferenceDataImpl(
    private val sharedPreferenceDataProvider: SharedPreferenceDataProvider,
) : InternalSubjectPreferenceData {
    override fun getSubjectData(): SubjectData? {
        val birthYear = sharedPreferenceDataProvider.getInt(PreferenceKey.BIRTH_YEAR.key)
        val gender = sharedPreferenceDataProvider.getString(PreferenceKey.GENDER.key)
        // One stored value is enough for a result: a stored gender with no birth year gives
        // SubjectData(null, gender).
        return if (birthYear == null && gender == null) null else SubjectData(birthYear, gender)
    }
}
