package com.game.core.app.check

/**
 * Some store builds need the application class under its original name (their loaders start it
 * by that name), so a renamed or obfuscated class must not reach them.
 */
object ApplicationClassCheck {
    private const val EXPECTED_APPLICATION_CLASS = "com.ixtenix.sabretooth.SabretoothApplication"

    @JvmStatic
    fun isExpectedApplicationClass(className: String): Boolean = className == EXPECTED_APPLICATION_CLASS
}
