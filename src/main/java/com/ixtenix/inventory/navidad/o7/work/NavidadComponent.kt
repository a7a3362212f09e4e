package com.ixtenix.inventory.navidad.o7.work

import android.content.Context
import com.ixtenix.funnetworks.util.Util
import com.ixtenix.inventory.navidad.R
import dagger.Lazy
import java.net.URL
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * The mediation's services that its config fetch uses: the backend client (the app's backend, the
 * server that the remote config setting names: prefs "remoteConfigUrl", else
 * felis_remote_config_url), the config handler and the log.
 */
class NavidadComponent(context: Context) {
    private val appContext = context.applicationContext

    val httpClient: Lazy<NavidadHttpClient> = Lazy {
        val configUrl = Util.getAppSharedPreferences(appContext).getString("remoteConfigUrl", null)
            ?: appContext.getString(R.string.felis_remote_config_url)
        val url = URL(configUrl)
        NavidadHttpClient("${url.protocol}://${url.authority}")
    }

    val configHandler: Lazy<ConfigHandler> = Lazy { ConfigHandler(appContext) }

    val logger: Lazy<Logger> = Lazy { LoggerFactory.getLogger("navidad") }
}
