/*
 * Reads and writes AdSelectorConfig as a JSON object with short keys, using one Moshi adapter per
 * nested type. fromJson reads each key once into a local and records in a bit mask which of the
 * first eight constructor parameters appeared. If all eight appeared it calls the constructor
 * directly; otherwise it calls the Kotlin synthetic defaults constructor, which is found by
 * reflection once and cached in constructorRef. toJson writes the same eight keys, so the four
 * @Transient properties are never read or written.
 */
package com.ixtenix.inventory.navidad.o7.config

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.time.Duration

internal class AdSelectorConfigJsonAdapter(moshi: Moshi) : JsonAdapter<AdSelectorConfig>() {
    /**
     * One Duration adapter serves all four duration keys: sTS, aLTS, bRIS and bRFIS.
     */
    private val selectorTimeoutKotlinInterlopAdapter: JsonAdapter<Duration?> = moshi.adapter(
        Duration::class.java,
        emptySet(),
        "selectorTimeout",
    )
    /**
     * selectName returns a key's index in this list, and both the when branches in fromJson and
     * their mask bits are numbered by it, so adding or reordering keys means renumbering both.
     */
    private val options = JsonReader.Options.of(
        "aACs",
        "bC",
        "i",
        "sCs",
        "sTS",
        "aLTS",
        "bRIS",
        "bRFIS",
    )
    private val nullableListOfNullableAdAdapterConfigAdapter =
        moshi.adapter<List<AdAdapterConfig>?>(
            Types.newParameterizedType(
                List::class.java,
                AdAdapterConfig::class.java,
            ),
            emptySet(),
            "adAdapterConfig",
        )
    private val nullableBlockConfigurationAdapter =
        moshi.adapter<BlockConfiguration?>(BlockConfiguration::class.java, emptySet(), "blockConfiguration")
    private val nullableStringAdapter =
        moshi.adapter<String>(String::class.java, emptySet(), "displayName")
    private val nullableListOfNullableStopConditionAdapter =
        moshi.adapter<List<StopCondition>?>(
            Types.newParameterizedType(
                List::class.java,
                StopCondition::class.java,
            ),
            emptySet(),
            "stopConditions",
        )

    override fun fromJson(reader: JsonReader): AdSelectorConfig {
        var adAdapterConfigs: List<AdAdapterConfig>? = null
        var blockConfiguration: BlockConfiguration? = null
        var displayName: String? = null
        var stopConditions: List<StopCondition>? = null
        var selectorTimeout: Duration? = null
        var adapterLoadTimeout: Duration? = null
        var bannerReloadInterval: Duration? = null
        var bannerRefreshInterval: Duration? = null
        // All 32 bits start set, and branch n clears bit n; for example, JSON holding only i and
        // sTS clears bits 2 and 4, leaving 0xffffffeb.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unrecognized key is consumed together with its value, so the loop goes on
                    // to the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null here throws through Util.unexpectedNull, naming both
                    // the property and the key, instead of falling back to the empty list; the i
                    // and sCs keys behave the same way.
                    adAdapterConfigs = nullableListOfNullableAdAdapterConfigAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "adAdapterConfig",
                            "aACs",
                            reader,
                        )
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    blockConfiguration = nullableBlockConfigurationAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    displayName = nullableStringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "displayName",
                            "i",
                            reader,
                        )
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    stopConditions =
                        nullableListOfNullableStopConditionAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "stopConditions",
                                "sCs",
                                reader,
                            )
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    // A JSON null for sTS is kept: bit 4 is cleared, so selectorTimeout becomes
                    // null instead of 300 seconds, and selectorTimeoutSeconds then falls back to
                    // SELECTOR_TIMEOUT. The other three duration keys behave the same way.
                    selectorTimeout = selectorTimeoutKotlinInterlopAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    adapterLoadTimeout = selectorTimeoutKotlinInterlopAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    bannerReloadInterval = selectorTimeoutKotlinInterlopAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    bannerRefreshInterval = selectorTimeoutKotlinInterlopAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
            }
        }
        reader.endObject()
        // 0xffffff00 means bits 0 to 7 were all cleared, so all eight keys were present; the
        // ordinary constructor then gives the transient properties their defaults.
        return if (mask0 == 0xffffff00.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            AdSelectorConfig(
                adAdapterConfig = adAdapterConfigs!!,
                blockConfiguration = blockConfiguration,
                displayName = displayName!!,
                stopConditions = stopConditions!!,
                selectorTimeout = selectorTimeout,
                adapterLoadTimeout = adapterLoadTimeout,
                bannerReloadInterval = bannerReloadInterval,
                bannerRefreshInterval = bannerRefreshInterval,
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<AdSelectorConfig> = this.constructorRef ?:
                AdSelectorConfig::class.java.getDeclaredConstructor(
                    List::class.java,
                    BlockConfiguration::class.javaObjectType,
                    String::class.java,
                    List::class.java,
                    Duration::class.java,
                    Duration::class.java,
                    Duration::class.java,
                    Duration::class.java,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Duration::class.java,
                    Duration::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also {
                    // The lookup runs only while constructorRef is null. The parameter types must
                    // follow AdSelectorConfig's constructor order, then one Int mask and the
                    // marker, so changing that class's properties means updating this list.
                    this.constructorRef = it
                }
            // Bits 8 to 11 are never cleared, so the constructor ignores the 0, 0, null, null
            // passed for maxIteration, maxStorageSize, waterfallPause and
            // adapterExtendedLoadTimeout and uses their declared defaults. Any other bit that is
            // still set does the same for its absent key.
            localConstructor.newInstance(
                adAdapterConfigs,
                blockConfiguration,
                displayName,
                stopConditions,
                selectorTimeout,
                adapterLoadTimeout,
                bannerReloadInterval,
                bannerRefreshInterval,
                0,
                0,
                null,
                null,
                mask0,
                /* DefaultConstructorMarker */ null,
            )
        }
    }

    override fun toJson(
        writer: JsonWriter,
        value: AdSelectorConfig?,
    ) {
        // Callers that need to write a null config must wrap this adapter with nullSafe.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // The keys written match the names in options, so fromJson can read this output back, but
        // the @Transient properties come back as their defaults.
        writer.name("aACs")
        nullableListOfNullableAdAdapterConfigAdapter.toJson(writer, value.adAdapterConfig)
        writer.name("bC")
        nullableBlockConfigurationAdapter.toJson(writer, value.blockConfiguration)
        writer.name("i")
        nullableStringAdapter.toJson(writer, value.displayName)
        writer.name("sCs")
        nullableListOfNullableStopConditionAdapter.toJson(writer, value.stopConditions)
        writer.name("sTS")
        selectorTimeoutKotlinInterlopAdapter.toJson(writer, value.selectorTimeout)
        writer.name("aLTS")
        selectorTimeoutKotlinInterlopAdapter.toJson(writer, value.adapterLoadTimeout)
        writer.name("bRIS")
        selectorTimeoutKotlinInterlopAdapter.toJson(writer, value.bannerReloadInterval)
        writer.name("bRFIS")
        selectorTimeoutKotlinInterlopAdapter.toJson(writer, value.bannerRefreshInterval)
        writer.endObject()
    }

    /**
     * Volatile, so a constructor cached by one thread is seen by others; if two threads race, the
     * reflective lookup is just done twice.
     */
    @Volatile
    private var constructorRef: Constructor<AdSelectorConfig>? = null

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(")
        append("AdSelectorConfig")
        append(')')
    }
}
