/*
 * Adapts RemoteConfigRepository to the Config interface. The snapshot LiveData is built lazily on
 * first access from the repository's state flow, with nulls dropped, and getState and every
 * observeConfig mediator share it. Each suspending getter calls repository.getConfig() and returns
 * one section of it, or null when no config is loaded. getToken returns the repository's raw data
 * instead.
 */
package com.ixtenix.felis.core.config

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.flow.filterNotNull
import model.ConfigSnapshot
import model.RefreshReason
import model.RemoteConfig

/** The Felis config over its repository: each section of the config that loaded last. */
internal class ConfigImpl(private val repository: RemoteConfigRepository) : Config {
    private val snapshots: LiveData<ConfigSnapshot> by lazy { repository.getState().flow.filterNotNull().asLiveData() }

    override fun getState(): LiveData<ConfigSnapshot> = snapshots

    override fun <T> observeConfig(block: (RemoteConfig) -> T): MediatorLiveData<T> = MediatorLiveData<T>().apply {
        // Only Ready snapshots reach block, and other states leave the mediator's last value as it
        // was. Like any MediatorLiveData, it follows the source only while it has an active
        // observer.
        addSource(snapshots) { if (it is ConfigSnapshot.Ready) value = block(it.config) }
    }

    override fun refresh(reason: RefreshReason?) = repository.refresh(reason)

    override suspend fun getToken() = repository.getRawData()

    override suspend fun getAds() = repository.getConfig()?.ads

    override suspend fun getAdsConfig() = repository.getConfig()?.generalConfig

    override suspend fun getDeviceConfig() = repository.getConfig()?.deviceInfo

    override suspend fun getExperiments() = repository.getConfig()?.externalApps

    override suspend fun getGameWallConfig() = repository.getConfig()?.gameWall

    override suspend fun getFeatureFlags() = repository.getConfig()?.serviceDiscovery

    override suspend fun getLocaleConfig() = repository.getConfig()?.userConfig

    override suspend fun getNetworkConfig() = repository.getConfig()?.user

    override suspend fun getPushConfig() = repository.getConfig()?.connectivityTest

    override suspend fun getRegionConfig() = repository.getConfig()?.tracking

    override suspend fun getUserConfig() = repository.getConfig()?.userSupport

    /** The config's host list (its "connectivityTest" hosts), where the realtime ad events go. */
    suspend fun fetchHostList() = repository.getConfig()?.connectivityTest

    /**
     * A missing config and a missing timestamp both give 0L, so callers cannot tell them apart.
     */
    override suspend fun getTimestamp() = repository.getConfig()?.timestamp ?: 0L
}
