package consent

/** What app.config3.ComplianceChecker.getRecord gives for a key; no caller reads a member of it. */
class ComplianceRecord
