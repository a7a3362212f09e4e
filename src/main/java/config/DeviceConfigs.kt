package config

import device.ObstructionMode

/** The device part of the last remote config: null until a config has been fetched. */
object DeviceConfigs {
    data class DeviceConfig(val obstructionMode: ObstructionMode)

    @JvmStatic
    @Volatile
    var config: DeviceConfig? = null

    @JvmStatic
    fun getConfig(request: ConfigRequest): DeviceConfig? = config
}
