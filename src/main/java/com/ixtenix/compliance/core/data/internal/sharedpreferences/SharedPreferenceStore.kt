package com.ixtenix.compliance.core.data.internal.sharedpreferences

/** Reading the compliance SDK's stored flags (SharedPreferenceDataProvider is the store). */
interface SharedPreferenceStore {
    fun getBoolean(key: String, default: Boolean = false): Boolean
}
