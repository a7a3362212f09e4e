package ke

/** Config class that holds info for the app update banner. */
internal data class AppUpdateBanner(val title: String?, val action: String?, val url: String?)
