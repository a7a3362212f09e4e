/*
 * Declares the internal source behind the config API: the raw config string, the parsed
 * RemoteConfig, a snapshot state flow, refresh and a separate initialize step.
 */
package com.ixtenix.felis.core.config

import androidx.annotation.RestrictTo
import model.ConfigSnapshot
import model.RefreshReason
import model.RemoteConfig
import util.ConfigStateFlow

/**
 * Lint flags uses of this interface from outside the library group.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
internal interface RemoteConfigRepository {
    suspend fun getRawData(): String?

    fun getState(): ConfigStateFlow<ConfigSnapshot>

    suspend fun getConfig(): RemoteConfig?

    fun refresh(reason: RefreshReason? = null)

    fun initialize()
}
