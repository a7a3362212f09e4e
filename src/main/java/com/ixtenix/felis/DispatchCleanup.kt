package com.ixtenix.felis

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import prefs.PrefsHolder
import runtime.AppRuntime

/** Writes every preferences file that the app opened to disk before the activity goes. */
object DispatchCleanup {
    suspend fun run() = withContext(Dispatchers.IO) {
        val context = AppRuntime.appInfo().context
        PrefsHolder.getInstance(context).names.toList().forEach {
            context.getSharedPreferences(it, Context.MODE_PRIVATE).edit().commit()
        }
    }
}
