/*
 * Reads and writes AdAdapterConfig as JSON objects with short keys, such as "aPI" for
 * adProviderId, using one delegate adapter per value type taken from the given Moshi instance.
 * fromJson walks the object key by key. It stores each value in a local and clears that property's
 * bit in an int mask. Once the object closes, the mask decides between calling the primary
 * constructor directly and calling the Kotlin default-argument constructor, which fills in the
 * properties that were absent. That reflective constructor is looked up once and then cached.
 * toJson writes the same keys in the same order as the options table.
 */
package com.ixtenix.inventory.navidad.o7.config

import com.ixtenix.inventory.navidad.adapters.rtb.payloads.CyneTraPayload
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.time.Duration

internal class AdAdapterConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AdAdapterConfig>() {

    /**
     * The capacity 37 is the exact length of the result: 21 characters for
     * "GeneratedJsonAdapter(", 15 for "AdAdapterConfig" and 1 for ")".
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("AdAdapterConfig").append(')')
    }

    /**
     * The position of each name is the index that selectName returns in fromJson, and index i owns
     * mask bit 1 shl i. Reordering this list therefore means renumbering the when branches and
     * their mask constants too. Note that "fLPs" carries customAgeSettings.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "aPI",
        "bRFIS",
        "bRIS",
        "aLTS",
        "aSTS",
        "ext",
        "fI",
        "fLs",
        "fLPs",
        "iBA",
        "p",
        "pT",
        "cCT",
        "sI",
        "aDS",
        "aT",
        "s",
        "eC",
        "tMAF",
        "active",
        "aEIS",
        "aF",
    )

    /**
     * The string argument only names the property in messages; this one adapter is shared by
     * adProviderId, factoryImplementation and sdkId.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "adProviderId",
    )

    /**
     * moshi.adapter throws when no adapter can be produced for a type. The Moshi passed in must
     * therefore handle Duration, CyneTraPayload and AdAdapterType, or building this adapter fails
     * before any parsing.
     */
    private val timeoutAdapter: JsonAdapter<Duration> = moshi.adapter(
        Duration::class.java,
        emptySet(),
        "bannerRefreshTimeout",
    )

    private val rtbPayloadAdapter: JsonAdapter<CyneTraPayload> = moshi.adapter(
        CyneTraPayload::class.java,
        emptySet(),
        "ext",
    )

    private val filterListAdapter: JsonAdapter<List<String>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(),
        "filterList",
    )

    private val customAgeSettingsAdapter: JsonAdapter<Map<String, Map<String, String>>?> = moshi.adapter(
        Types.newParameterizedType(
            Map::class.java,
            String::class.java,
            Types.newParameterizedType(Map::class.java, String::class.java, String::class.java),
        ),
        emptySet(),
        "customAgeSettings",
    )

    /**
     * Uses the primitive boolean type and is shared by isIba, dataSharingAllowed and active.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.javaPrimitiveType!!,
        emptySet(),
        "isIba",
    )

    private val placementsAdapter: JsonAdapter<Map<String, String>?> = moshi.adapter(
        Types.newParameterizedType(Map::class.java, String::class.java, String::class.java),
        emptySet(),
        "placements",
    )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "priceTarget",
    )

    private val adapterTypeAdapter: JsonAdapter<AdAdapterType?> = moshi.adapter(
        AdAdapterType::class.java,
        emptySet(),
        "adapterType",
    )

    /**
     * Uses the boxed Double type so JSON nulls can come through; shared by score, expectedCPM,
     * tailMediationAdjustmentFactor and adjustmentFactor.
     */
    private val doubleAdapter: JsonAdapter<Double?> = moshi.adapter(
        Double::class.javaObjectType,
        emptySet(),
        "score",
    )

    private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "adExpiryIntervalSeconds",
    )

    /**
     * Two threads parsing at the same time may both look the constructor up; each stores the same
     * constructor, so the later write changes nothing.
     */
    @Volatile
    private var constructorRef: Constructor<AdAdapterConfig>? = null

    override fun fromJson(reader: JsonReader): AdAdapterConfig {
        // Starts with every bit set, so every property counts as absent until its key is read.
        var mask: Int = -1

        reader.beginObject()

        var adProviderId: String? = null
        var bannerRefreshTimeout: Duration? = null
        var bannerReloadTimeout: Duration? = null
        var adapterLoadTimeout: Duration? = null
        var adapterShowTimeout: Duration? = null
        var ext: CyneTraPayload? = null
        var factoryImplementation: String? = null
        var filterList: List<String>? = null
        var customAgeSettings: Map<String, Map<String, String>>? = null
        // These initial values are only placeholders. If the key never appears, its bit stays set
        // and the constructor substitutes the declared default instead, so a missing "active" ends
        // up true even though the local starts as false.
        var isIba: Boolean? = false
        var placements: Map<String, String>? = null
        var priceTarget: String? = null
        var creativeContentType: String? = null
        var sdkId: String? = null
        var dataSharingAllowed: Boolean? = false
        var adapterType: AdAdapterType? = null
        var score: Double? = null
        var expectedCPM: Double? = null
        var tailMediationAdjustmentFactor: Double? = null
        var active: Boolean? = false
        var adExpiryIntervalSeconds: Int? = null
        var adjustmentFactor: Double? = null

        while (reader.hasNext()) {
            // selectName matches the current key against options and returns its index, or -1 for
            // a name not in the table.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed together with their values, so extra keys in the
                    // input are ignored rather than rejected.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for a non-nullable property fails the whole parse with a
                    // JsonDataException that names both the property and its JSON key.
                    adProviderId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("adProviderId", "aPI", reader)

                    mask = mask and 1.inv()
                }
                1 -> {
                    bannerRefreshTimeout = timeoutAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }
                2 -> {
                    bannerReloadTimeout = timeoutAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }
                3 -> {
                    adapterLoadTimeout = timeoutAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
                4 -> {
                    adapterShowTimeout = timeoutAdapter.fromJson(reader)
                    mask = mask and 16.inv()
                }
                5 -> {
                    // ext clears no bit because its constructor parameter has no default; when the
                    // key is missing, null is passed, which the property accepts.
                    ext = rtbPayloadAdapter.fromJson(reader)
                }
                6 -> {
                    factoryImplementation = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("factoryImplementation", "fI", reader)

                    mask = mask and 64.inv()
                }
                7 -> {
                    filterList = filterListAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("filterList", "fLs", reader)

                    mask = mask and 128.inv()
                }
                8 -> {
                    customAgeSettings = customAgeSettingsAdapter.fromJson(reader)
                    mask = mask and 256.inv()
                }
                9 -> {
                    isIba = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("isIba", "iBA", reader)

                    mask = mask and 512.inv()
                }
                10 -> {
                    // Nullable properties clear their bit even when the value is an explicit null.
                    // For example, "p": null yields null placements, not the empty-map default.
                    placements = placementsAdapter.fromJson(reader)
                    mask = mask and 1024.inv()
                }
                11 -> {
                    priceTarget = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2048.inv()
                }
                12 -> {
                    creativeContentType = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4096.inv()
                }
                13 -> {
                    sdkId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("sdkId", "sI", reader)

                    mask = mask and 8192.inv()
                }
                14 -> {
                    dataSharingAllowed = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("dataSharingAllowed", "aDS", reader)

                    mask = mask and 16384.inv()
                }
                15 -> {
                    adapterType = adapterTypeAdapter.fromJson(reader)
                    mask = mask and (32768).inv()
                }
                16 -> {
                    score = doubleAdapter.fromJson(reader)
                    mask = mask and (65536).inv()
                }
                17 -> {
                    expectedCPM = doubleAdapter.fromJson(reader)
                    mask = mask and (131072).inv()
                }
                18 -> {
                    tailMediationAdjustmentFactor = doubleAdapter.fromJson(reader)
                    mask = mask and (262144).inv()
                }
                19 -> {
                    active = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("active", "active", reader)

                    mask = mask and (524288).inv()
                }
                20 -> {
                    // Like ext, adExpiryIntervalSeconds has no default, so bit 1048576 is never
                    // cleared and a missing key simply leaves null.
                    adExpiryIntervalSeconds = integerAdapter.fromJson(reader)
                }
                21 -> {
                    adjustmentFactor = doubleAdapter.fromJson(reader)
                    mask = mask and (2097152).inv()
                }
            }
        }

        reader.endObject()

        // Bits 0 to 21 belong to the 22 properties, but bits 5 (ext) and 20 (aEIS) are never
        // cleared. The sum of all 22 bits is 4194303; removing 32 and 1048576 leaves 3145695, and
        // -1 with those bits cleared is -1 - 3145695 = -3145696. Equality therefore means every
        // defaulted property was present, so no defaults are needed and the casts and !! below
        // cannot fail.
        if (mask == -3145696) {
            return AdAdapterConfig(
                adProviderId = adProviderId as String,
                bannerRefreshTimeout = bannerRefreshTimeout,
                bannerReloadTimeout = bannerReloadTimeout,
                adapterLoadTimeout = adapterLoadTimeout,
                adapterShowTimeout = adapterShowTimeout,
                ext = ext,
                factoryImplementation = factoryImplementation as String,
                filterList = filterList as List<String>,
                customAgeSettings = customAgeSettings,
                isIba = isIba!!,
                placements = placements,
                priceTarget = priceTarget,
                creativeContentType = creativeContentType,
                sdkId = sdkId as String,
                dataSharingAllowed = dataSharingAllowed!!,
                adapterType = adapterType,
                score = score,
                expectedCPM = expectedCPM,
                tailMediationAdjustmentFactor = tailMediationAdjustmentFactor,
                active = active!!,
                adExpiryIntervalSeconds = adExpiryIntervalSeconds,
                adjustmentFactor = adjustmentFactor,
            )
        }

        // The parameter list is the 22 property types followed by the int mask and the
        // DefaultConstructorMarker. The three Boolean properties must use the primitive class, or
        // the lookup throws NoSuchMethodException.
        @Suppress("UNCHECKED_CAST")
        val localConstructor: Constructor<AdAdapterConfig> = constructorRef
            ?: AdAdapterConfig::class.java.getDeclaredConstructor(
                String::class.java,
                Duration::class.java,
                Duration::class.java,
                Duration::class.java,
                Duration::class.java,
                CyneTraPayload::class.java,
                String::class.java,
                List::class.java,
                Map::class.java,
                Boolean::class.javaPrimitiveType,
                Map::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Boolean::class.javaPrimitiveType,
                AdAdapterType::class.java,
                Double::class.javaObjectType,
                Double::class.javaObjectType,
                Double::class.javaObjectType,
                Boolean::class.javaPrimitiveType,
                Int::class.javaObjectType,
                Double::class.javaObjectType,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it }

        // Each bit still set in mask tells the synthetic constructor to use that property's
        // declared default; the trailing null fills the marker slot. For example, input without
        // "active" leaves bit 524288 set, so active becomes true.
        return localConstructor.newInstance(
            adProviderId,
            bannerRefreshTimeout,
            bannerReloadTimeout,
            adapterLoadTimeout,
            adapterShowTimeout,
            ext,
            factoryImplementation,
            filterList,
            customAgeSettings,
            isIba,
            placements,
            priceTarget,
            creativeContentType,
            sdkId,
            dataSharingAllowed,
            adapterType,
            score,
            expectedCPM,
            tailMediationAdjustmentFactor,
            active,
            adExpiryIntervalSeconds,
            adjustmentFactor,
            mask,
            null,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: AdAdapterConfig?
    ) {
        // Only non-null values are accepted; callers that need to write a null config must wrap
        // this adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Every property is written under the same key that fromJson reads, so the output parses
        // back to an equal config. Whether null-valued keys actually appear depends on the
        // writer's serializeNulls setting.
        writer.beginObject()
        writer.name("aPI")
        stringAdapter.toJson(writer, value_.adProviderId)
        writer.name("bRFIS")
        timeoutAdapter.toJson(writer, value_.bannerRefreshTimeout)
        writer.name("bRIS")
        timeoutAdapter.toJson(writer, value_.bannerReloadTimeout)
        writer.name("aLTS")
        timeoutAdapter.toJson(writer, value_.adapterLoadTimeout)
        writer.name("aSTS")
        timeoutAdapter.toJson(writer, value_.adapterShowTimeout)
        writer.name("ext")
        rtbPayloadAdapter.toJson(writer, value_.ext)
        writer.name("fI")
        stringAdapter.toJson(writer, value_.factoryImplementation)
        writer.name("fLs")
        filterListAdapter.toJson(writer, value_.filterList)
        writer.name("fLPs")
        customAgeSettingsAdapter.toJson(writer, value_.customAgeSettings)
        writer.name("iBA")
        booleanAdapter.toJson(writer, value_.isIba)
        writer.name("p")
        placementsAdapter.toJson(writer, value_.placements)
        writer.name("pT")
        nullableStringAdapter.toJson(writer, value_.priceTarget)
        writer.name("cCT")
        nullableStringAdapter.toJson(writer, value_.creativeContentType)
        writer.name("sI")
        stringAdapter.toJson(writer, value_.sdkId)
        writer.name("aDS")
        booleanAdapter.toJson(writer, value_.dataSharingAllowed)
        writer.name("aT")
        adapterTypeAdapter.toJson(writer, value_.adapterType)
        writer.name("s")
        doubleAdapter.toJson(writer, value_.score)
        writer.name("eC")
        doubleAdapter.toJson(writer, value_.expectedCPM)
        writer.name("tMAF")
        doubleAdapter.toJson(writer, value_.tailMediationAdjustmentFactor)
        writer.name("active")
        booleanAdapter.toJson(writer, value_.active)
        writer.name("aEIS")
        integerAdapter.toJson(writer, value_.adExpiryIntervalSeconds)
        writer.name("aF")
        doubleAdapter.toJson(writer, value_.adjustmentFactor)
        writer.endObject()
    }
}
