package com.ixtenix.inventory.navidad.settings

import android.os.Looper
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.TwoStatePreference
import com.ixtenix.felis.MainActivity
import com.ixtenix.funnetworks.felis.FelisInitProvider
import com.ixtenix.inventory.bridge.InventoryBridge
import com.ixtenix.inventory.bridge.services.RemoteConfigServiceNativeImpl
import com.ixtenix.inventory.navidad.R
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig
import com.ixtenix.inventory.navidad.settings.screens.AdUnitSettingsFragment
import com.ixtenix.inventory.navidad.settings.screens.ProviderListSettingsFragment
import com.ixtenix.inventory.navidad.settings.services.DebugRemoteConfigService
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ActivityController

/**
 * The ads debug settings screen, opened from the game on the saved ad config (the shipped one),
 * down to one selector's providers, and the debug config that its switches shape.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NavidadSettingsActivityTest {

    /** The shipped ad config, saved where the remote config service reads it. */
    private val shipped = RuntimeEnvironment.getApplication().let { context ->
        File(context.filesDir, "jsonResponse.data").writeText(context.assets.open("navidad/ad_config.json").bufferedReader().readText().replace("\n", ""))
        RemoteConfigServiceNativeImpl(context)
    }

    /** The screen as the settings' inventory debug menu opens it from the game activity. */
    private fun openFromTheGame(): NavidadSettingsActivity = openControllerFromTheGame().get()

    /** The screen's controller, as the settings' inventory debug menu opens it from the game activity. */
    private fun openControllerFromTheGame(): ActivityController<NavidadSettingsActivity> {
        // The Felis core, which the app's init provider starts before any activity.
        Robolectric.setupContentProvider(FelisInitProvider::class.java)
        val game = Robolectric.buildActivity(MainActivity::class.java).setup()
        InventoryBridge.getInstance().showInventorySettingsActivity(game.get())
        val intent = shadowOf(game.get()).nextStartedActivity
        game.pause().stop().destroy()
        return Robolectric.buildActivity(NavidadSettingsActivity::class.java, intent).setup()
    }

    private fun titles(category: PreferenceCategory) = (0 until category.preferenceCount).map { category.getPreference(it).title.toString() }

    @Test
    fun browsesFromAdUnitsToProviders() {
        val activity = openFromTheGame()
        fun current() = activity.supportFragmentManager.findFragmentById(android.R.id.content) as PreferenceFragmentCompat

        val units = current().findPreference<PreferenceCategory>(activity.getString(R.string.navidad_ad_settings_menu_key))!!
        assertEquals(listOf("default banner", "default interstitial", "default video"), titles(units))
        // Ad units can be browsed only with the debug configuration switched on.
        assertTrue(!units.getPreference(0).isEnabled)

        units.getPreference(0).onPreferenceClickListener!!.onPreferenceClick(units.getPreference(0))
        shadowOf(Looper.getMainLooper()).idle()
        val unit = current() as AdUnitSettingsFragment
        val selectors = unit.findPreference<PreferenceCategory>(activity.getString(R.string.navidad_ad_unit_settings_ad_selectors_menu_key))!!
        assertEquals(listOf("waterfall"), titles(selectors))
        val stops = unit.findPreference<PreferenceCategory>(activity.getString(R.string.navidad_ad_unit_settings_stop_conditions_menu_key))!!
        assertEquals(listOf("storage full", "finite iteration"), titles(stops))

        selectors.getPreference(0).onPreferenceClickListener!!.onPreferenceClick(selectors.getPreference(0))
        shadowOf(Looper.getMainLooper()).idle()
        val providers = current() as ProviderListSettingsFragment
        val list = providers.findPreference<PreferenceCategory>(activity.getString(R.string.navidad_ad_selector_ad_selectors_menu_key))!!
        assertEquals(listOf("o7offline"), titles(list))
        assertEquals(
            "switch_preference_default_banner_waterfall_o7offline",
            list.getPreference(0).key,
        )

        // A provider switched off here is left out of the ad config that the debug build reads.
        (list.getPreference(0) as TwoStatePreference).isChecked = false
        val config = DebugRemoteConfigService(activity, shipped).getAdConfig(NavidAdConfig::class.java)
        assertEquals(listOf(0, 1, 1), config.adUnits.map { it.adSelectorConfigs.getValue("waterfall").adAdapterConfigs.size })
    }

    @Test
    fun keepsTheOpenedScreenAndItsBackStackWhenRecreated() {
        val settings = openControllerFromTheGame()
        fun current() = settings.get().supportFragmentManager.findFragmentById(android.R.id.content) as PreferenceFragmentCompat
        val units = current().findPreference<PreferenceCategory>(settings.get().getString(R.string.navidad_ad_settings_menu_key))!!
        units.getPreference(0).onPreferenceClickListener!!.onPreferenceClick(units.getPreference(0))
        shadowOf(Looper.getMainLooper()).idle()
        val selectors = current().findPreference<PreferenceCategory>(settings.get().getString(R.string.navidad_ad_unit_settings_ad_selectors_menu_key))!!
        selectors.getPreference(0).onPreferenceClickListener!!.onPreferenceClick(selectors.getPreference(0))
        shadowOf(Looper.getMainLooper()).idle()

        // A rotation re-creates the activity and its fragments: the providers screen stays open.
        settings.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        val providers = current() as ProviderListSettingsFragment
        val list = providers.findPreference<PreferenceCategory>(settings.get().getString(R.string.navidad_ad_selector_ad_selectors_menu_key))!!
        assertEquals(listOf("o7offline"), titles(list))

        // Back leads to the ad unit it was opened from.
        settings.get().supportFragmentManager.popBackStackImmediate()
        val unit = current() as AdUnitSettingsFragment
        val restoredSelectors = unit.findPreference<PreferenceCategory>(settings.get().getString(R.string.navidad_ad_unit_settings_ad_selectors_menu_key))!!
        assertEquals(listOf("waterfall"), titles(restoredSelectors))
    }
}
