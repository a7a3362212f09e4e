package com.ixtenix.inventory.navidad.o7.config

import F5.b_2
import Jp.z_2
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.CyneTraPayload
import jq.d_2
import java.lang.reflect.Constructor
import ml.E_2
import ml.M_2
import ml.S_2
import ml.q_2
import ml.w_2
import nl.e_2

/**
 * Reads and writes AdAdapterConfig using the short keys in options. toJson writes those same keys,
 * so its output reads back in.
 */
internal class AdAdapterConfigJsonAdapter(
    moshi: M_2
) : q_2<AdAdapterConfig>() {

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("AdAdapterConfig").append(')')
    }

    /**
     * Each key's position is the index matched by the when branches in fromJson. Reordering or
     * inserting keys means renumbering those branches and their mask bits.
     */
    private val options: b_2 = b_2.b(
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

    private val stringAdapter: q_2<String> = moshi.c(
        String::class.java,
        z_2.a,
        "adProviderId",
    )

    private val timeoutAdapter: q_2<d_2> = moshi.c(
        d_2::class.java,
        z_2.a,
        "bannerRefreshTimeout",
    )

    private val rtbPayloadAdapter: q_2<CyneTraPayload> = moshi.c(
        CyneTraPayload::class.java,
        z_2.a,
        "ext",
    )

    private val filterListAdapter: q_2<List<String>> = moshi.c(
        S_2.f(List::class.java, String::class.java),
        z_2.a,
        "filterList",
    )

    private val customAgeSettingsAdapter: q_2<Map<String, Map<String, String>>?> = moshi.c(
        S_2.f(
            Map::class.java,
            String::class.java,
            S_2.f(Map::class.java, String::class.java, String::class.java),
        ),
        z_2.a,
        "customAgeSettings",
    )

    private val booleanAdapter: q_2<Boolean> = moshi.c(
        Boolean::class.javaPrimitiveType!!,
        z_2.a,
        "isIba",
    )

    private val placementsAdapter: q_2<Map<String, String>?> = moshi.c(
        S_2.f(Map::class.java, String::class.java, String::class.java),
        z_2.a,
        "placements",
    )

    private val nullableStringAdapter: q_2<String?> = moshi.c(
        String::class.java,
        z_2.a,
        "priceTarget",
    )

    private val adapterTypeAdapter: q_2<AdAdapterType?> = moshi.c(
        AdAdapterType::class.java,
        z_2.a,
        "adapterType",
    )

    private val doubleAdapter: q_2<Double?> = moshi.c(
        Double::class.javaObjectType,
        z_2.a,
        "score",
    )

    private val integerAdapter: q_2<Int?> = moshi.c(
        Int::class.javaObjectType,
        z_2.a,
        "adExpiryIntervalSeconds",
    )

    /**
     * Caches the reflective lookup. A race can at worst do the lookup twice and store an equal
     * constructor.
     */
    @Volatile
    private var constructorRef: Constructor<AdAdapterConfig>? = null

    override fun fromJson(reader: w_2): AdAdapterConfig {
        // Bit i stands for constructor parameter i. A set bit makes the default-argument
        // constructor use the declared default, and a cleared bit means a value was read. ext and
        // adExpiryIntervalSeconds have no defaults, so bits 5 and 20 are never cleared.
        var mask: Int = -1

        reader.h()

        var adProviderId: String? = null
        var bannerRefreshTimeout: d_2? = null
        var bannerReloadTimeout: d_2? = null
        var adapterLoadTimeout: d_2? = null
        var adapterShowTimeout: d_2? = null
        var ext: CyneTraPayload? = null
        var factoryImplementation: String? = null
        var filterList: List<String>? = null
        var customAgeSettings: Map<String, Map<String, String>>? = null
        // This is only a placeholder. If iBA is absent, its bit stays set and the declared default
        // applies.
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
        // This false is not the effective default. When active is absent, its bit stays set and
        // the constructor's default true applies.
        var active: Boolean? = false
        var adExpiryIntervalSeconds: Int? = null
        var adjustmentFactor: Double? = null

        while (reader.n()) {
            when (reader.P(options)) {
                -1 -> {
                    reader.R()
                    reader.V()
                }
                0 -> {
                    // Non-null fields throw on an explicit JSON null instead of falling back to
                    // their default.
                    adProviderId = stringAdapter.fromJson(reader)
                        ?: throw e_2.l("adProviderId", "aPI", reader)

                    mask = mask and 1.inv().toInt()
                }
                1 -> {
                    // For nullable fields an explicit null still clears the bit, so null replaces
                    // the default. For example, "p": null yields placements null, not an empty
                    // map.
                    bannerRefreshTimeout = timeoutAdapter.fromJson(reader)
                    mask = mask and 2.inv().toInt()
                }
                2 -> {
                    bannerReloadTimeout = timeoutAdapter.fromJson(reader)
                    mask = mask and 4.inv().toInt()
                }
                3 -> {
                    adapterLoadTimeout = timeoutAdapter.fromJson(reader)
                    mask = mask and 8.inv().toInt()
                }
                4 -> {
                    adapterShowTimeout = timeoutAdapter.fromJson(reader)
                    mask = mask and 16.inv().toInt()
                }
                5 -> {
                    // ext has no default, so no bit is cleared, and it stays null when the key is
                    // absent.
                    ext = rtbPayloadAdapter.fromJson(reader)
                }
                6 -> {
                    factoryImplementation = stringAdapter.fromJson(reader)
                        ?: throw e_2.l("factoryImplementation", "fI", reader)

                    mask = mask and 64.inv().toInt()
                }
                7 -> {
                    filterList = filterListAdapter.fromJson(reader)
                        ?: throw e_2.l("filterList", "fLs", reader)

                    mask = mask and 128.inv().toInt()
                }
                8 -> {
                    customAgeSettings = customAgeSettingsAdapter.fromJson(reader)
                    mask = mask and 256.inv().toInt()
                }
                9 -> {
                    isIba = booleanAdapter.fromJson(reader)
                        ?: throw e_2.l("isIba", "iBA", reader)

                    mask = mask and 512.inv().toInt()
                }
                10 -> {
                    placements = placementsAdapter.fromJson(reader)
                    mask = mask and 1024.inv().toInt()
                }
                11 -> {
                    priceTarget = nullableStringAdapter.fromJson(reader)
                    mask = mask and 2048.inv().toInt()
                }
                12 -> {
                    creativeContentType = nullableStringAdapter.fromJson(reader)
                    mask = mask and 4096.inv().toInt()
                }
                13 -> {
                    sdkId = stringAdapter.fromJson(reader)
                        ?: throw e_2.l("sdkId", "sI", reader)

                    mask = mask and 8192.inv().toInt()
                }
                14 -> {
                    dataSharingAllowed = booleanAdapter.fromJson(reader)
                        ?: throw e_2.l("dataSharingAllowed", "aDS", reader)

                    mask = mask and 16384.inv().toInt()
                }
                15 -> {
                    adapterType = adapterTypeAdapter.fromJson(reader)
                    mask = mask and (32768).inv().toInt()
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
                        ?: throw e_2.l("active", "active", reader)

                    mask = mask and (524288).inv()
                }
                20 -> {
                    // Like ext, this field has no default, so the mask is not changed.
                    adExpiryIntervalSeconds = integerAdapter.fromJson(reader)
                }
                21 -> {
                    adjustmentFactor = doubleAdapter.fromJson(reader)
                    mask = mask and (2097152).inv()
                }
            }
        }

        reader.l()

        // -3145696 is -1 with the bit of every defaulted field cleared (31 + 1048512 + 2097152 =
        // 3145695). This path therefore runs only when every defaulted key was present, and the
        // plain constructor is called without reflection.
        if (mask == (-3145696).toInt()) {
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

        // These types must match the primary constructor's parameters in order, followed by the
        // Int mask and the trailing marker type. Any change to the data class fields must be
        // mirrored here and in the newInstance arguments.
        @Suppress("UNCHECKED_CAST")
        val localConstructor: Constructor<AdAdapterConfig> = constructorRef
            ?: AdAdapterConfig::class.java.getDeclaredConstructor(
                String::class.java,
                d_2::class.java,
                d_2::class.java,
                d_2::class.java,
                d_2::class.java,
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
                e_2.c,
            ).also { constructorRef = it }

        // Arguments whose bit is still set are replaced by the declared defaults, so the
        // placeholder locals never reach the object. The final null fills the marker parameter.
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
        writer: E_2,
        value_: AdAdapterConfig?
    ) {
        // Only non-null configs can be written. A nullable value fails here unless the adapter is
        // wrapped as the message says.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.h()
        // Each key written must equal its entry in options, otherwise fromJson cannot match it
        // when reading the output back.
        writer.p("aPI")
        stringAdapter.toJson(writer, value_.adProviderId)
        writer.p("bRFIS")
        timeoutAdapter.toJson(writer, value_.bannerRefreshTimeout)
        writer.p("bRIS")
        timeoutAdapter.toJson(writer, value_.bannerReloadTimeout)
        writer.p("aLTS")
        timeoutAdapter.toJson(writer, value_.adapterLoadTimeout)
        writer.p("aSTS")
        timeoutAdapter.toJson(writer, value_.adapterShowTimeout)
        writer.p("ext")
        rtbPayloadAdapter.toJson(writer, value_.ext)
        writer.p("fI")
        stringAdapter.toJson(writer, value_.factoryImplementation)
        writer.p("fLs")
        filterListAdapter.toJson(writer, value_.filterList)
        writer.p("fLPs")
        customAgeSettingsAdapter.toJson(writer, value_.customAgeSettings)
        writer.p("iBA")
        booleanAdapter.toJson(writer, value_.isIba)
        writer.p("p")
        placementsAdapter.toJson(writer, value_.placements)
        writer.p("pT")
        nullableStringAdapter.toJson(writer, value_.priceTarget)
        writer.p("cCT")
        nullableStringAdapter.toJson(writer, value_.creativeContentType)
        writer.p("sI")
        stringAdapter.toJson(writer, value_.sdkId)
        writer.p("aDS")
        booleanAdapter.toJson(writer, value_.dataSharingAllowed)
        writer.p("aT")
        adapterTypeAdapter.toJson(writer, value_.adapterType)
        writer.p("s")
        doubleAdapter.toJson(writer, value_.score)
        writer.p("eC")
        doubleAdapter.toJson(writer, value_.expectedCPM)
        writer.p("tMAF")
        doubleAdapter.toJson(writer, value_.tailMediationAdjustmentFactor)
        writer.p("active")
        booleanAdapter.toJson(writer, value_.active)
        writer.p("aEIS")
        integerAdapter.toJson(writer, value_.adExpiryIntervalSeconds)
        writer.p("aF")
        doubleAdapter.toJson(writer, value_.adjustmentFactor)
        writer.m()
    }
}
