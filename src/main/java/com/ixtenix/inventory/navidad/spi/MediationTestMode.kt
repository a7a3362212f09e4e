package com.ixtenix.inventory.navidad.spi

import android.content.Context

/**
 * Service provider interface for the test mode of a mediation module.
 */
interface MediationTestMode {
    /**
     * Enables test mode for the mediation module.
     */
    fun setTestMode(context: Context, platformAppId: String? = null)

    /**
     * Opens the mediation test suite.
     */
    fun openTestSuite(context: Context, platformAppId: String? = null)
}
