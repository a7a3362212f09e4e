package com.ixtenix.engine.compliance

/**
 * What the engine calls on the compliance part (MainActivity.getComplianceManagerWrapper()).
 * [ComplianceManagerWrapper] implements it.
 */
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
