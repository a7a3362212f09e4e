package sdk.framework.core.shared.legacy.holder

import sdk.framework.legacy.dependencies.WebViewDependencyImpl

/** Hands the legacy WebView dependency to code outside the core's graph. */
object LegacyDependencyHolder {
    @JvmStatic
    var webViewDependency: WebViewDependencyImpl? = null
        private set

    @JvmStatic
    fun setWebViewDependency(dependency: WebViewDependencyImpl) {
        webViewDependency = dependency
    }
}
