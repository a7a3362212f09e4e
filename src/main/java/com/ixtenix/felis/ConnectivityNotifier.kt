package com.ixtenix.felis

/**
 * Tells the engine the connection type (as getInternetConnectionType gives it) when it changes.
 * The first commit names no engine method for this message; the name below is ours.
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
