/*
 * Defines the compliance entry point: a config version, data and checker getters, and main-thread
 * preference collection. The companion holds a fallback object, built once on first access. Its
 * collectPreferences does nothing, its data and checker getters throw IllegalAccessError, and it
 * reports the default version string because it does not override that getter.
 */
package com.a11.compliance.api

import android.app.Activity
import com.a11.compliance.api.data.ComplianceData

interface Compliance {
    /**
     * Implementations that do not override this report the same string as the fallback.
     */
    fun getComplianceConfigVersion() : String = "4.0.0-NOIMPL"
    fun getComplianceData() : com.a11.compliance.api.data.ComplianceData
    fun getComplianceChecker() : com.a11.compliance.api.ComplianceChecker

    /**
     * The annotation marks this for the main thread; consentType is "all" when omitted.
     */
    @androidx.annotation.MainThread
    fun collectPreferences(activity: Activity, consentType: String = "all")

    companion object {
        // Kotlin's lazy is synchronized by default, so concurrent first reads share one instance.
        val lazy: Lazy<Compliance> = lazy {
            object : Compliance {
                override fun collectPreferences(activity: Activity, consentType: String) {
                    //no impl
                }

                override fun getComplianceData(): ComplianceData {
                    //no impl
                    throw IllegalAccessError("You need to include com.a11.compliance.core or com.a11.compliance.legacy")
                }

                override fun getComplianceChecker(): ComplianceChecker {
                    //no impl
                    throw IllegalAccessError("You need to include com.a11.compliance.core or com.a11.compliance.legacy")
                }
            }
        }
    }
}
