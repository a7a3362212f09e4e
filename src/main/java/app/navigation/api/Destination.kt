package app.navigation.api

import android.os.Bundle
import androidx.core.os.bundleOf

/** A screen to navigate to, by route name, with its arguments. */
open class Destination(val route: String, val args: Bundle? = null) {
    /** A web page; its arguments are those of app.webview.WebViewFragmentArgs. */
    class WebPage(
        url: String,
        sourceVendorId: String,
        lockOrientation: Boolean,
        addCloseButtonPadding: Boolean,
        orientationWhenLock: Int,
        handleDisplayObstructions: Boolean,
    ) : Destination(
        "WebPage",
        bundleOf(
            "url" to url,
            "sourceVendorId" to sourceVendorId,
            "lockOrientation" to lockOrientation,
            "addCloseButtonPadding" to addCloseButtonPadding,
            "orientationWhenLock" to orientationWhenLock,
            "handleDisplayObstructions" to handleDisplayObstructions,
        ),
    )

    /** The game wall (com.ixtenix.felis.gamewall.GameWallFragment). */
    object GameWall : Destination("GameWall")
}
