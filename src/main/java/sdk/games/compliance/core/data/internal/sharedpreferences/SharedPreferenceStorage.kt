package sdk.games.compliance.core.data.internal.sharedpreferences

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.ixtenix.compliance.core.data.internal.sharedpreferences.SharedPreferenceGroup

/**
 * Picks the file of a key by its group: IAB keys (IABTCF_, IABUSPrivacy_String) live in the
 * default shared preferences where ad SDKs read them, the SDK's own keys in "O7Compliance".
 */
class SharedPreferenceStorage {
    fun preferences(context: Context, key: String): SharedPreferences =
        if (key.startsWith(SharedPreferenceGroup.IAB_TCF.keyStart) ||
            key.startsWith(SharedPreferenceGroup.IAB_US_PRIVACY_STRING.keyStart)
        ) {
            PreferenceManager.getDefaultSharedPreferences(context)
        } else {
            context.getSharedPreferences(SharedPreferenceGroup.O7COMPLIANCE.keyStart, Context.MODE_PRIVATE)
        }
}
