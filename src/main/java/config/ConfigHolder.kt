package config

/**
 * What a web page's URL is built from: the query parameters' [fetcher], the device's [deviceInfo]
 * ("bH") and the support server's [statusUrl].
 */
class ConfigHolder(val fetcher: Any, val deviceInfo: DeviceInfo, val statusUrl: () -> String?) {
    fun interface DeviceInfo {
        fun value(): String
    }
}
