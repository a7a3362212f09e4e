// Stand-in for the Moloco SDK's remote config service (com.moloco.sdk.internal.services.config),
// which no registry serves: the one call that RemoteConfigStore answers.
package com.moloco.sdk.internal.services.config

internal interface RemoteConfigService {
    fun <T> getConfig(clazz: Class<T>, defaultValue: T): T
}
