package ads.config

/** Whether the renderer loads measurement (Open Measurement) for the ad. */
data class LoaderConfig(val enabled: Boolean = false)
