package sdk.games.compliance.core.collector

import android.net.Uri
import android.os.Build
import com.ixtenix.compliance.core.collector.Initiator
import sdk.games.compliance.api.model.AppContext

/** The address of a collector page: the web bundle in assets, with the page and the app as parameters. */
class PreferenceCollectorUrl(
    appContext: AppContext?,
    preferenceCollectorId: String,
    content: String? = null,
    initiator: Initiator? = null,
) {
    val url: String = Uri.parse(content?.takeIf { it.startsWith("http") } ?: ASSET_URL).buildUpon().apply {
        appendQueryParameter("sP", preferenceCollectorId)
        appendQueryParameter("os", "Android")
        appendQueryParameter("oV", Build.VERSION.RELEASE ?: "")
        appContext?.let {
            appendQueryParameter("aID", it.appId)
            appendQueryParameter("appVersion", it.appVersion)
            appendQueryParameter("aL", it.appLanguage)
        }
        initiator?.let { appendQueryParameter("iS", it.name) }
    }.build().toString()

    companion object {
        const val ASSET_URL = "https://appassets.androidplatform.net/assets/o7compliance/index.html"
    }
}
