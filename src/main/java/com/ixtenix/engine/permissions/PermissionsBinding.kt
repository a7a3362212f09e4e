package com.ixtenix.engine.permissions

/** Microphone and camera permissions, asked with an explanation dialog. */
interface PermissionsBinding {
    fun requestPermission(name: String, allowExplanation: Boolean, allowSettingsRedirect: Boolean)
}
