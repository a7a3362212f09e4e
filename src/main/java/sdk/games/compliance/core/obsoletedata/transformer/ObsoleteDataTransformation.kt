package sdk.games.compliance.core.obsoletedata.transformer

import com.a11.compliance.core.data.internal.persistence.model.tcf.NonIabVendor
import com.ixtenix.compliance.core.data.internal.persistence.model.SubjectPreference

/** One kind of older data: whether some is left, and moving it into the current form. */
internal interface ObsoleteDataTransformation {
    fun isTransformationNeeded(): Boolean
    fun transform(subjectPreferences: MutableMap<String, SubjectPreference>, nonIabVendors: MutableList<NonIabVendor>)
}
