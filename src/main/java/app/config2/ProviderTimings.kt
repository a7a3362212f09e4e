package app.config2

import java.util.concurrent.TimeUnit

abstract class ProviderTimings {
    companion object {
        /** Converts [value] from [timeUnit] to milliseconds, or returns null when no value is set. */
        @JvmStatic
        fun mapProvidersRefreshInterval(value: Number?, timeUnit: TimeUnit = TimeUnit.SECONDS): Long? {
            // Null stays null. Fractions are truncated before converting, so 1.9 seconds becomes
            // 1000 ms.
            return value?.toLong()?.let { timeUnit.toMillis(it) }
        }
    }
}
