package app.compliance

/** Forwards compliance events to its target, which holds the analytics. */
class ComplianceEventForwarder(val target: Any)
