/*
 * Pairs a caller's listener with the result mapper kept for it.
 */
package app.compliance

import app.config3.ComplianceListener

class ListenerEntry(val o7Mapper: ComplianceResultMapper, val listener: ComplianceListener)
