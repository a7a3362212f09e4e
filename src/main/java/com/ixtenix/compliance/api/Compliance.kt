package com.ixtenix.compliance.api

import android.app.Activity
import android.content.Context
import androidx.annotation.MainThread
import androidx.annotation.VisibleForTesting
import callback.ComplianceCallback
import com.ixtenix.compliance.api.data.ComplianceState
import consent.ConsentDialogCallback
import consent.ConsentListener
import module.ComplianceModule

interface Compliance : ComplianceModule<Context> {

    /**
     * DO NOT USE. For internal use only. Use registerCallback instead.
     *
     * Initializes the Compliance SDK (performs the necessary one-time setup and init).
     */
    @MainThread
    fun initialize(activity: Activity)

    /**
     * DO NOT USE. Use [ComplianceCallback] instead.
     *
     * Returns `true` if the Compliance SDK is ready for use.
     */
    fun isReady(): Boolean

    /**
     * Registers a `ConsentListener` to be notified of consent changes.
     */
    @MainThread
    fun addListener(listener: ConsentListener)

    /** Show the Consent dialog and ask for consent directly.
     *
     * @param activity activity to be used for context of the dialog
     * @param callback callback that is called when the consent is either given or rejected
     */
    @MainThread
    fun showConsentDialog(activity: Activity, callback: ConsentDialogCallback)

    /**
     * Returns current compliance state object.
     */
    fun getComplianceState(): ComplianceState

    /**
     * For experimentation only. If you haven't specifically asked for this, don't change it.
     */
    fun setVersion(version: Int)

    /**
     * For experimentation only. If you haven't specifically asked for this, don't change it.
     */
    fun getChecker(): ComplianceChecker

    /**
     * Set the state of the tracking enablement.
     */
    @MainThread
    fun setTrackingEnabled(enabled: Boolean)

    /**
     * DO NOT USE.
     */
    @MainThread
    fun collectPreferences(activity: Activity, group: String = "all")

    /**
     * Clear compliance preferences storage. For testing purposes only.
     */
    fun clear()

    /**
     * There is no default body, so every implementation must supply this.
     */
    fun getComplianceConfigVersion2(): String

    /**
     * Unless an implementation overrides it, this returns the fixed string "2.7.0-NOIMPL" rather
     * than a real config version.
     */
    fun getComplianceConfigVersion(): String = "2.7.0-NOIMPL"

    @VisibleForTesting
    val complianceWebViewId: String

    /**
     * Registers a [ComplianceCallback].
     */
    @MainThread
    fun registerCallback(callback: ComplianceCallback)


    /**
     * Pairs with addListener. Like that call, it is expected on the main thread.
     */
    @MainThread
    fun removeListener(listener: ConsentListener)

    /**
     * Lifecycle reattachment for consent gui
     */
    @MainThread
    fun onResume(activity: Activity)

    /**
     * Return true if any regulation, that requires permission to enable any external data share is
     * active.
     */
    fun isDataCollectionAllowed(): Boolean
}
