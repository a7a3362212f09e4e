/*
 * Hosts a shared WebView and its WebBridge, both taken from a WebViewManager, inside this
 * fragment's layout. onCreateView moves the WebView out of any earlier parent into the new layout
 * and sets the layout's background colour from the bridge. onViewCreated then starts applying
 * display obstruction insets as padding and registers for back presses; onDestroyView unregisters
 * and drops the binding. Pause, resume, orientation changes and back presses are forwarded to the
 * page, and back presses only once the bridge reports that it is ready.
 */
package com.ixtenix.compliance.core.renderer

import di.NavigationResultHandler
import androidx.annotation.CallSuper
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.ixtenix.compliance.core.R
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import com.ixtenix.felis.navigation.Navigation
import webview.WebBridge
import webview.WebViewManager
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import navigation.NavigationFinder
import obstructions.DisplayObstructions
import obstructions.ObstructionsProvider
import org.json.JSONObject
import org.slf4j.MarkerFactory
import logging.LoggerFactory2
import databinding.ComplianceWebviewBinding
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout

public class ComplianceWebViewFragment : Fragment(), Navigation.BackPressListener {
    /**
     * Valid only between onCreateView and onDestroyView; the padding collector dereferences it
     * with !!.
     */
    private var fragmentBinding: ComplianceWebviewBinding? = null
    private lateinit var webViewManager: WebViewManager
    /**
     * Both stay null if the manager returns none; later uses go through null checks, except the
     * bridge in onCreateView.
     */
    private var webView: WebView? = null
    private var webBridge: WebBridge? = null
    private lateinit var connectivityObserver: ConnectivityObserver
    private lateinit var displayObstructions: DisplayObstructions

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val appComponent = NavigationResultHandler.instance
        val activity = requireActivity()

        connectivityObserver = appComponent.coreComponent.connectivityObserver()
        displayObstructions = ObstructionsProvider.getDisplayObstructions(activity)
        webViewManager = appComponent.webViewManagerProvider.get()
        webView = webViewManager.getWebView()
        webBridge = webViewManager.getWebBridge()

        if (webView == null || webBridge == null) {
            val navigation = NavigationFinder.findNavigation(this)
            navigation.canGoBack()
        }
    }

    @CallSuper
    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Launched in the view lifecycle scope, so collection ends with this view rather than with
        // the fragment, which can outlive its view.
        viewLifecycleOwner.lifecycleScope.launch {
            displayObstructions.obstructions.collect(ObstructionPaddingCollector(this@ComplianceWebViewFragment))
        }

        val navigation = NavigationFinder.findNavigation(this)
        // Bound to the view lifecycle owner; onDestroyView also removes the listener explicitly.
        navigation.addBackPressListener(viewLifecycleOwner, this)
    }

    public override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val fragmentBinding = inflater.inflate(R.layout.fls_compliance_webview, container, false)
            .let {
                ComplianceWebviewBinding(it as FrameLayout, it)
            }
        this.fragmentBinding = fragmentBinding

        // A View can have only one parent and addView throws if it still has one, so the shared
        // WebView is first detached from any layout it was placed in earlier.
        webView?.let { webView ->
            if (webView.parent != null) {
                (webView.parent as ViewGroup).removeView(webView)
            }

            val layout = fragmentBinding.root
            layout.addView(webView)
            // Relies on the bridge being present whenever the WebView is; a null bridge throws
            // here.
            layout.setBackgroundColor(webBridge!!.backgroundColor)
        }

        return fragmentBinding.root
    }

    @CallSuper
    public override fun onDestroyView() {
        super.onDestroyView()

        NavigationFinder.findNavigation(this).removeBackPressListener(this)
        fragmentBinding = null
    }

    public override fun onPause() {
        super.onPause()

        // Forwarding the fragment's pause and resume lets the WebView suspend and restart its page
        // work together with the screen.
        webView?.onPause()
    }

    public override fun onResume() {
        super.onResume()

        webView?.onResume()
    }

    public override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Only portrait and landscape reach the page; any other orientation value sends nothing.
        when (newConfig.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> webBridge?.setOrientation("portrait")
            Configuration.ORIENTATION_LANDSCAPE -> webBridge?.setOrientation("landscape")
        }
    }

    /**
     * Returns true only when a bridge exists and is ready; with no bridge the let yields null,
     * null == true is false, and the back press is left to other handlers.
     */
    public override fun onBackPressed(): Boolean = webBridge?.let {
        LoggerFactory2.getLogger()
            .debug(MarkerFactory.getMarker("Compliance"), "onBackPressed")
        // Lets the page handle the back button
        if (it.isReady) {
            val jsonString = JSONObject().apply {
                put("t", "backButton")
            }.toString()
            // quote turns the object text {"t":"backButton"} into a quoted, escaped string, so the
            // page receives it as one string argument rather than as an object literal.
            it.callJsFunction("setFlag", JSONObject.quote(jsonString))
        }
        it.isReady
    } == true

    private class ObstructionPaddingCollector(
        private val fragment: ComplianceWebViewFragment
    ) : FlowCollector<DisplayObstructions.Padding> {
        public override suspend fun emit(padding: DisplayObstructions.Padding) {
            // Each padding emitted by the obstructions flow becomes the container's padding, so
            // the page content stays clear of the reported obstructions.
            fragment.fragmentBinding!!.webViewContainer
                .setPadding(padding.left, padding.top, padding.right, padding.bottom)
        }
    }
}
