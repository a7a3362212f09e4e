package settings

import androidx.lifecycle.LiveData
import org.json.JSONObject

/** The remote config that the news reads its settings from. */
interface AdConfig {
    fun <T> observeSettings(map: (JSONObject) -> T): LiveData<T>
}
