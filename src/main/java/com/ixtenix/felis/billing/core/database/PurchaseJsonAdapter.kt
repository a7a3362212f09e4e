/*
 * Converts Purchase to and from compact JSON objects with short keys such as "pId" and "prS".
 * fromJson copies each known key into a local variable and throws if a required field is null or
 * missing. It records in a bit mask whether the defaulted id was present. With id present it calls
 * the normal constructor; otherwise it looks up Kotlin's default-argument constructor by
 * reflection, caches it and calls it. toJson writes the same eleven keys in the same order that
 * options lists them.
 */
package com.ixtenix.felis.billing.core.database

import billing.store.PurchaseProcessorState
import billing.store.PurchaseState
import com.ixtenix.felis.billing.core.domain.PurchaseVerificationDataImpl
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PurchaseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Purchase>() {

    /**
     * selectName returns an index into this list, from 0 for "id" to 10 for "pT". The when
     * branches below use those indexes, so adding or reordering a key means renumbering them.
     */
    private val options = JsonReader.Options.of(
        "id", "pId", "tId", "t", "p", "prS", "vS", "vD", "iP", "c", "pT",
    )

    /**
     * stringAdapter serves both productId and token, and nullableStringAdapter serves all four
     * nullable string fields.
     */
    private val longAdapter = moshi.adapter<Long>(Long::class.javaPrimitiveType!!, emptySet(), "id")
    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "productId")
    private val nullableStringAdapter =
        moshi.adapter<String?>(String::class.java, emptySet(), "transactionId")
    private val processorStateAdapter = moshi.adapter<PurchaseProcessorState>(
        PurchaseProcessorState::class.java, emptySet(), "processorState",
    )
    private val verificationStateAdapter =
        moshi.adapter<PurchaseState>(PurchaseState::class.java, emptySet(), "verificationState")
    private val verificationDataAdapter = moshi.adapter<PurchaseVerificationDataImpl?>(
        PurchaseVerificationDataImpl::class.java, emptySet(), "verificationData",
    )
    private val booleanAdapter =
        moshi.adapter<Boolean>(Boolean::class.javaPrimitiveType!!, emptySet(), "isPromotional")

    /**
     * Volatile so a constructor cached on one thread is seen by other threads. It is looked up
     * only when a JSON object lacks "id".
     */
    @Volatile
    private var constructorRef: Constructor<Purchase>? = null

    override fun fromJson(reader: JsonReader): Purchase? {
        var id = 0L
        var productId: String? = null
        var transactionId: String? = null
        var token: String? = null
        var payload: String? = null
        var processorState: PurchaseProcessorState? = null
        var verificationState: PurchaseState? = null
        var verificationData: PurchaseVerificationDataImpl? = null
        var isPromotional: Boolean? = null
        var custom: String? = null
        var paymentType: String? = null
        // A set bit means "use the default" for that parameter. Only bit 0, which is id, matters,
        // because id is Purchase's only defaulted parameter. The mask starts at -1, so the default
        // is assumed until "id" is read.
        var mask: Int = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    id = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "id", "id", reader,
                    )
                    // Clearing bit 0 records that id was supplied: -1 and 0xFFFFFFFE gives -2.
                    mask = mask and 0xFFFFFFFE.toInt()
                }

                // For a required field an explicit JSON null fails here at once; a key that is
                // absent entirely fails later with missingProperty.
                1 -> productId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "productId", "pId", reader,
                )

                // Nullable fields accept null and stay null when their key is absent.
                2 -> transactionId = nullableStringAdapter.fromJson(reader)
                3 -> token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "token", "t", reader,
                )

                4 -> payload = nullableStringAdapter.fromJson(reader)
                5 -> processorState =
                    processorStateAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "processorState", "prS", reader,
                    )

                6 -> verificationState =
                    verificationStateAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "verificationState", "vS", reader,
                    )

                7 -> verificationData = verificationDataAdapter.fromJson(reader)
                8 -> isPromotional =
                    booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "isPromotional", "iP", reader,
                    )

                9 -> custom = nullableStringAdapter.fromJson(reader)
                10 -> paymentType = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()

        // A mask of -2 means "id" was read, so every argument is known. For example, {"id":5,...}
        // gives mask -2 and Purchase(id = 5, ...).
        return if (mask == -2) {
            Purchase(
                id = id,
                productId = productId ?: throw Util.missingProperty(
                    "productId", "pId", reader,
                ),
                transactionId = transactionId,
                token = token ?: throw Util.missingProperty("token", "t", reader),
                payload = payload,
                processorState = processorState ?: throw Util.missingProperty(
                    "processorState", "prS", reader,
                ),
                verificationState = verificationState ?: throw Util.missingProperty(
                    "verificationState", "vS", reader,
                ),
                verificationData = verificationData,
                isPromotional = isPromotional ?: throw Util.missingProperty(
                    "isPromotional", "iP", reader,
                ),
                custom = custom,
                paymentType = paymentType,
            )
        } else {
            // Reached when "id" is absent and the mask is still -1. The parameter list repeats
            // Purchase's eleven parameters, then adds the Int mask and a marker, which is the
            // signature Kotlin uses for its default-argument constructor.
            val ctor = constructorRef ?: Purchase::class.java.getDeclaredConstructor(
                Long::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                PurchaseProcessorState::class.java,
                PurchaseState::class.java,
                PurchaseVerificationDataImpl::class.java,
                Boolean::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructorRef = it }
            // id is passed as 0L here, but bit 0 of the mask makes the constructor use the
            // declared default instead. Required fields still throw missingProperty when absent.
            ctor.newInstance(
                id,
                productId ?: throw Util.missingProperty("productId", "pId", reader),
                transactionId,
                token ?: throw Util.missingProperty("token", "t", reader),
                payload,
                processorState ?: throw Util.missingProperty(
                    "processorState", "prS", reader,
                ),
                verificationState ?: throw Util.missingProperty(
                    "verificationState", "vS", reader,
                ),
                verificationData,
                isPromotional ?: throw Util.missingProperty(
                    "isPromotional", "iP", reader,
                ),
                custom,
                paymentType,
                mask,
                null,
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: Purchase?) {
        // A null Purchase is rejected; callers who need null output must wrap the adapter with
        // nullSafe().
        val v = value ?: throw NullPointerException(
            "value_ was null! Wrap in .nullSafe() to write nullable values.",
        )
        writer.beginObject()
        // These key names must match options so that fromJson can read this output back.
        writer.name("id")
        longAdapter.toJson(writer, v.id)
        writer.name("pId")
        stringAdapter.toJson(writer, v.productId)
        writer.name("tId")
        nullableStringAdapter.toJson(writer, v.transactionId)
        writer.name("t")
        stringAdapter.toJson(writer, v.token)
        writer.name("p")
        nullableStringAdapter.toJson(writer, v.payload)
        writer.name("prS")
        processorStateAdapter.toJson(writer, v.processorState)
        writer.name("vS")
        verificationStateAdapter.toJson(writer, v.verificationState)
        writer.name("vD")
        verificationDataAdapter.toJson(writer, v.verificationData)
        writer.name("iP")
        booleanAdapter.toJson(writer, v.isPromotional)
        writer.name("c")
        nullableStringAdapter.toJson(writer, v.custom)
        writer.name("pT")
        nullableStringAdapter.toJson(writer, v.paymentType)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(Purchase)"
}
