/*
 * Attaches metadata to error reports under section "O7", named by the prefix plus the capitalized
 * ad type id.
 */
package app.events

import ads.AdType
import com.ixtenix.felis.errorreporting.FelisErrorReporting

abstract class ErrorMetadataReporter {
    companion object {
        fun addErrorMetadata(prefix: String?, metadata: Any, type: AdType) {
            // Prefix "last" with id "banner" gives "lastBanner".
            val typeName = type.id.replaceFirstChar { it.uppercaseChar() }
            FelisErrorReporting.addMetadata("O7", "$prefix$typeName", metadata)
        }
    }
}
