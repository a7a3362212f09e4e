package com.ixtenix.felis

/**
 * Tells the engine the connection type (as getInternetConnectionType gives it) when it changes.
 * No engine method for this message is known; the name below is assumed.
 */
object ConnectivityNotifier {
    fun notifyEngine(activity: MainActivity) {
        activity.engineMessenger.sendMessage(
            "NativeInterface",
            "_OnInternetConnectionTypeChange",
            activity.getInternetConnectionType().toString(),
        )
    }
}
