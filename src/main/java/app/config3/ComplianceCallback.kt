package app.config3

/** What ComplianceConfig's userInfo is; no caller reads a member of it. */
interface ComplianceCallback
