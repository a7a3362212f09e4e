/*
 * Lets a transformation of one older package's stored data edit only the non-IAB vendor list, in
 * place; its name is the package name.
 */
package obsoletedata

import com.a11.compliance.core.data.internal.persistence.model.tcf.NonIabVendor
import com.ixtenix.compliance.core.data.internal.persistence.model.SubjectPreference
import sdk.games.compliance.core.obsoletedata.transformer.ObsoleteDataTransformation

/** A transformation of one older package's data that only adds vendors. */
internal abstract class ObsoleteDataTransformer(val packageName: String) : ObsoleteDataTransformation {
    abstract fun transform(nonIabVendorList: MutableList<NonIabVendor>)

    /**
     * Final so subclasses never reach the subject preferences, which pass through unchanged.
     */
    final override fun transform(
        subjectPreferences: MutableMap<String, SubjectPreference>,
        nonIabVendors: MutableList<NonIabVendor>,
    ) = transform(nonIabVendors)

    override fun toString() = packageName
}
