/*
 * On each refresh() a fresh checker decides whether INTEREST_BASED_ADS passes, and that result
 * alone picks the direction in which the IAB keys move between the default preferences and the
 * "O7Compliance" file.
 */
package sdk.games.compliance.core.state

import android.content.Context
import androidx.preference.PreferenceManager
import sdk.games.compliance.core.data.internal.SystemDataProvider
import sdk.games.compliance.core.data.internal.sharedpreferences.SharedPreferenceDataProvider
import sdk.games.compliance.core.rules.checker.CheckerFactory
import sdk.games.compliance.core.rules.checker.CheckerFactoryImpl

/**
 * The IAB strings (IABTCF_*, IABUSPrivacy_String) that ad SDKs read from the default shared
 * preferences are shown there only while interest-based ads are allowed; otherwise they are kept
 * aside under "O7Compliance_Hidden_<key>" and put back when allowed again.
 */
class IabDataVisibilityUpdater(
    @Suppress("unused") private val systemDataProvider: SystemDataProvider,
    private val checkerFactory: CheckerFactory,
    private val sharedPreferenceDataProvider: SharedPreferenceDataProvider,
) {
    private val context: Context get() = sharedPreferenceDataProvider.context

    fun refresh() {
        val visible = checkerFactory.create().getComplianceCheck(CheckerFactoryImpl.INTEREST_BASED_ADS).value
        val iab = PreferenceManager.getDefaultSharedPreferences(context)
        // Hidden copies are read straight from this file, but written and cleared through the
        // provider.
        val hidden = context.getSharedPreferences("O7Compliance", Context.MODE_PRIVATE)
        if (visible) {
            val edit = iab.edit()
            hidden.all.filterKeys { it.startsWith(HIDDEN) }.forEach { (key, value) ->
                val iabKey = key.removePrefix(HIDDEN)
                // Int values go back as Int and anything else as its string, so a hidden
                // IABTCF_gdprApplies of 1 comes back as Int 1.
                when (value) {
                    is Int -> edit.putInt(iabKey, value)
                    else -> edit.putString(iabKey, value.toString())
                }
                sharedPreferenceDataProvider.put(key, null)
            }
            edit.apply()
        } else {
            val edit = iab.edit()
            // Only keys with these two prefixes are hidden; other keys in the default preferences
            // stay where they are.
            iab.all.filterKeys { it.startsWith("IABTCF_") || it.startsWith("IABUSPrivacy_String") }.forEach { (key, value) ->
                sharedPreferenceDataProvider.put(HIDDEN + key, value)
                edit.remove(key)
            }
            edit.apply()
        }
    }

    companion object {
        private const val HIDDEN = "O7Compliance_Hidden_"
    }
}
