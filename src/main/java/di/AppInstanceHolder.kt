/*
 * One shared holder whose provider returns WebViewManager.instance at each get, building no
 * manager of its own.
 */
package di

import app.compliance.controller.WebViewManager
import javax.inject.Provider

/** The compliance screens' shared objects. */
class AppInstanceHolder {
    val webViewManagerProvider: Provider<WebViewManager> = Provider { WebViewManager.instance }

    companion object {
        val instance = AppInstanceHolder()
    }
}
