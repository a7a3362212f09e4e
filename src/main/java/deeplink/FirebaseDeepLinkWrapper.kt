package deeplink

import android.content.Context

/**
 * The deep-link and in-app-event handlers of the app. This app builds in neither, so both stay
 * null.
 */
object FirebaseDeepLinkWrapper {
    var context: Context? = null
    val deepLinkProvider: Lazy<Any?> = lazyOf(null)
    val inAppEventHandler: Lazy<Any?> = lazyOf(null)
}
