package com.ixtenix.engine.compliance

/** Compliance checks, regulation and age, as the engine asks for them. */
interface ComplianceBinding {
    fun getAdvertisingId(): String

    fun isCompliant(complianceCheck: String, id: String): Boolean

    fun getRegulation(): String

    fun getUserAge(): Int

    fun getUserGender(): Int

    fun isPelneFenProcessCompleted(): Boolean

    fun collectUserCompliancePreferences()

    fun canShowCompliancePreferencesSettings(): Boolean

    fun showCompliancePreferencesSettings()
}
