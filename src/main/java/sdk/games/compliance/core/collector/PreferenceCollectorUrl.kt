package sdk.games.compliance.core.collector

import android.net.Uri
import android.os.Build
import Ud.AppInstallTracker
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
        // The age gate's A/B test, when the user is in one: the page hands its age gate to the
        // native screen of that slider type.
        AppInstallTracker.getInstance().config().fetchAbTest()?.let { appendQueryParameter("tId", it.pelneFenSliderType.toString()) }
    }.build().toString()

    companion object {
        const val ASSET_URL = "https://appassets.androidplatform.net/assets/o7compliance/index.html"
    }
}
