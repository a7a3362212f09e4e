package com.ixtenix.funnetworks.webview;

import android.content.Context;
import android.webkit.WebView;

/** The web view that VideoEnabledWebChromeClient shows full-screen video over. */
public class VideoEnabledWebView extends WebView {

    public VideoEnabledWebView(Context context) {
        super(context);
    }
}
