package com.ixtenix.compliance.core.analytics

/** PROTECTED until the user's preferences are known: every check fails while it holds. */
enum class ComplianceMode { PROTECTED, UNPROTECTED }
