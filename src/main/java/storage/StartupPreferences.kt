package storage

import android.content.Context
import android.content.SharedPreferences

/** The preferences that outlive a start, such as whether the last start survived. */
class StartupPreferences(context: Context) {
    val preferences: SharedPreferences = context.getSharedPreferences("startup", Context.MODE_PRIVATE)
}
