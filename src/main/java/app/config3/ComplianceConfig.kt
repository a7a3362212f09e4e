/*
 * Read-only compliance settings fixed at construction; five values have no default, while the
 * advertising id mode, store group, debug flag and userInfo default to AUTO, UNDEFINED, false and
 * null.
 */
package app.config3

public class ComplianceConfig  public constructor(
    public val publisherProvidedId: String,
    public val appName: String?,
    public val appVersion: String?,
    public val appLanguage: String,
    public val advertisingIdImplementation: AdvertisingIdImplementation = AdvertisingIdImplementation.AUTO,
    public val testMode: Boolean,
    public val storeGroup: StoreGroup = StoreGroup.UNDEFINED,
    public val debugEnabled: Boolean = false,
    public val userInfo: ComplianceCallback? = null,
)
