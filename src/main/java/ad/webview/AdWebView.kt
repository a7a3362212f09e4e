/*
 * Sets up a transparent WebView without scrollbars, with JavaScript on and autoplay that needs no
 * user gesture, and installs the default-kind AdWebViewClient on itself. That client reads and
 * sets the pageLoaded and failed flags kept here. It also forwards a host lookup error to the
 * listener, but only once per page load.
 */
package ad.webview

import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Color
import android.util.AttributeSet
import android.webkit.WebView
import tv.superawesome.sdk.publisher.managed.SAManagedAdActivity

class AdWebView(
  context: Context,
  attrs: AttributeSet? = null,
  defStyle: Int = 0
) : WebView(context, attrs, defStyle) {

  override fun destroy() {
    super.destroy()
    // With listener cleared, later client callbacks such as onPageFinished and handleError skip
    // their work for the activity.
    listener = null
  }

  var pageLoaded = false
  var listener: ad.webview.AdWebViewListener? = null
  var failed = false
  init {
    setBackgroundColor(Color.TRANSPARENT)
    isVerticalScrollBarEnabled = false
    isHorizontalScrollBarEnabled = false
    scrollBarStyle = SCROLLBARS_OUTSIDE_OVERLAY
    isFocusableInTouchMode = false
    settings.mediaPlaybackRequiresUserGesture = false
    // Remote contents debugging is turned on only when the app is built debuggable.
    if (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
      WebView.setWebContentsDebuggingEnabled(true)
    }
    settings.javaScriptEnabled = true
    webViewClient = AdWebViewClient(this, AdWebViewClient.KIND_DEFAULT)
  }

  // Only the first host lookup failure (-2) is reported to the listener
  internal fun handleError(errorCode: Int) {
    if (!failed && errorCode == -2) {
      failed = true
      val listener1 = listener
      if (listener1 != null) {
        val manaAdActivity1 = listener1 as SAManagedAdActivity
        manaAdActivity1.runOnUiThread(ActivityAction(manaAdActivity1, 8))
      }
    }
  }
}
