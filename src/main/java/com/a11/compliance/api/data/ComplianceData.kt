package com.a11.compliance.api.data

/** The compliance data that Compliance.getComplianceData returns (the NOIMPL API only names it). */
interface ComplianceData
