package com.ixtenix.felis.core.config

import androidx.annotation.RestrictTo
import model.RefreshReason
import model.RemoteConfig
import state.ConfigStateFlow

/**
 * Only modules in the same library group may use this repository.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
internal interface RemoteConfigRepository {
    suspend fun getToken(): String?

    val state: ConfigStateFlow

    suspend fun fetchConfig(): RemoteConfig?

    fun refresh(reason: RefreshReason? = null)

    fun initialize()
}
