/*
 * Holds the navigation arguments for the web view fragment. fromBundle rebuilds them from a
 * Bundle: url and sourceVendorId are required and throw IllegalArgumentException when the key is
 * missing or holds null. The four optional keys fall back to the same defaults as the constructor.
 */
package app.webview

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.navigation.NavArgs

data class WebViewFragmentArgs(
    val url: String,
    val sourceVendorId: String,
    val lockOrientation: Boolean = true,
    val addCloseButtonPadding: Boolean = false,
    val orientationWhenLock: Int = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT,
    val handleDisplayObstructions: Boolean = true
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): WebViewFragmentArgs {
            // Sets the bundle's class loader to this class's loader before any values are read.
            bundle.setClassLoader(WebViewFragmentArgs::class.java.classLoader)
            // A bundle holding only url and sourceVendorId gives lockOrientation true,
            // addCloseButtonPadding false, sensor portrait and handleDisplayObstructions true.
            return WebViewFragmentArgs(
                url = if (bundle.containsKey("url")) {
                    // A key that is present but holds null gets its own message, separate from the
                    // missing-key case.
                    bundle.getString("url") ?: throw IllegalArgumentException("Argument \"url\" is marked as non-null but was passed a null value.")
                } else {
                    throw IllegalArgumentException("Required argument \"url\" is missing and does not have an android:defaultValue")
                },
                sourceVendorId = if (bundle.containsKey("sourceVendorId")) {
                    bundle.getString("sourceVendorId") ?: throw IllegalArgumentException("Argument \"sourceVendorId\" is marked as non-null but was passed a null value.")
                } else {
                    throw IllegalArgumentException("Required argument \"sourceVendorId\" is missing and does not have an android:defaultValue")
                },
                lockOrientation = if (bundle.containsKey("lockOrientation")) bundle.getBoolean("lockOrientation") else true,
                addCloseButtonPadding = if (bundle.containsKey("addCloseButtonPadding")) bundle.getBoolean("addCloseButtonPadding") else false,
                orientationWhenLock = if (bundle.containsKey("orientationWhenLock")) bundle.getInt("orientationWhenLock") else ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT,
                handleDisplayObstructions = if (bundle.containsKey("handleDisplayObstructions")) bundle.getBoolean("handleDisplayObstructions") else true
            )
        }
    }
}
