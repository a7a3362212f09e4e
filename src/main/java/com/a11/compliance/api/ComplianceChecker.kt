package com.a11.compliance.api

/** The compliance checker that Compliance.getComplianceChecker returns (the NOIMPL API only names it). */
interface ComplianceChecker
