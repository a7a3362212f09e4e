/*
 * Checks how ad config JSON becomes NavidAdConfig objects, either written into the app's files
 * directory and read back through RemoteConfigServiceNativeImpl, or parsed directly with a Jackson
 * ObjectMapper. The save helper strips newlines and sets each file's modification time, and
 * theNewerSavedConfigWins depends on that time: the service returns whichever saved file is newer.
 * AdConfigTranslator sits on top of the service and looks up one unit or one selector of the saved
 * config by its AdUnits and AdSelectors values.
 */
package com.ixtenix.inventory.navidad

import org.robolectric.RuntimeEnvironment
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.bridge.services.RemoteConfigServiceNativeImpl
import com.ixtenix.inventory.navidad.core.AdSelectors
import com.ixtenix.inventory.navidad.o7.AdConfigTranslator
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig
import org.codehaus.jackson.map.ObjectMapper
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The ad config: the shipped one, read the way the remote config service reads a saved one. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AdConfigTest {
    private val mapper = ObjectMapper()

    /**
     * Parses in two steps, text to a JsonNode tree and then the tree to NavidAdConfig, so
     * NavidAdConfig's own mapping decides what each key becomes and what an absent key is left as.
     */
    private fun parse(json: String): NavidAdConfig = mapper.convertValue(mapper.readTree(json), NavidAdConfig::class.java)

    private val context = RuntimeEnvironment.getApplication()
    /**
     * The shipped asset is read whole as text once per test instance and saved by the tests that
     * need it.
     */
    private val shipped = context.assets.open("navidad/ad_config.json").bufferedReader().readText()

    /** Saves an ad config the way the grid download leaves it, under the given name and time. */
    private fun save(name: String, json: String, modified: Long) =
        File(context.filesDir, "$name.data").apply { writeText(json.replace("\n", "")) }.setLastModified(modified)

    @Test
    fun shippedConfigGivesEachDefaultUnitItsWaterfall() {
        // Only this one file is saved here, so the translator built next reads the shipped config;
        // the time matters only when it is compared with another saved file.
        save("jsonResponse", shipped, 1_000_000L)
        val translator = AdConfigTranslator(RemoteConfigServiceNativeImpl(context))

        // Rewarded ads are "default_video" in the config.
        assertEquals("default_video", translator.getAdUnitConfig(AdUnits.DEFAULT_REWARDED).id)
        // The selector config is found by unit and selector together; the retry interval asserted
        // below belongs to the unit's display strategy instead.
        val banner = translator.getAdSelectorConfig(AdUnits.DEFAULT_BANNER, AdSelectors.BANNER_WATERFALL)
        assertEquals(60, banner.selectorTimeoutSecs)
        assertEquals(listOf("STORAGE_FULL", "FINITE_ITERATION"), banner.stopConditions)
        // single() also asserts that the banner waterfall holds exactly one adapter.
        val adapter = banner.adAdapterConfigs.single()
        assertEquals("o7offline", adapter.adProviderId)
        assertEquals(listOf("CONNECTION_FILTER"), adapter.filterList)
        assertEquals("offline", adapter.placement["placement"])
        assertEquals(5, adapter.adapterLoadTimeoutSecs)
        assertEquals(60, translator.getAdUnitConfig(AdUnits.DEFAULT_BANNER).displayStrategyConfig.bannerRetryLoadIntervalSecs)
        // No game-wall unit is configured.
        assertNull(translator.getAdUnitConfig(AdUnits.DEFAULT_NATIVE))
    }

    @Test
    fun theNewerSavedConfigWins() {
        // jsonResponse is saved as newer (2,000,000) than periodicAdResponse (1,000,000), so the
        // first read gives the shipped config's three units.
        save("jsonResponse", shipped, 2_000_000L)
        save("periodicAdResponse", """{"nAC":{"aUs":[]}}""", 1_000_000L)
        val service = RemoteConfigServiceNativeImpl(context)
        assertEquals(3, service.getAdConfig(NavidAdConfig::class.java).adUnits.size)
        // Making periodicAdResponse the newer file switches the same service instance to its empty
        // unit list, so the service compares the files on each read, not once when it is built.
        File(context.filesDir, "periodicAdResponse.data").setLastModified(3_000_000L)
        assertTrue(service.getAdConfig(NavidAdConfig::class.java).adUnits.isEmpty())
    }

    @Test
    fun missingKeysKeepDefaults() {
        // An empty object still gives an empty unit list, not null.
        assertTrue(parse("{}").adUnits.isEmpty())
        val unit = parse(
            """{"nAC":{"aUs":[{"i":"default_interstitial","aSCs":[{"i":"waterfall","sCs":[],"aACs":[
               {"aPI":"x","p":{"appId":123},"ext":{"aRT":7,"t":true}}]}]}]}}"""
        ).adUnits.single()
        // getValue throws when the key is absent, so this also checks that the selector is keyed
        // by its "i" value.
        val selector = unit.adSelectorConfigs.getValue("waterfall")
        // 300 is the value when the selector gives no timeout, against 60 in the shipped banner
        // waterfall.
        assertEquals(300, selector.selectorTimeoutSecs)
        assertEquals("DEFAULT", unit.displayStrategyConfig.id)
        val adapter = selector.adAdapterConfigs.single()
        // A numeric placement value is not text, so it is kept as null.
        assertTrue(adapter.placement.containsKey("appId"))
        assertNull(adapter.placement["appId"])
        // The ext keys "aRT" and "t" come out under the longer names asserted here, with their
        // number and boolean values kept.
        assertEquals(mapOf("adRequestTimeout" to 7, "testMode" to true), adapter.ext)
    }
}
