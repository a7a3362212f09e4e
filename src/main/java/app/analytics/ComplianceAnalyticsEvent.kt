package app.analytics

import app.compliance.EventEnvelope

/** A compliance event as analytics sends it, with its data (a JSON object) or null. */
class ComplianceAnalyticsEvent(val envelope: EventEnvelope, val data: String?)
