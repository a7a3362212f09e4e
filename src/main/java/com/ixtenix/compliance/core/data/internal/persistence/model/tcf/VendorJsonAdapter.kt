/*
 * Converts between JSON objects and Vendor values with Moshi, reading seventeen known keys and
 * writing them back in a fixed order. Each key has a position in one shared options table, and
 * reading picks the matching per-type adapter by that position, so the table order and the when
 * branches must stay aligned. While reading, a bitmask records which defaultable properties were
 * seen. When the object ends, a mask showing all of them were seen leads to a plain constructor
 * call. Otherwise a cached reflective constructor receives the mask so Vendor can fill in its own
 * defaults.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model.tcf

import moshi.JsonAdapter
import moshi.JsonReader
import moshi.JsonWriter
import moshi.Moshi
import moshi.Types
import util.Util
import java.lang.reflect.Constructor

/**
 * The Moshi instance is used only while the properties below are initialised to resolve child
 * adapters; it is a constructor parameter, not a stored property, so the adapter keeps no
 * reference to it.
 */
class VendorJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Vendor>() {
    /**
     * A key's position in this list is the index selectName returns, so "id" yields 0 and
     * "deviceStorageDisclosureUrl" yields 16. Inserting or reordering a name shifts every later
     * branch in fromJson and the mask bit tied to it.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id",
            "name",
            "purposes",
            "legIntPurposes",
            "flexiblePurposes",
            "specialPurposes",
            "features",
            "specialFeatures",
            "overflow",
            "cookieMaxAgeSeconds",
            "usesCookies",
            "cookieRefresh",
            "usesNonCookieAccess",
            "dataRetention",
            "urls",
            "dataDeclaration",
            "deviceStorageDisclosureUrl",
        )

    private val idAdapter: JsonAdapter<Int> =
        moshi.adapter(
            Int::class.java,
            emptySet(),
            "id",
        )

    private val nameAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "name",
        )

    /**
     * One adapter serves all seven List<Int> properties, including legIntPurposes and
     * dataDeclaration; the element type uses the boxed integer class because generic list elements
     * cannot be primitive.
     */
    private val purposesAdapter: JsonAdapter<List<Int>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
            emptySet(),
            "purposes",
        )

    private val overflowAdapter: JsonAdapter<Overflow?> =
        moshi.adapter(
            Overflow::class.java,
            emptySet(),
            "overflow",
        )

    @Suppress("RedundantNullableReturnType")
    private val cookieMaxAgeSecondsAdapter: JsonAdapter<Long?> =
        moshi.adapter(
            Long::class.javaObjectType,
            emptySet(),
            "cookieMaxAgeSeconds",
        )

    /**
     * Shared by usesCookies, cookieRefresh and usesNonCookieAccess, which all read and write as
     * nullable boxed Booleans.
     */
    private val booleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(
            Boolean::class.javaObjectType,
            emptySet(),
            "usesCookies",
        )

    @Suppress("RedundantNullableReturnType")
    private val dataRetentionAdapter: JsonAdapter<DataRetention?> =
        moshi.adapter(
            DataRetention::class.java,
            emptySet(),
            "dataRetention",
        )

    private val urlsAdapter: JsonAdapter<List<Url>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, Url::class.java),
            emptySet(),
            "urls",
        )

    @Suppress("RedundantNullableReturnType")
    private val deviceStorageDisclosureUrlAdapter: JsonAdapter<String?> =
        moshi.adapter(
            String::class.java,
            emptySet(),
            "deviceStorageDisclosureUrl",
        )

    /**
     * Holds the defaults constructor after its first reflective lookup so later decodes skip
     * getDeclaredConstructor. Volatile makes a reference stored by one thread visible to others,
     * and two threads racing only repeat the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<Vendor>? = null

    /**
     * Decodes one JSON object into a Vendor. Required list properties and urls throw as soon as
     * their value decodes to null, while overflow, cookieMaxAgeSeconds, the three flags,
     * dataRetention and deviceStorageDisclosureUrl accept null. A repeated key simply overwrites
     * the earlier value. Missing id or name is only detected after the loop, once the whole object
     * has been consumed.
     */
    override fun fromJson(reader: JsonReader): Vendor {
        var id: Int? = null
        var name: String? = null
        var purposes: List<Int>? = null
        var legitimateInterestPurposes: List<Int>? = null
        var flexiblePurposes: List<Int>? = null
        var specialPurposes: List<Int>? = null
        var features: List<Int>? = null
        var specialFeatures: List<Int>? = null
        var overflow: Overflow? = null
        var cookieMaxAgeSeconds: Long? = null
        var usesCookies: Boolean? = null
        var cookieRefresh: Boolean? = null
        var usesNonCookieAccess: Boolean? = null
        var dataRetention: DataRetention? = null
        var urls: List<Url>? = null
        var dataDeclaration: List<Int>? = null
        var deviceStorageDisclosureUrl: String? = null
        // Starts with every bit set. Each defaultable property seen clears bit 1 shl its option
        // index; for example, cookieMaxAgeSeconds at index 9 clears 0x200. Bits 0 and 1 (id, name)
        // and 10 to 12 (the flags) are never cleared here.
        var mask = 0.inv()
        reader.b()
        while (reader.h()) {
            // selectName returns -1 for a key not in options. Such keys leave every variable and
            // the mask unchanged, so extra fields never affect which constructor is chosen.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name: skip the name and its value
                    reader.D()
                    reader.E()
                    continue
                }
                0 -> {
                    id = idAdapter.fromJson(reader)
                    // A JSON null for id is rejected right away with the reader's path. This is
                    // separate from the missing-key check made when the object is built.
                    id ?: throw Util
                        .unexpectedNull("id", "id", reader)
                }
                1 -> {
                    name = nameAdapter.fromJson(reader)
                    name ?: throw Util
                        .unexpectedNull("name", "name", reader)
                }
                2 -> {
                    purposes = purposesAdapter.fromJson(reader)
                    purposes ?: throw Util
                        .unexpectedNull("purposes", "purposes", reader)

                    // Remove this bit from the mask,
                    mask = mask and 0x4.inv()
                }
                3 -> {
                    legitimateInterestPurposes = purposesAdapter.fromJson(reader)
                    legitimateInterestPurposes ?: throw Util
                        .unexpectedNull("legitimateInterestPurposes", "legIntPurposes", reader)

                    // Remove this bit from the mask,
                    mask = mask and 0x8.inv()
                }
                4 -> {
                    flexiblePurposes = purposesAdapter.fromJson(reader)
                    flexiblePurposes ?: throw Util
                        .unexpectedNull("flexiblePurposes", "flexiblePurposes", reader)

                    // Remove this bit from the mask,
                    mask = mask and 0x10.inv()
                }
                5 -> {
                    specialPurposes = purposesAdapter.fromJson(reader)
                    specialPurposes ?: throw Util
                        .unexpectedNull("specialPurposes", "specialPurposes", reader)

                    // Remove this bit from the mask,
                    mask = mask and 0x20.inv()
                }
                6 -> {
                    features = purposesAdapter.fromJson(reader)
                    features ?: throw Util
                        .unexpectedNull("features", "features", reader)

                    // Remove this bit from the mask,
                    mask = mask and 0x40.inv()
                }
                7 -> {
                    specialFeatures = purposesAdapter.fromJson(reader)
                    specialFeatures ?: throw Util
                        .unexpectedNull("specialFeatures", "specialFeatures", reader)

                    // Remove this bit from the mask,
                    mask = mask and 0x80.inv()
                }
                // A JSON null here still counts as present: the bit is cleared and Vendor receives
                // null rather than its default. The same holds for cookieMaxAgeSeconds,
                // dataRetention and deviceStorageDisclosureUrl.
                8 -> {
                    overflow = overflowAdapter.fromJson(reader)

                    // Remove this bit from the mask,
                    mask = mask and 0x100.inv()
                }
                9 -> {
                    cookieMaxAgeSeconds = cookieMaxAgeSecondsAdapter.fromJson(reader)

                    // Remove this bit from the mask,
                    mask = mask and 0x200.inv()
                }
                // These three flags clear no mask bit, so they never decide between the two
                // construction paths.
                10 -> usesCookies = booleanAdapter.fromJson(reader)
                11 -> cookieRefresh = booleanAdapter.fromJson(reader)
                12 -> usesNonCookieAccess = booleanAdapter.fromJson(reader)
                13 -> {
                    dataRetention = dataRetentionAdapter.fromJson(reader)

                    // Remove this bit from the mask,
                    mask = mask and 0x2000.inv()
                }
                // urls follows the same null rule as the integer lists but has its own adapter for
                // Url elements.
                14 -> {
                    urls = urlsAdapter.fromJson(reader)
                    urls ?: throw Util
                        .unexpectedNull("urls", "urls", reader)

                    // Remove this bit from the mask,
                    mask = mask and 0x4000.inv()
                }
                15 -> {
                    dataDeclaration = purposesAdapter.fromJson(reader)
                    dataDeclaration ?: throw Util
                        .unexpectedNull("dataDeclaration", "dataDeclaration", reader)

                    // Remove this bit from the mask,
                    mask = mask and 0x8000.inv()
                }
                16 -> {
                    deviceStorageDisclosureUrl = deviceStorageDisclosureUrlAdapter.fromJson(reader)

                    // Remove this bit from the mask,
                    mask = mask and 0x10000.inv()
                }
                else -> continue
            }
        }
        reader.e()

        // 0xfffe1c03 has bits 2 to 9 and 13 to 16 clear and all other bits set. That is exactly
        // the mask left after all twelve defaultable keys appeared. For example, an object with
        // every key except overflow keeps bit 8, giving 0xfffe1d03, and takes the reflective path.
        // In this branch, each cast holds because a clear bit means the key was read and the null
        // check for it had already passed.
        return if (mask == 0xfffe1c03.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            Vendor(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                purposes = purposes as List<Int>,
                legitimateInterestPurposes = legitimateInterestPurposes as List<Int>,
                flexiblePurposes = flexiblePurposes as List<Int>,
                specialPurposes = specialPurposes as List<Int>,
                features = features as List<Int>,
                specialFeatures = specialFeatures as List<Int>,
                overflow = overflow,
                cookieMaxAgeSeconds = cookieMaxAgeSeconds,
                usesCookies = usesCookies,
                cookieRefresh = cookieRefresh,
                usesNonCookieAccess = usesNonCookieAccess,
                dataRetention = dataRetention,
                urls = urls as List<Url>,
                dataDeclaration = dataDeclaration as List<Int>,
                deviceStorageDisclosureUrl = deviceStorageDisclosureUrl,
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor =
                this.constructorRef
                    ?: Vendor::class.java
                        .getDeclaredConstructor(
                            Int::class.javaPrimitiveType,
                            String::class.java,
                            List::class.java,
                            List::class.java,
                            List::class.java,
                            List::class.java,
                            List::class.java,
                            List::class.java,
                            Overflow::class.java,
                            Long::class.javaObjectType,
                            Boolean::class.javaObjectType,
                            Boolean::class.javaObjectType,
                            Boolean::class.javaObjectType,
                            DataRetention::class.java,
                            List::class.java,
                            List::class.java,
                            String::class.java,
                            Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER,
                        ).also { this.constructorRef = it }
            // Arguments follow Vendor's parameter order, then the mask, then null for the marker
            // parameter. The id and name checks run while the arguments are evaluated, so an
            // absent value throws before the constructor is invoked.
            localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                name ?: throw Util.missingProperty("name", "name", reader),
                purposes,
                legitimateInterestPurposes,
                flexiblePurposes,
                specialPurposes,
                features,
                specialFeatures,
                overflow,
                cookieMaxAgeSeconds,
                usesCookies,
                cookieRefresh,
                usesNonCookieAccess,
                dataRetention,
                urls,
                dataDeclaration,
                deviceStorageDisclosureUrl,
                mask,
                null,
            )
        }
    }

    /**
     * Writes all seventeen keys in the same order as options, using the JSON names.
     * legitimateInterestPurposes therefore goes out under legIntPurposes and reads back into the
     * same property.
     */
    override fun toJson(
        writer: JsonWriter,
        value: Vendor?,
    ) {
        // Callers that may hold a null Vendor must wrap this adapter, since it rejects null rather
        // than writing it.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.b()
        writer.k("id")
        idAdapter.toJson(writer, value.id)
        writer.k("name")
        nameAdapter.toJson(writer, value.name)
        writer.k("purposes")
        purposesAdapter.toJson(writer, value.purposes)
        writer.k("legIntPurposes")
        purposesAdapter.toJson(writer, value.legitimateInterestPurposes)
        writer.k("flexiblePurposes")
        purposesAdapter.toJson(writer, value.flexiblePurposes)
        writer.k("specialPurposes")
        purposesAdapter.toJson(writer, value.specialPurposes)
        writer.k("features")
        purposesAdapter.toJson(writer, value.features)
        writer.k("specialFeatures")
        purposesAdapter.toJson(writer, value.specialFeatures)
        writer.k("overflow")
        overflowAdapter.toJson(writer, value.overflow)
        writer.k("cookieMaxAgeSeconds")
        cookieMaxAgeSecondsAdapter.toJson(writer, value.cookieMaxAgeSeconds)
        writer.k("usesCookies")
        booleanAdapter.toJson(writer, value.usesCookies)
        writer.k("cookieRefresh")
        booleanAdapter.toJson(writer, value.cookieRefresh)
        writer.k("usesNonCookieAccess")
        booleanAdapter.toJson(writer, value.usesNonCookieAccess)
        writer.k("dataRetention")
        dataRetentionAdapter.toJson(writer, value.dataRetention)
        writer.k("urls")
        urlsAdapter.toJson(writer, value.urls)
        writer.k("dataDeclaration")
        purposesAdapter.toJson(writer, value.dataDeclaration)
        writer.k("deviceStorageDisclosureUrl")
        deviceStorageDisclosureUrlAdapter.toJson(writer, value.deviceStorageDisclosureUrl)
        writer.h()
    }

    /**
     * Capacity 28 equals the length of the finished text, GeneratedJsonAdapter(Vendor), so the
     * builder never needs to grow.
     */
    override fun toString(): String =
        buildString(28) {
            append("GeneratedJsonAdapter(")
            append("Vendor")
            append(')')
        }
}
