package app.installed

import remoteconfig.ConfigData

/** A source of the app's config that a feature reads its settings from. */
interface AdConfig2 {
    /** The config now, or null before it has loaded. */
    suspend fun loadConfig(): ConfigData?

    /** The cross-promo ad server's model in the config, or null when the config holds none. */
    suspend fun loadAdServerModel(): AdServerModel?
}
