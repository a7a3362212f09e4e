package configuration

import android.content.res.Configuration
import androidx.core.os.ConfigurationCompat
import java.util.Locale

/** Reads a configuration's values the same way on every API level. */
object ConfigurationDelegate {
    class Locales(val locales: List<Locale?>)

    /** The configuration's locales, the preferred one first. */
    fun getLocales(configuration: Configuration): Locales {
        val list = ConfigurationCompat.getLocales(configuration)
        return Locales(List(list.size()) { list[it] })
    }
}
