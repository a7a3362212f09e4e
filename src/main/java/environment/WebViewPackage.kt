package environment

/** The installed WebView's package and version. */
class WebViewPackage(val packageName: String, val version: String)
