/*
 * Converts SubjectPreferenceCollector to and from JSON objects with short keys such as "v", "dE"
 * and "tUC", passing each value to a Moshi adapter resolved once in the constructor. fromJson
 * records in a bitmask which of the eleven keys it has read. If it read all of them, it calls the
 * constructor directly. Otherwise it reaches Kotlin's default-argument constructor by reflection
 * and passes the mask, so that the parameters whose bits are still set can take defaults. That
 * constructor is looked up on first need and kept in constructorRef. toJson writes all eleven keys
 * in the same spelling and order that options reads.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model

import com.a11.compliance.core.data.internal.persistence.model.EvaluatorInfo

import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor

/* ktlint-disable max-line-length*/ class SubjectPreferenceCollectorJsonAdapter(moshi: Moshi) :
    com.squareup.moshi.JsonAdapter<SubjectPreferenceCollector>() {
    /**
     * The position in this list is what selectName returns, so it must match the when branches in
     * fromJson: 0 is "id", 4 is "dE" and 10 is "qP". Reordering the list without renumbering those
     * branches would store values in the wrong fields.
     */
    private val options: com.squareup.moshi.JsonReader.Options = com.squareup.moshi.JsonReader.Options.of(
        "id",
        "v",
        "e",
        "s",
        "dE",
        "c",
        "tUC",
        "m",
        "sId",
        "p",
        "qP"
    )

    /**
     * Shared by id, version, content and screenId for both reading and writing, just as
     * booleanAdapter below serves all four Boolean properties.
     */
    private val stringAdapter: com.squareup.moshi.JsonAdapter<String> = moshi.adapter(
        String::class.java,
        setOf(),
        "id"
    )

    private val booleanAdapter: com.squareup.moshi.JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java,
        setOf(),
        "editable"
    )

    /**
     * For dependsOnEvaluators, an explicit JSON null is kept as null, unlike the String and
     * Boolean keys, where null throws.
     */
    private val evaluatorListAdapter: com.squareup.moshi.JsonAdapter<List<EvaluatorInfo>> =
        moshi.adapter(
            com.squareup.moshi.Types.newParameterizedType(
                List::class.java,
                EvaluatorInfo::class.java
            ),
            setOf(),
            "dependsOnEvaluators"
        )

    /**
     * Payload values are read as Moshi's untyped values, so a JSON number comes back as a Double.
     */
    private val payloadAdapter: com.squareup.moshi.JsonAdapter<Map<String, Any>> = moshi.adapter(
        com.squareup.moshi.Types.newParameterizedType(
            MutableMap::class.java,
            String::class.java,
            Any::class.java
        ),
        setOf(),
        "payload"
    )

    private val queryParamsAdapter: com.squareup.moshi.JsonAdapter<Map<String, String>> =
        moshi.adapter(
            com.squareup.moshi.Types.newParameterizedType(
                MutableMap::class.java,
                String::class.java,
                String::class.java
            ),
            setOf(),
            "queryParams"
        )

    /**
     * Volatile so that a constructor stored by one thread is seen by the others. Two threads
     * racing may both look it up, which only repeats the lookup for the same signature.
     */
    @Volatile
    private var constructorRef: Constructor<SubjectPreferenceCollector>? = null

    override fun toString(): String = "GeneratedJsonAdapter(SubjectPreferenceCollector)"

    /**
     * mask starts as -1 (all bits set), and each recognised key clears its own bit, from bit 0 for
     * "id" to bit 10 for "qP". A key that appears twice keeps its last value. An explicit null for
     * a String or Boolean key throws JsonDataException, while "dE", "p" and "qP" accept null.
     */
    override fun fromJson(reader: com.squareup.moshi.JsonReader): SubjectPreferenceCollector {
        var id: String? = null
        var version: String? = null
        // Booleans start at false, not null, because on the reflective path an absent Boolean
        // still goes to a primitive boolean parameter, and reflection cannot unbox null into it.
        var editable: Boolean? = false
        var show: Boolean? = false
        var dependsOnEvaluators: List<EvaluatorInfo>? = null
        var content: String? = null
        var triggerUpdateConfiguration: Boolean? = false
        var mandatoryToShow: Boolean? = false
        var screenId: String? = null
        var payload: Map<String, Any>? = null
        var queryParams: Map<String, String>? = null
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull(
                        "id",
                        "id",
                        reader
                    )
                    mask = mask and 0x00000001.inv()
                }
                1 -> {
                    version = stringAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull(
                        "version",
                        "v",
                        reader
                    )
                    mask = mask and 0x00000002.inv()
                }
                2 -> {
                    editable = booleanAdapter.fromJson(reader)
                        ?: throw com.squareup.moshi.internal.Util.unexpectedNull(
                            "editable",
                            "e",
                            reader
                        )
                    mask = mask and 0x00000004.inv()
                }
                3 -> {
                    show = booleanAdapter.fromJson(reader)
                        ?: throw com.squareup.moshi.internal.Util.unexpectedNull(
                            "show",
                            "s",
                            reader
                        )
                    mask = mask and 0x00000008.inv()
                }
                4 -> {
                    dependsOnEvaluators = evaluatorListAdapter.fromJson(reader)
                    mask = mask and 0x00000010.inv()
                }
                5 -> {
                    content = stringAdapter.fromJson(reader) ?: throw com.squareup.moshi.internal.Util.unexpectedNull(
                        "content",
                        "c",
                        reader
                    )
                    mask = mask and 0x00000020.inv()
                }
                6 -> {
                    triggerUpdateConfiguration = booleanAdapter.fromJson(reader)
                        ?: throw com.squareup.moshi.internal.Util.unexpectedNull(
                            "triggerUpdateConfiguration",
                            "tUC",
                            reader
                        )
                    mask = mask and 0x00000040.inv()
                }
                7 -> {
                    mandatoryToShow = booleanAdapter.fromJson(reader)
                        ?: throw com.squareup.moshi.internal.Util.unexpectedNull(
                            "mandatoryToShow",
                            "m",
                            reader
                        )
                    mask = mask and 0x00000080.inv()
                }
                8 -> {
                    screenId = stringAdapter.fromJson(reader)
                        ?: throw com.squareup.moshi.internal.Util.unexpectedNull(
                            "screenId",
                            "sId",
                            reader
                        )
                    mask = mask and 0x00000100.inv()
                }
                9 -> {
                    payload = payloadAdapter.fromJson(reader)
                    mask = mask and 0x00000200.inv()
                }
                10 -> {
                    queryParams = queryParamsAdapter.fromJson(reader)
                    mask = mask and 0x00000400.inv()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Consuming the value too leaves the reader on the next name; skipping only
                    // the name would leave selectName facing a value.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Clearing bits 0x001 through 0x400 from -1 leaves 0xFFFFF800, so this branch runs only
        // when all eleven keys were read, and the casts cannot fail because every non-nullable key
        // threw on null. For example, missing only "qP" leaves mask at 0xFFFFFC00 and takes the
        // reflective branch.
        return if (mask == 0xFFFFF800.toInt()) {
            // Non-default constructor with all its parameters.
            SubjectPreferenceCollector(
                id = id as String,
                version = version as String,
                editable = editable as Boolean,
                show = show as Boolean,
                dependsOnEvaluators = dependsOnEvaluators,
                content = content as String,
                triggerUpdateConfiguration = triggerUpdateConfiguration as Boolean,
                mandatoryToShow = mandatoryToShow as Boolean,
                screenId = screenId as String,
                payload = payload,
                queryParams = queryParams
            )
        } else {
            // Reflection call using default constructor with the masked-out parameters.
            val localConstructor: Constructor<SubjectPreferenceCollector> = this.constructorRef
                ?: SubjectPreferenceCollector::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    List::class.java,
                    String::class.java,
                    Boolean::class.javaPrimitiveType,
                    Boolean::class.javaPrimitiveType,
                    String::class.java,
                    Map::class.java,
                    Map::class.java,
                    Int::class.javaPrimitiveType,
                    com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    this.constructorRef = it
                }
            // The arguments are the eleven properties in order, then the mask, whose set bits mark
            // the parameters to default, then null for the DEFAULT_CONSTRUCTOR_MARKER slot. Absent
            // references go in as null and absent Booleans as false.
            localConstructor.newInstance(
                id,
                version,
                editable,
                show,
                dependsOnEvaluators,
                content,
                triggerUpdateConfiguration,
                mandatoryToShow,
                screenId,
                payload,
                queryParams,
                mask,
                null
            )
        }
    }

    override fun toJson(writer: com.squareup.moshi.JsonWriter, value: SubjectPreferenceCollector?) {
        // A null value throws IllegalArgumentException; callers that may hold null must wrap the
        // adapter with nullSafe(), which deals with null before this method runs.
        requireNotNull(value) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("v")
        stringAdapter.toJson(writer, value.version)
        writer.name("e")
        booleanAdapter.toJson(writer, value.editable)
        writer.name("s")
        booleanAdapter.toJson(writer, value.show)
        writer.name("dE")
        evaluatorListAdapter.toJson(writer, value.dependsOnEvaluators)
        writer.name("c")
        stringAdapter.toJson(writer, value.content)
        writer.name("tUC")
        booleanAdapter.toJson(writer, value.triggerUpdateConfiguration)
        writer.name("m")
        booleanAdapter.toJson(writer, value.mandatoryToShow)
        writer.name("sId")
        stringAdapter.toJson(writer, value.screenId)
        writer.name("p")
        payloadAdapter.toJson(writer, value.payload)
        writer.name("qP")
        queryParamsAdapter.toJson(writer, value.queryParams)
        writer.endObject()
    }
}
