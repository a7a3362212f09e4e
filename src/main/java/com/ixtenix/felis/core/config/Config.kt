/*
 * Declares the read side of remote configuration, which callers can use in three ways: watch the
 * whole snapshot as LiveData, derive a piece of each loaded config through observeConfig, or
 * suspend to fetch single sections. refresh takes an optional reason and returns nothing, so its
 * results reach callers only through the observed state or through later getter calls.
 */
package com.ixtenix.felis.core.config

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.ixtenix.felis.core.config.domain.Ads
import com.ixtenix.felis.core.config.domain.GameWallConfig
import model.ConfigSnapshot
import model.ConnectivityTestConfig
import model.DeviceInfoConfig
import model.ExternalApp
import model.GeneralConfig
import model.RefreshReason
import model.RemoteConfig
import model.ServiceDiscoveryConfig
import model.TrackingConfig
import model.UserConfig
import model.UserSettings
import model.UserSupportConfig

interface Config {
    fun getState(): LiveData<ConfigSnapshot>

    /**
     * The block maps each config that loads to the part that the caller needs; callers observe the
     * returned MediatorLiveData.
     */
    fun <T> observeConfig(block: (RemoteConfig) -> T): MediatorLiveData<T>

    /**
     * The reason defaults to null, so refresh() with no argument is a valid call.
     */
    fun refresh(reason: RefreshReason? = null)

    suspend fun getToken(): String?

    suspend fun getAds(): Ads?

    suspend fun getAdsConfig(): GeneralConfig?

    suspend fun getDeviceConfig(): DeviceInfoConfig?

    suspend fun getExperiments(): List<ExternalApp>?

    suspend fun getGameWallConfig(): GameWallConfig?

    suspend fun getFeatureFlags(): ServiceDiscoveryConfig?

    suspend fun getLocaleConfig(): UserConfig?

    suspend fun getNetworkConfig(): UserSettings?

    suspend fun getPushConfig(): ConnectivityTestConfig?

    suspend fun getRegionConfig(): TrackingConfig?

    suspend fun getUserConfig(): UserSupportConfig?

    suspend fun getTimestamp(): Long
}
