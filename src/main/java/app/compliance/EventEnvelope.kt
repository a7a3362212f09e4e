package app.compliance

/** Wraps a compliance event for analytics. */
class EventEnvelope(val event: ComplianceEvent)
