/*
 * Keeps config values in a map keyed by class name and hands back the caller's default whenever no
 * value is stored for the requested class.
 */
package com.moloco.sdk.internal.services.config

import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.services.config.handlers.DefaultConfigHandler

internal class RemoteConfigStore : RemoteConfigService {

    private val remoteConfigValues = mutableMapOf<String, Any>()

    private val configHandlers: List<DefaultConfigHandler> = listOf(
        DefaultConfigHandler()
    )

    private val overrideValues = mutableMapOf<String, Any>()

    /**
     * The key is clazz.name, the fully qualified class name, so String::class.java looks up
     * "java.lang.String". A missing key gives back defaultValue.
     */
    override fun <T> getConfig(clazz: Class<T>, defaultValue: T): T {
        MolocoLogger.debug(TAG, "Retrieving config: $clazz")
        @Suppress("UNCHECKED_CAST")
        return remoteConfigValues[clazz.name] as? T ?: defaultValue
    }

    companion object {
        private const val TAG = "RemoteConfigService"
    }
}
