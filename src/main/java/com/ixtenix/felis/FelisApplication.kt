/*
 * Calls to getSharedPreferences on this Application fetch the platform instance, then return what
 * SharedPreferencesStore.wrap builds from it.
 */
package com.ixtenix.felis

import android.app.Application
import android.content.SharedPreferences
import preferences.SharedPreferencesStore

class FelisApplication : Application() {
    override fun getSharedPreferences(name: String?, mode: Int): SharedPreferences {
        val original = super.getSharedPreferences(name, mode)
        return SharedPreferencesStore.wrap(this, name, original)
    }
}
