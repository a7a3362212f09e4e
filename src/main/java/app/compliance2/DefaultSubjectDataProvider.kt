/*
 * Supplies constant subject data: a fixed label, consent not required, and null for both the
 * subject id and the subject data lookup, whatever requester is passed.
 */
package app.compliance2

import com.ixtenix.compliance.api.data.SubjectData
import com.ixtenix.compliance.api.data.SubjectDataProvider

class DefaultSubjectDataProvider : SubjectDataProvider {
    override fun getLabel(): String {
        return "DEFAULT"
    }

    override fun isConsentRequired(): Boolean? {
        return false
    }

    override fun getSubjectData(requester: SubjectData.SubjectDataBase): SubjectData? {
        return null
    }

    override fun getSubjectId(): String? {
        return null
    }
}
