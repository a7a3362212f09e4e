/*
 * Extends the shared web view fragment so that, after the base view setup, orientationSensor
 * starts listening with the activity, this fragment and a VerificationProvider built on webView().
 */
package com.ixtenix.felis.videogallery.webview

import android.os.Bundle
import android.view.View
import com.ixtenix.felis.ui.webview.WebViewFragment
import support.VerificationProvider

class VideoGalleryWebViewFragment : WebViewFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        orientationSensor.startListening(
            requireActivity(),
            this,
            VerificationProvider(
                requireActivity(),
                webView()
            )
        )
    }
}
