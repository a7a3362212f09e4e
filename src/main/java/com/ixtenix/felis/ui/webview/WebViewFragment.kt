/*
 * Shows a web page over the game from its navigation arguments. onCreate may lock the activity's
 * orientation, onCreateView builds the web view and then either loads the URL or restores saved
 * state, onSaveInstanceState keeps the page's state, and onDestroyView destroys the view. The web
 * view reference exists only between onCreateView and onDestroyView.
 */
package com.ixtenix.felis.ui.webview

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import app.navigation.NavigationHost
import app.webview.WebViewFragmentArgs
import com.ixtenix.sabretooth.R
import navigationutils.findNavigation

/**
 * The web page destination (Destination.WebPage, id felis_web_page): shows [WebViewFragmentArgs.url]
 * over the game in a web view, with a close button that closes the destination.
 */
open class WebViewFragment : Fragment() {
    private val args by navArgs<WebViewFragmentArgs>()

    private var webView: WebView? = null

    lateinit var closeButton: ImageView
        private set

    /**
     * Throws a NullPointerException if called before onCreateView or after onDestroyView.
     */
    fun webView(): WebView = webView!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Nothing in this fragment sets the orientation back, so the activity keeps it after the
        // page closes.
        if (args.lockOrientation) requireActivity().requestedOrientation = args.orientationWhenLock
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.felis_fragment_web_view, container, false)
        val page = view.findViewById<WebView>(R.id.felis_web_view)
        page.settings.javaScriptEnabled = true
        page.settings.domStorageEnabled = true
        // Links of the page open in the page.
        page.webViewClient = WebViewClient()
        webView = page
        closeButton = view.findViewById(R.id.felis_web_view_close)
        closeButton.setOnClickListener { (findNavigation() as NavigationHost).hasPendingNavigation() }
        // After recreation the page comes back from the bundle that onSaveInstanceState filled
        // instead of loading the URL again.
        if (savedInstanceState == null) page.loadUrl(args.url) else page.restoreState(savedInstanceState)
        return view
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        webView?.saveState(outState)
    }

    override fun onDestroyView() {
        // Clearing the field keeps webView() and saveState away from a destroyed view.
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }
}
