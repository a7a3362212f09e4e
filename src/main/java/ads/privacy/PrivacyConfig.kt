package ads.privacy

import io.bidmachine.DataRestrictionsImpl

/**
 * Aggregated privacy configuration.
 */
data class PrivacyConfig(
    val name: String,
    val source: ConfigSource,
    val publisherPrivacySettings: PublisherPrivacySettings,
    val platformPrivacy: PlatformPrivacySettings,
    val entries: List<DataProtectionEntry>,
    val restrictions: PrivacyGroupRestrictions,
    val dataRestrictions: DataRestrictionsImpl,
    val encoder: KeyedBase64Encoder
)
