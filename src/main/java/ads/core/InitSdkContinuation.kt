package ads.core

import ads2.AdNetwork2
import java.util.Objects

/** Initializes the SDK with freshly built ad settings and returns it, or null when there is no SDK. */
internal suspend fun AdController2.initSdk(
    isTestMode: Boolean,
    smartBannersEnabled: Boolean,
    isPaidUser: Boolean,
    adProviderProxyFactories: List<AdProviderProxyFactory>
): AdNetwork2? {
    // When sdk is null no settings are built and null is returned. Otherwise the same sdk is
    // returned after init.
    return sdk?.also {
        AdController2.createAdSettings(
            this, isTestMode, smartBannersEnabled, isPaidUser, adProviderProxyFactories
        ).also { settings ->
            Objects.toString(settings)
        }.let { s ->
            it.init(activity.applicationContext, s)
        }
    }
}
