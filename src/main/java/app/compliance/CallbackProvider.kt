/*
 * Exposes a ComplianceCallback through an object typed as ComplianceConfig.
 */
package app.compliance

import complianceconfig.ComplianceConfig
import app.config3.ComplianceCallback

class CallbackProvider(
    val callback: ComplianceCallback
) : ComplianceConfig
