package model

/** The remote config as its observers see it: not loaded yet, or the last one loaded. */
sealed class ConfigSnapshot {
    object Loading : ConfigSnapshot()

    data class Ready(val config: RemoteConfig) : ConfigSnapshot()
}
