package com.ixtenix.inventory.navidad

import org.robolectric.RuntimeEnvironment
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.api.o7.RemoteConfigService
import com.ixtenix.inventory.navidad.core.AdSelectors
import com.ixtenix.inventory.navidad.o7.AdConfigTranslator
import com.ixtenix.inventory.navidad.o7.config.NavidAdConfig
import org.codehaus.jackson.map.ObjectMapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The shipped ad config, read the way the remote config service reads a saved one. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AdConfigTest {
    private val mapper = ObjectMapper()

    private fun parse(json: String): NavidAdConfig = mapper.convertValue(mapper.readTree(json), NavidAdConfig::class.java)

    private fun translator(config: NavidAdConfig) = AdConfigTranslator(object : RemoteConfigService {
        @Suppress("UNCHECKED_CAST")
        override fun <T> getAdConfig(configType: Class<T>): T = config as T
        override fun <T> deserializeJsonString(json: String, valueType: Class<T>): T = throw UnsupportedOperationException()
        override fun <T> parseMapToClass(map: Map<String, *>, valueType: Class<T>): T = throw UnsupportedOperationException()
        override fun serializeJavaObjectAsString(`object`: Any): String = throw UnsupportedOperationException()
    })

    @Test
    fun shippedConfigGivesEachDefaultUnitItsWaterfall() {
        val context = RuntimeEnvironment.getApplication()
        val json = context.assets.open("navidad/ad_config.json").bufferedReader().readText()
        val translator = translator(parse(json))

        // Rewarded ads are "default_video" in the config.
        assertEquals("default_video", translator.getAdUnitConfig(AdUnits.DEFAULT_REWARDED).id)
        val banner = translator.getAdSelectorConfig(AdUnits.DEFAULT_BANNER, AdSelectors.BANNER_WATERFALL)
        assertEquals(60, banner.selectorTimeoutSecs)
        assertEquals(listOf("STORAGE_FULL", "FINITE_ITERATION"), banner.stopConditions)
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
    fun missingKeysKeepDefaults() {
        assertTrue(parse("{}").adUnits.isEmpty())
        val unit = parse(
            """{"nAC":{"aUs":[{"i":"default_interstitial","aSCs":[{"i":"waterfall","sCs":[],"aACs":[
               {"aPI":"x","p":{"appId":123},"ext":{"aRT":7,"t":true}}]}]}]}}"""
        ).adUnits.single()
        val selector = unit.adSelectorConfigs.getValue("waterfall")
        assertEquals(300, selector.selectorTimeoutSecs)
        assertEquals("DEFAULT", unit.displayStrategyConfig.id)
        val adapter = selector.adAdapterConfigs.single()
        // A numeric placement value is not text, so it is kept as null.
        assertTrue(adapter.placement.containsKey("appId"))
        assertNull(adapter.placement["appId"])
        assertEquals(mapOf("adRequestTimeout" to 7, "testMode" to true), adapter.ext)
    }
}
