/*
 * Reads and writes AdConfig as a JSON object with five short keys. fromJson walks the object and
 * matches each name against options by index. It decodes the value with one of three shared child
 * adapters and clears that property's bit in a mask. If every key was read, it calls the primary
 * constructor. Otherwise it calls the Kotlin default-argument constructor, found once by
 * reflection and cached, and passes the mask so unread properties take their defaults.
 */
package com.ixtenix.felis.core.config.dto

import com.ixtenix.felis.core.config.domain.Transition
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AdConfigJsonAdapter(moshi: Moshi) : JsonAdapter<AdConfig>() {

    /**
     * selectName returns a name's position in this list, so this order must match the index cases
     * in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "iTs",//interstitialTimeoutsSecs
        "iPTs",//interstitialPreloadTimeoutsSecs
        "fIPT",//interstitialInitialSilenceTimeSecs
        "fIPSS",//interstitialInitialSilenceSessions
        "iSTs"//validTransitionList
    )
    /**
     * Shared by iTs and iPTs, which both decode as nullable lists of boxed Integer.
     */
    private val interstitialTimeoutsSecsAdapter: JsonAdapter<List<Int>?> = moshi.adapter(
        Types.newParameterizedType(
            MutableList::class.java,
            Int::class.javaObjectType
        ),
        emptySet(), "interstitialTimeoutsSecs"
    )
    /**
     * Shared by fIPT and fIPSS; the boxed Integer type lets an explicit JSON null decode as null
     * instead of failing.
     */
    private val interstitialIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(), "interstitialInitialSilenceTimeSecs"
    )
    private val validTransitionListAdapter: JsonAdapter<List<Transition>?> = moshi.adapter(
        Types.newParameterizedType(
            MutableList::class.java,
            Transition::class.java
        ),
        emptySet(), "validTransitionList"
    )

    @Volatile
    private var constructorRef: Constructor<AdConfig>? = null

    override fun fromJson(reader: JsonReader): AdConfig? {
        reader.beginObject()
        var interstitialTimeoutsSecs: List<Int>? = null
        var interstitialPreloadTimeoutsSecs: List<Int>? = null
        var interstitialInitialSilenceTimeSecs: Int? = null
        var interstitialInitialSilenceSessions: Int? = null
        var validTransitionList: List<Transition>? = null
        // A set bit means the property was not read and keeps its default value
        var mask = -1
        // Example: {"iTs":[5,10],"fIPT":30} clears bit values 1 and 4, leaving mask at -6. The
        // reflective constructor then fills iPTs, fIPSS and iSTs from their defaults.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    interstitialTimeoutsSecs = interstitialTimeoutsSecsAdapter.fromJson(reader)
                    // The bit is cleared even when the value was an explicit null, so a null here
                    // counts as read and is passed as it is.
                    mask = mask and 1.inv()
                }

                1 -> {
                    interstitialPreloadTimeoutsSecs =
                        interstitialTimeoutsSecsAdapter.fromJson(reader)
                    mask = mask and 2.inv()
                }

                2 -> {
                    interstitialInitialSilenceTimeSecs =
                        interstitialIntAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }

                3 -> {
                    interstitialInitialSilenceSessions =
                        interstitialIntAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }

                4 -> {
                    validTransitionList = validTransitionListAdapter.fromJson(reader)
                    mask = mask and 0x10.inv()
                }
            }
        }
        reader.endObject()
        // -32 is -1 with the five low bits cleared, which means all five keys appeared, so no
        // defaults are needed and reflection is skipped.
        if (mask == -32) {
            return AdConfig(
                interstitialTimeoutsSecs = interstitialTimeoutsSecs,
                interstitialPreloadTimeoutsSecs = interstitialPreloadTimeoutsSecs,
                interstitialInitialSilenceTimeSecs = interstitialInitialSilenceTimeSecs,
                interstitialInitialSilenceSessions = interstitialInitialSilenceSessions,
                validTransitionList = validTransitionList
            )
        }
        // The signature is the five property types, then an int mask and the marker type, which is
        // how Kotlin exposes default arguments to Java.
        val constructor = constructorRef ?: AdConfig::class.java.getDeclaredConstructor(
            List::class.java,
            List::class.java,
            Int::class.javaObjectType,
            Int::class.javaObjectType,
            List::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
        return constructor.newInstance(
            interstitialTimeoutsSecs,
            interstitialPreloadTimeoutsSecs,
            interstitialInitialSilenceTimeSecs,
            interstitialInitialSilenceSessions,
            validTransitionList,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: AdConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as options, and each value goes through the same
        // child adapter used for reading.
        writer.beginObject()
        writer.name("iTs")
        interstitialTimeoutsSecsAdapter.toJson(writer, value_.interstitialTimeoutsSecs)
        writer.name("iPTs")
        interstitialTimeoutsSecsAdapter.toJson(writer, value_.interstitialPreloadTimeoutsSecs)
        writer.name("fIPT")
        interstitialIntAdapter.toJson(writer, value_.interstitialInitialSilenceTimeSecs)
        writer.name("fIPSS")
        interstitialIntAdapter.toJson(writer, value_.interstitialInitialSilenceSessions)
        writer.name("iSTs")
        validTransitionListAdapter.toJson(writer, value_.validTransitionList)
        writer.endObject()
    }

    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("AdConfig").append(')')
    }

}
