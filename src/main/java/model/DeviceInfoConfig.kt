package model

import device.ObstructionMode
import ke.AnrWatchDogConfig

/** Device settings: display obstructions, the push obstruction mode and the ANR watchdog. */
data class DeviceInfoConfig(
    val displayObstructions: DisplayObstructionsConfig?,
    val obstructionMode: ObstructionMode,
    val anrWatchDog: AnrWatchDogConfig?,
)
