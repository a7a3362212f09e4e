package model

import com.ixtenix.felis.core.config.domain.Ads
import com.ixtenix.felis.core.config.domain.AntiAddiction
import com.ixtenix.felis.core.config.domain.GameWallConfig

/** The parsed remote config; [uid] is a user id that the backend tells the app to take. */
data class RemoteConfig(
    val timestamp: Long,
    val version: String?,
    val externalApps: List<ExternalApp>,
    val serviceDiscovery: ServiceDiscoveryConfig,
    val userSupport: UserSupportConfig?,
    val deviceInfo: DeviceInfoConfig?,
    val privacyConfig: PrivacyConfig?,
    val generalConfig: GeneralConfig,
    val ads: Ads,
    val user: UserSettings,
    val userConfig: UserConfig,
    val tracking: TrackingConfig,
    val debugGrid: DebugGridConfig,
    val connectivityTest: ConnectivityTestConfig?,
    val antiAddiction: AntiAddiction?,
    val gameWall: GameWallConfig?,
    val uid: String? = null,
)
