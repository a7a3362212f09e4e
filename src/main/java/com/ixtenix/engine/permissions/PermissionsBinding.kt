package com.ixtenix.engine.permissions

/** Microphone and camera permissions, asked with an explanation dialog. */
interface PermissionsBinding {
    /** Ties the binding to the activity that asks; called while the activity is created. */
    fun bind(activity: androidx.fragment.app.FragmentActivity)

    fun requestPermission(name: String, allowExplanation: Boolean, allowSettingsRedirect: Boolean)
}
