package preferences

import android.content.Context
import android.content.SharedPreferences

/** The application's preferences: one store a name, over the platform's own file of that name. */
class SharedPreferencesStore private constructor(original: SharedPreferences) : SharedPreferences by original {
    companion object {
        private val stores = HashMap<String?, SharedPreferencesStore>()

        @Synchronized
        fun wrap(context: Context, name: String?, original: SharedPreferences): SharedPreferences =
            stores.getOrPut(name) { SharedPreferencesStore(original) }
    }
}
