// Stand-in for the Unity Ads SDK's ad player web view holder (com.unity3d.ads.adplayer), which no
// registry serves: only the web view that the JavaScript helpers call.
package com.unity3d.ads.adplayer

import android.webkit.WebView

class AndroidWebViewContainer(val webView: WebView)
