package app.compliance

/** An event of the compliance module: its category, action and payload (a JSON object or null). */
class ComplianceEvent(val category: String, val action: String, val payload: String?)
