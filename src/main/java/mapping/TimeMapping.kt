package mapping

import java.time.LocalDate
import java.time.ZoneId

/** A config interval in seconds as milliseconds; null when it is absent or negative. */
fun mapProvidersRefreshInterval(seconds: Int?): Long? = seconds?.takeIf { it >= 0 }?.times(1000L)

/** "HH:mm" as minutes after midnight. */
fun String.parseTime(): Int = split(":").let { (hours, minutes) -> hours.trim().toInt() * 60 + minutes.trim().toInt() }

/** These minutes after midnight of [date] ("yyyy-MM-dd", in the device's zone) in epoch milliseconds. */
fun Int.calculateTime(date: String): Long =
    LocalDate.parse(date).atStartOfDay(ZoneId.systemDefault()).plusMinutes(toLong()).toInstant().toEpochMilli()
