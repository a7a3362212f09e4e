/*
 * Reads and writes EvaluatorInfo as a JSON object with keys id and p, using adapters from the
 * given Moshi instance. Only p has a default, so fromJson tracks it in one mask bit and picks
 * either the plain constructor or a cached default-argument constructor. A missing or null id
 * fails on either path.
 */
package com.ixtenix.compliance.core.data.internal.persistence.model

import eo.JsonAdapter
import eo.JsonReader
import eo.JsonWriter
import eo.Moshi
import eo.Types
import fo.Util
import java.lang.reflect.Constructor

internal class EvaluatorInfoJsonAdapter(moshi: Moshi) : JsonAdapter<EvaluatorInfo>() {

    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(")
        append("EvaluatorInfo").append(')')
    }

    private val options: JsonReader.Options = JsonReader.Options.of("id", "p")

    private val evaluatorsAdapter: JsonAdapter<Evaluators> = moshi.adapter<Evaluators>(
        Evaluators::class.java, emptySet(), "id")

    private val parametersAdapter: JsonAdapter<Map<String, String>?> =
        moshi.adapter<Map<String, String>?>(Types.newParameterizedType(Map::class.java,
              String::class.java, String::class.java), emptySet(), "parameters")

    @Volatile
    private var constructorRef: Constructor<EvaluatorInfo>? = null

    override fun fromJson(reader: JsonReader): EvaluatorInfo {
        var evaluators: Evaluators? = null
        var parameters: Map<String, String>? = null
        // Bit 1 stands for parameters; id clears no bit because it has no default and is checked
        // for presence instead.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> evaluators = this.evaluatorsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> {
                    parameters = this.parametersAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    reader.skipName();
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Equal only when p was read. For an object holding just id, the mask stays -1, the else
        // branch runs, and the set bit 1 makes parameters take its default null.
        return if (mask0 == 0xfffffffd.toInt()) {
            EvaluatorInfo(
                id = evaluators ?: throw Util.missingProperty("id", "id", reader),
                parameters = parameters
            )
        } else {
            // The constructor is cached in constructorRef after first use; the trailing null fills
            // the marker parameter.
            val localConstructor = this.constructorRef ?: EvaluatorInfo::class.java.getDeclaredConstructor(
                Evaluators::class.java, Map::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            localConstructor.newInstance(evaluators ?: throw Util.missingProperty("id", "id",
                    reader),
                    parameters,
                    mask0,
                    null)
        }
    }

    /**
     * Writes the p key even when parameters is null, leaving how that null is written to
     * parametersAdapter.
     */
    override fun toJson(writer: JsonWriter, value: EvaluatorInfo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this.evaluatorsAdapter.toJson(writer, value.id)
        writer.name("p")
        this.parametersAdapter.toJson(writer, value.parameters)
        writer.endObject()
    }
}
