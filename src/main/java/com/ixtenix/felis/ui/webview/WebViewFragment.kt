package com.ixtenix.felis.ui.webview

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.navgraph.DestinationChangedListener
import app.navgraph.GraphDestination
import app.navgraph.NavGraphController
import app.webview.WebViewFragmentArgs
import com.ixtenix.felis.R

/**
 * A web page over the game (the navigation's WebPage destination): the page of its
 * [WebViewFragmentArgs] in a web view, with the screen held in the args' orientation while it shows.
 */
open class WebViewFragment : Fragment() {
    private var webView: WebView? = null
    private var orientationBefore: Int? = null

    fun webView(): WebView = webView!!

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = WebViewFragmentArgs.fromBundle(requireArguments())
        if (args.lockOrientation) {
            orientationBefore = requireActivity().requestedOrientation
            requireActivity().requestedOrientation = args.orientationWhenLock
        }
        return WebView(requireContext()).also {
            it.settings.javaScriptEnabled = true
            it.webViewClient = WebViewClient()
            it.loadUrl(args.url)
            webView = it
        }
    }

    override fun onDestroyView() {
        orientationBefore?.let { requireActivity().requestedOrientation = it }
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }

    /** Shows the page while the navigation is on the WebPage destination, in [containerId]. */
    class Screen(private val activity: FragmentActivity, private val containerId: Int) : DestinationChangedListener {
        override fun onDestinationChanged(controller: NavGraphController, destination: GraphDestination) {
            val fragments = activity.supportFragmentManager
            val shown = fragments.findFragmentByTag(TAG)
            val transaction = fragments.beginTransaction()
            if (shown != null) transaction.remove(shown)
            if (destination.core.id == R.id.felis_web_page) {
                val page = WebViewFragment()
                page.arguments = controller.state.currentEntry()?.args as Bundle
                transaction.add(containerId, page, TAG)
            }
            transaction.commitAllowingStateLoss()
        }
    }

    private companion object {
        const val TAG = "WebPage"
    }
}
