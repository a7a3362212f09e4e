package runtime

import connectivity.ConnectivityObserver

/** The app's network side: query parameters, connectivity and the backend's address. */
class Networking(
    val commonQueryParams: CommonQueryParams,
    val connectivityObserver: ConnectivityObserver,
    val serverConfig: ServerConfig,
    val webQueryParams: WebQueryParams,
)

/** The query parameters that every request to the backend carries. */
class CommonQueryParams(private val appInfo: AppInfo) {
    /** In a fixed order: app, version, platform, language, country, uid, then the requester's id if any. */
    fun build(requester: String?, uid: String): LinkedHashMap<String, Any?> = linkedMapOf<String, Any?>(
        "appId" to appInfo.appId,
        "appVersion" to appInfo.getAppVersion(),
        "platform" to appInfo.getPlatform(),
        "lang" to appInfo.getAppLanguage(),
        "country" to appInfo.getCountryCode(),
        "uid" to uid,
    ).also { params -> requester?.let { params["requester"] = it } }
}

/** The backend's base URL; the "felis.serverBaseUrl" setting points it elsewhere. */
class ServerConfig(private val defaultBaseUrl: String) {
    fun getBaseUrl(): String = System.getProperty("felis.serverBaseUrl") ?: defaultBaseUrl
}

/** The query of the game's web pages. */
class WebQueryParams(val appInfo: AppInfo, val dependencies: Dependencies) {
    class Dependencies(private val prefs: WebPreferences) {
        fun preferences(): WebPreferences = prefs
    }
}

/** The preference behind the "aGP" query parameter; null until it has been stored. */
class WebPreferences(private val context: android.content.Context) {
    fun getBoolean(): Boolean? {
        val prefs = context.getSharedPreferences("WebQueryParams", android.content.Context.MODE_PRIVATE)
        return if (prefs.contains("aGP")) prefs.getBoolean("aGP", false) else null
    }
}
