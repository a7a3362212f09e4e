/*
 * Reads and writes EvaluatorInfo as a JSON object with the keys "id" and "p", and passes each
 * value to an adapter obtained from Moshi. fromJson records in mask0 whether "p" was seen, then
 * picks either the plain constructor or the defaults constructor. toJson always writes both keys.
 */
package com.a11.compliance.core.data.internal.persistence.model

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class EvaluatorInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EvaluatorInfo>() {
    /**
     * Order matters here: selectName returns 0 for "id" and 1 for "p", which matches the when
     * branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "p")

    private val evaluatorsAdapter: JsonAdapter<Evaluators> = moshi.adapter(
        Evaluators::class.java, emptySet(), "id"
    )

    private val mapOfStringStringAdapter: JsonAdapter<Map<String, String>?> = moshi.adapter(
        Types.newParameterizedType(
            Map::class.java,
            String::class.java,
            String::class.java
        ), emptySet(), "parameters"
    )

    @Volatile
    private var constructorRef: Constructor<EvaluatorInfo>? = null

    override fun fromJson(reader: JsonReader): EvaluatorInfo {
        var id: Evaluators? = null
        var parameters: Map<String, String>? = null

        // All bits start set. A cleared bit means that constructor parameter was read from JSON
        // and must not take its default. Only bit 1, for parameters, is ever cleared.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = evaluatorsAdapter.fromJson(reader)
                    // An explicit JSON null for id is rejected here. A missing id fails later with
                    // missingProperty.
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    parameters = mapOfStringStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }

            }
        }
        reader.endObject()
        // True only when "p" was present, as in {"id":"AGE","p":{}}, so the ordinary constructor
        // can be used.
        if (mask0 == (1 shl 1).inv()) {
            return EvaluatorInfo(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                parameters = parameters
            )
        }

        // Otherwise, as in {"id":"AGE"}, mask0 stays -1 and the synthetic constructor lets
        // parameters take its default. The constructor is looked up once and cached, and @Volatile
        // makes the cached value visible to other threads.
        val localConstructor: Constructor<EvaluatorInfo> = constructorRef
            ?: EvaluatorInfo::class.java.getDeclaredConstructor(
                Evaluators::class.java, Map::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
        return localConstructor.newInstance(
            id ?: throw Util.missingProperty("id", "id", reader),
            parameters, mask0, null
        )
    }

    override fun toJson(writer: JsonWriter, value: EvaluatorInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        evaluatorsAdapter.toJson(writer, value.id)

        writer.name("p")
        mapOfStringStringAdapter.toJson(writer, value.parameters)

        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "EvaluatorInfo" + ")"
    }
}
