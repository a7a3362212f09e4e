package sdk.framework.core.runtime.webview

import androidx.lifecycle.Observer
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import com.ixtenix.funnetworks.consent.ConsentTool
import com.ixtenix.funnetworks.remoteconfig.domain.RemoteConfigManagerImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import sdk.framework.legacy.dependencies.WebViewDependencyImpl

/**
 * On each config: when the config asks for the WebView warm-up ("wVW"), the user is past the age
 * gate (consents may be asked in a web view) and the network is up, the WebView is loaded in the
 * background.
 */
class WebViewConfigObserver(
    private val webView: WebViewDependencyImpl,
    private val config: RemoteConfigManagerImpl,
    private val compliance: ConsentTool,
    private val scope: CoroutineScope,
    private val connectivity: ConnectivityObserver,
) : Observer<JSONObject> {
    override fun onChanged(value: JSONObject) {
        if (value.optBoolean("wVW") && connectivity.isConnected && !compliance.isConsentRequired) {
            scope.launch(Dispatchers.Main) { webView.warmUp() }
        }
    }
}
