/*
 * Holds unrelated static helpers on the companion object of an abstract class whose only instance
 * members report a view's current translation as its slide offset. The helpers fall into groups:
 * intent and component rule matching (matchesIntentRule calls matchesRuleComponent, and both call
 * isMatch), protobuf conversion (valueToObject and structToMap recurse into each other, plus
 * timestamp and ad-format builders), set and map copies sized through Capacity.forSize, animation
 * track parsing through KeyframesParser, and image size packing, where clampRange relies on the
 * sentinels from unboxOrDefault. Other helpers cover serializer lookup, font variation strings,
 * composable UI driven through a ComposingImpl, and work cancellation. The shared state is
 * sharedInstance, which getSharedInstance creates once under a lock, and the Paint that
 * applyFontWeight keeps in PaintCache.paints.
 */
package io.bidmachine

import android.adservices.topics.GetTopicsResponse
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.Typeface
import android.os.Build
import android.os.Looper
import android.util.Base64
import android.view.View
import android.view.ViewGroup

import androidx.leanback.transition.FadeAndShortSlide
import androidx.work.impl.WorkDatabase

import anim.AnimationComposition

import builders.BuiltSet

import callbacks.StateUpdate

import collections.Capacity

import com.bugsnag.android.JsonStream
import com.explorestack.protobuf.Struct
import com.explorestack.protobuf.Timestamp
import com.explorestack.protobuf.Value
import com.explorestack.protobuf.dalsanex.Ad
import com.explorestack.protobuf.dalsanex.EventType
import com.google.android.gms.ads.AdError
import com.ironsource.Eh_2
import com.moloco.sdk.B1_2
import com.moloco.sdk.D1_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.f0_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.A_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.k_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.l
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.o_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.r_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.V_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.W_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.Y_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.Z_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.a0_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.b0_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.c0_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.d0_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.p_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.m_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.t_2
import com.taurusx.tax.api.TaurusXAdError

import common.ContextDensities

import compat.PaintVariations

import conversions.RectConversions

import core.GuardedLazy
import core.InitializerLazy
import core.LazyMode
import core.LazyModeMappings
import core.LazyValue
import core.PlainLazy
import core.UninitializedValue

import dbaccess.DatabaseCalls

import errors.AdCodedError
import errors.AdLoadError
import errors.AdLoadErrorType

import flags.FlaggedEntry

import font.PaintCache
import font.VariationSetting
import font.VariationSettings
import font.ViewModelCallback

import graphics.TileModes

import handlers.StateSetter

import input.PointerInputs

import io.bidmachine.protobuf.Waterfall

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.PrintWriter
import java.util.Arrays
import java.util.Collections
import java.util.EnumMap

import json.JsonParser

import keyframes.ValueKeyframe

import kotlin.coroutines.coroutineContext
import kotlin.reflect.KFunction
import kotlin.reflect.KType
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.serialization.KSerializer

import lambdas.ComposableBlock
import lambdas.ComposableBlocks

import layout.BoxPolicies
import layout.DefaultBoxScope
import layout.PaddingSpec
import layout.Paddings
import layout.ViewModelAction

import layoutbase.CoordinateBounds
import layoutbase.Materializers

import listutil.ListJoins

import lookup.ConfigLookup

import media.MediaParseException

import metrics.DisplayScale

import node.AttachableNode
import node.Coordinators
import node.NodeSetters

import parsers.FloatTrackParser
import parsers.IntTrackParser
import parsers.KeyframesParser
import parsers.MergedPairParser
import parsers.ScaledFloatTrackParser
import parsers.VectorTrackParser

import parsing.ParseException

import provider.DefaultProvider
import provider.Provider

import random.RandomSource
import random.XorShiftRandom

import ranges.IntSpan

import reader.BufferedTokenReader
import reader.TokenReader

import rules.ComponentRule

import runtime.Composing
import runtime.ComposingImpl
import runtime.NodeUpdater
import runtime.RestartableScope
import runtime.SideEffects
import runtime.Slots
import runtime.WritableState

import scroll.ScrollableNode
import scroll.ScrollableNodeListener

import semantics.ScrollRange
import semantics.SemanticActions
import semantics.SemanticChecks
import semantics.SemanticKeys
import semantics.SemanticNode

import serialbuiltins.NullableWrappers

import serialcore.InterfaceSerializer
import serialization.SerializerCaches
import serialcore.SerializerLookup

import serialmodule.SerializerModule

import serialplatform.PlatformChecks
import serialplatform.TypeClasses

import size.PixelDimension
import size.ScaleMode
import size.SizeDimension
import size.TargetSize

import sizing.ScaleMappings

import slide.SlideCalculator

import text.VariationFormatter

import topics.EncryptedTopicInfo
import topics.TopicInfo
import topics.TopicsResult

import tracks.FloatTrack
import tracks.IntTrack
import tracks.MergedPairTrack
import tracks.ScaledFloatTrack
import tracks.VectorTrack

import ui.AlignmentSpec
import ui.Alignments
import ui.ModifierNodeBase
import ui.UiModifier

import uiplatform.CompositionLocals

import values.PositionedValues

import vector.NodeStack

import work.WorkController
import work.WorkProcessor
import work.WorkScheduler

import workdao.DependencyStoreImpl
import workdao.WorkSpecStoreImpl

import workstate.WorkLogger
import workstate.WorkState

/**
 * Abstract, so instances come from subclasses. Its two overrides take the slide offset straight
 * from the view's current translation and ignore the slide, scene root and position arguments.
 */
abstract class AdUtils : SlideCalculator {

    override fun slideOffsetX(slide: FadeAndShortSlide, sceneRoot: ViewGroup, view: View, position: IntArray): Float {
        return view.translationX
    }

    override fun slideOffsetY(slide: FadeAndShortSlide, sceneRoot: ViewGroup, view: View, position: IntArray): Float {
        return view.translationY
    }

    companion object {

        @Volatile
        @JvmField
        var sharedInstance: DefaultProvider? = null

        @JvmStatic
        fun matchesIntentRule(intent: Intent, ruleComponent: ComponentRule): Boolean {
            val component = intent.component
            val componentMatches = matchesRuleComponent(if (component != null) ComponentRule(component) else null, ruleComponent)
            if (componentMatches) {
                return true
            }
            // Reached only when the component check failed; an explicit component is final, so the
            // package fallback is not tried for it.
            if (intent.component != null) {
                return false
            }
            // An intent with neither a component nor a package never matches past this point.
            val packageName = intent.`package` ?: return false
            val rulePackage = ruleComponent.packageName
            return (packageName == rulePackage || isMatch(packageName, rulePackage)) && ruleComponent.className == "*"
        }

        /**
         * Converts a Number by calling toLong and a String through Long.decode, so the 0x, # and
         * sign forms and leading-zero octal all apply. Null input and an empty string both give
         * null. Any other type throws IllegalArgumentException.
         */
        @JvmStatic
        fun convertToLong(o: Any?): Long? {
            var result: Long? = null
            if (o != null) {
                if (o is Number) {
                    // Floating values are truncated toward zero, so 2.9 becomes 2.
                    result = o.toLong()
                } else {
                    if (o !is String) {
                        throw IllegalArgumentException("Cannot convert $o to long")
                    }
                    if (o.length != 0) {
                        try {
                            result = java.lang.Long.decode(o)
                        } catch (e: NumberFormatException) {
                            // Values too large for a signed long are decoded in two parts and recombined.
                            val parsed: Long
                            // Only an 18-character 0x string, which holds 16 hex digits, is split.
                            // The first 14 digits are decoded and shifted left 8 bits, and the
                            // last two digits are ORed in, so the top bit can land in the sign.
                            // Example: 0xFFFFFFFFFFFFFFFF gives 0xFFFFFFFFFFFFFF shl 8, which is
                            // ...FF00, and ORing in 0xFF yields -1.
                            if (o.startsWith("0x")) {
                                if (o.length != 18) {
                                    throw e
                                }
                                val split = o.length - 2
                                val high = java.lang.Long.decode(o.substring(0, split)) shl 8
                                val low = o.substring(split, o.length)
                                parsed = low.toLong(16) or high
                            } else {
                                // Decimal text of at least 19 characters is split before its last
                                // three digits, and the head times 1000 plus the tail wraps modulo
                                // 2^64. Example: 18446744073709551615 gives 18446744073709551 *
                                // 1000, which wraps to -616, and adding 615 gives -1. Shorter text
                                // rethrows the original exception.
                                if (o.length < 19) {
                                    throw e
                                }
                                val split = o.length - 3
                                val high = java.lang.Long.decode(o.substring(0, split)) * 1000
                                val low = o.substring(split, o.length)
                                parsed = low.toLong(10) + high
                            }
                            result = parsed
                        }
                    }
                }
            }
            return result
        }

        /**
         * Picks the implementation through LazyModeMappings' ordinal table. Slot 1 yields an
         * InitializerLazy, slot 2 a GuardedLazy and slot 3 a PlainLazy. The last two store the
         * initializer and start in the UninitializedValue state. Any other slot throws
         * NoWhenBranchMatchedException.
         */
        @JvmStatic
        fun createLazy(mode: LazyMode, initializer: () -> Any?): LazyValue {
            return when (LazyModeMappings.`$EnumSwitchMapping$0`[mode.ordinal]) {
                1 -> InitializerLazy(initializer)
                2 -> {
                    val lazy = GuardedLazy()
                    lazy.initializer = initializer
                    lazy.state = UninitializedValue.INSTANCE
                    lazy
                }
                3 -> {
                    val lazy = PlainLazy()
                    lazy.initializer = initializer
                    lazy.state = UninitializedValue.INSTANCE
                    lazy
                }
                else -> throw NoWhenBranchMatchedException()
            }
        }

        /**
         * Builds the same InitializerLazy as createLazy's first slot, without the mode lookup.
         */
        @JvmStatic
        fun createUnsafeLazy(initializer: () -> Any?): InitializerLazy {
            return InitializerLazy(initializer)
        }

        /**
         * Copies the set in iteration order, leaving out the first element equal to minusElement.
         * The removed flag stops any later equal element from being dropped, though a Set holds
         * none. An absent element yields an equal copy, and null can be removed like any other
         * value.
         */
        @JvmStatic
        fun minus(set: Set<Any?>, minusElement: Any?): LinkedHashSet<Any?> {
            val result = LinkedHashSet<Any?>(Capacity.forSize(set.size))
            var removed = false

            for (element in set) {
                val equals = !removed && element == minusElement

                if (equals)
                    removed = true
                else
                    result.add(element)
            }

            return result
        }

        /**
         * Works in two passes. The first keeps the entries whose FlaggedEntry is neither excluded
         * nor removed. The second returns those keys, in the map's order, for which predicate
         * holds. Values must be FlaggedEntry instances and keys must be Strings, since both are
         * cast.
         */
        @JvmStatic
        fun filterActiveKeys(map: Map<*, *>, predicate: (String) -> Boolean): ArrayList<Any?> {
            val active = LinkedHashMap<Any?, Any?>()
            for ((key, value) in map) {
                val entry = value as FlaggedEntry?
                val excluded = entry?.excluded
                if (!excluded!! && !entry!!.removed) {
                    active[key] = value
                }
            }
            val result = ArrayList<Any?>()
            for (key in active.keys) {
                if (predicate(key as String)) {
                    result.add(key)
                }
            }
            return result
        }

        /**
         * Splits epoch milliseconds into whole seconds and the remaining nanoseconds: 1500 gives
         * seconds 1 and nanos 500000000.
         */
        @JvmStatic
        fun millisToTimestamp(millis: Long): Timestamp =
            Timestamp.newBuilder()
                .setSeconds(millis / 1000)
                .setNanos((millis % 1000).toInt() * 1000000)
                .build()

        /**
         * Draws from an inclusive range. When last is below Int.MAX_VALUE, the upper bound passed
         * is last + 1, so 3..5 calls nextInt(3, 6). A range ending at Int.MAX_VALUE lowers first
         * by one instead and adds one to the result, so neither bound overflows. Only
         * Int.MIN_VALUE..Int.MAX_VALUE falls through to the unbounded nextInt.
         */
        @JvmStatic
        fun nextIntInRange(random: RandomSource, range: IntSpan): Int {
            if (range.isEmpty()) {
                throw IllegalArgumentException("Cannot get random in empty range: $range")
            }
            var first = range.first
            var last = range.last
            val nextInt: Int
            if (last < Int.MAX_VALUE) {
                last++
                nextInt = random.nextInt(first, last)
            } else if (first > Int.MIN_VALUE) {
                first--
                nextInt = random.nextInt(first, last) + 1
            } else {
                nextInt = random.nextInt()
            }
            return nextInt
        }

        /**
         * Each track builder here runs KeyframesParser.parse with a value parser and a scale
         * factor, then wraps the keyframe list with 0 as the second argument. This one uses a
         * scale of 1.
         */
        @JvmStatic
        fun createFloatTrack(reader: BufferedTokenReader, composition: AnimationComposition): FloatTrack {
            return FloatTrack(KeyframesParser.parse(reader, composition, 1.0F, FloatTrackParser.INSTANCE, false), 0)
        }

        @JvmStatic
        fun createScaledFloatTrack(reader: TokenReader, composition: AnimationComposition, normalize: Boolean): ScaledFloatTrack {
            // The scale factor is DisplayScale.factor() only when normalize is true, and 1
            // otherwise.
            val scaleFactor: Float = if (normalize) DisplayScale.factor() else 1.0F
            return ScaledFloatTrack(
                KeyframesParser.parse(reader, composition, scaleFactor, ScaledFloatTrackParser.INSTANCE, false),
                0,
            )
        }

        /**
         * Sets count on the parser before parsing. Afterwards, whenever a keyframe's start and end
         * hold different numbers of positions, both ends are given the same merged position list.
         */
        @JvmStatic
        fun createMergedPairTrack(reader: BufferedTokenReader, composition: AnimationComposition, count: Int): MergedPairTrack {
            val parser = MergedPairParser()
            parser.count = count
            val keyframes = KeyframesParser.parse(reader, composition, 1.0F, parser, false)
            for (i in 0 until keyframes.size) {
                var keyframe = keyframes[i] as ValueKeyframe
                // Keyframes with a null start or end, or with equal position counts, are stored
                // back unchanged.
                val start = keyframe.startValue as PositionedValues?
                val end = keyframe.endValue as PositionedValues?
                if (start != null && end != null) {
                    val startPositions = start.positions
                    val endPositions = end.positions
                    if (startPositions.size != endPositions.size) {
                        // Both ends get the sorted union of their positions.
                        val total = startPositions.size + endPositions.size
                        val merged = FloatArray(total)
                        System.arraycopy(startPositions, 0, merged, 0, startPositions.size)
                        System.arraycopy(endPositions, 0, merged, startPositions.size, endPositions.size)
                        Arrays.sort(merged)
                        // NaN compares unequal to every float, so the first sorted value is always
                        // kept, and each later value is kept only when it differs from the
                        // previous one. Example: start [0, 0.5, 1] and end [0, 1] merge to [0, 0,
                        // 0.5, 1, 1] and compact to [0, 0.5, 1].
                        var previousValue = Float.NaN
                        var position = 0
                        for (j in 0 until total) {
                            val current = merged[j]
                            if (current != previousValue) {
                                merged[position] = current
                                position++
                                previousValue = merged[j]
                            }
                        }
                        val positions = Arrays.copyOfRange(merged, 0, position)
                        val newStart = start.withPositions(positions)
                        val newEnd = end.withPositions(positions)
                        keyframe = ValueKeyframe(newStart, newEnd)
                    }
                }
                keyframes[i] = keyframe
            }
            return MergedPairTrack(keyframes, 0)
        }

        @JvmStatic
        fun createIntTrack(reader: TokenReader, composition: AnimationComposition): IntTrack {
            return IntTrack(KeyframesParser.parse(reader, composition, 1.0F, IntTrackParser.INSTANCE, false), 0)
        }

        /**
         * Unlike the float and int builders, it passes DisplayScale.factor() as the scale
         * unconditionally and true as the final parse argument.
         */
        @JvmStatic
        fun createVectorTrack(reader: BufferedTokenReader, composition: AnimationComposition): VectorTrack {
            return VectorTrack(
                KeyframesParser.parse(reader, composition, DisplayScale.factor(), VectorTrackParser.INSTANCE, true),
                0,
            )
        }

        /**
         * Sizes the result for both inputs when elements is a Collection, and otherwise estimates
         * twice the set's size. The set's elements come first in their order, then new ones from
         * elements, with duplicates collapsed.
         */
        @JvmStatic
        fun union(set: Set<Any?>, elements: Iterable<Any?>): LinkedHashSet<Any?> {
            val otherSize: Int? = if (elements is Collection<*>) elements.size else null
            val expectedSize = if (otherSize != null) set.size + otherSize else set.size * 2
            val result = LinkedHashSet<Any?>(Capacity.forSize(expectedSize))
            result.addAll(set)
            result.addAll(elements)
            return result
        }

        /**
         * Copies the set and appends element; when element is already present, the copy equals the
         * original.
         */
        @JvmStatic
        fun plus(set: Set<Any?>, element: Any?): LinkedHashSet<Any?> {
            val result = LinkedHashSet<Any?>(Capacity.forSize(set.size + 1))
            result.addAll(set)
            result.add(element)
            return result
        }

        /**
         * Groups event URLs by TrackEventType into outMap, appending to any lists already there.
         * Impression events map to Show, and every other event maps through fromNumber on its
         * numeric type. Events for which that yields null are skipped. A null or empty list
         * changes nothing.
         */
        @JvmStatic
        fun collectTrackingUrls(outMap: EnumMap<TrackEventType, MutableList<String>>, events: List<Ad.Event>?) {
            if (events != null && !events.isEmpty()) {
                for (event in events) {
                    val type = if (event.type == EventType.EVENT_TYPE_IMPRESSION) {
                        TrackEventType.Show
                    } else {
                        TrackEventType.fromNumber(event.typeValue)
                    }
                    if (type == null) {
                        continue
                    }
                    addTrackingUrl(outMap, type, event.url)
                }
            }
        }

        /**
         * Detaches the view only from a ViewGroup parent; a null view or a parent of any other
         * type is left as it is.
         */
        @JvmStatic
        fun removeFromParent(view: View?) {
            val parent = view?.parent
            val group = parent as? ViewGroup
            group?.removeView(view)
        }

        /**
         * Whole seconds with zero nanos, unlike millisToTimestamp, which also carries the
         * sub-second part.
         */
        @JvmStatic
        fun secondsToTimestamp(seconds: Long): Timestamp =
            Timestamp.newBuilder()
                .setSeconds(seconds)
                .setNanos(0)
                .build()

        /**
         * Streams the object's JSON through a PrintWriter into an in-memory buffer. The bytes are
         * read after the JSON stream's block has closed it.
         */
        @JvmStatic
        fun toJsonBytes(streamable: JsonStream.Streamable): ByteArray {
            ByteArrayOutputStream().use { stream ->
                PrintWriter(stream).use { writer ->
                    JsonStream(writer).use { jsonStream ->
                        streamable.toStream(jsonStream)
                    }
                    return stream.toByteArray()
                }
            }
        }

        /**
         * Resolves a serializer for a KType in two stages: a cache lookup first, then building
         * one. A star projection among the type arguments throws IllegalArgumentException from
         * requireNotNull. A nullable type gets the built serializer wrapped by NullableWrappers.
         * Null is returned when nothing resolves.
         */
        @JvmStatic
        fun findSerializer(module: SerializerModule, type: KType, failOnMissingTypeArgSerializer: Boolean): KSerializer<*>? {
            val kClass = TypeClasses.kclassOf(type)
            val isNullable = type.isMarkedNullable
            val argTypes = type.arguments.map { projection ->
                requireNotNull(projection.type) {
                    "Star projections in type arguments are not allowed, but had ${projection.type}"
                }
            }

            val cached = if (argTypes.isEmpty()) {
                // A plain class uses the per-nullability cache. An interface that has a contextual
                // serializer in the module bypasses the cache, so the module's choice wins over a
                // cached entry.
                if (!PlatformChecks.isInterface(kClass) || module.getContextual(kClass) == null) {
                    if (isNullable) {
                        SerializerCaches.nullable.get(kClass)
                    } else {
                        SerializerCaches.nonNull.get(kClass)
                    }
                } else {
                    null
                }
            } else if (!module.hasContextualOverrides()) {
                val result = if (!isNullable) {
                    SerializerCaches.parametrizedNonNull.get(kClass, argTypes)
                } else {
                    SerializerCaches.parametrizedNullable.get(kClass, argTypes)
                }
                result.getOrNull()
            } else {
                null
            }

            if (cached != null) {
                return cached
            }

            // For a class without type arguments, the build order is the class's own serializer,
            // then the module's contextual one, then an InterfaceSerializer when the class is an
            // interface.
            val compiledSerializer = if (argTypes.isEmpty()) {
                SerializerLookup.serializerOrNull(kClass)
                    ?: module.getContextual(kClass)
                    ?: if (PlatformChecks.isInterface(kClass)) InterfaceSerializer(kClass) else null
            } else {
                // If the argument serializers can't be produced, the whole lookup returns null
                // here. failOnMissingTypeArgSerializer is passed on to serializersForParameters.
                val argSerializers = SerializerLookup.serializersForParameters(module, argTypes, failOnMissingTypeArgSerializer)
                    ?: return null
                SerializerLookup.parametrizedSerializerOrNull(kClass, argSerializers) { argTypes[0].classifier }
                    ?: module.getContextual(kClass, argSerializers)
                    ?: if (PlatformChecks.isInterface(kClass)) InterfaceSerializer(kClass) else null
            }

            return if (compiledSerializer != null) {
                if (isNullable) NullableWrappers.nullable(compiledSerializer) else compiledSerializer
            } else {
                null
            }
        }

        /**
         * Returns the typeface with variation axes applied through a reused Paint. Below API 26,
         * or with empty settings, the input comes back unchanged, and a null typeface gives null.
         * The Paint in PaintCache.paints is created on first use and cleared before each use, so
         * axes from an earlier call don't carry over.
         */
        @JvmStatic
        fun applyFontWeight(typeface: Typeface?, variationSettings: VariationSettings, context: Context): Typeface? {
            var result = typeface
            val sdkInt = Build.VERSION.SDK_INT
            if (sdkInt >= 26) {
                if (typeface == null) {
                    result = null
                } else if (!variationSettings.settings.isEmpty()) {
                    val paints = PaintCache.paints
                    var paint = paints.get() as Paint?
                    if (paint == null) {
                        paint = Paint()
                        paints.set(paint)
                    }
                    PaintVariations.clear(paint)
                    paint.typeface = typeface
                    val density = ContextDensities.of(context)
                    // On API 31 and above, the configuration's fontWeightAdjustment is used unless
                    // it equals Int.MAX_VALUE, which is treated as unset. Lower API levels use 0.
                    val fontWeightAdjustment =
                        if (sdkInt >= 31 && context.resources.configuration.fontWeightAdjustment != Int.MAX_VALUE) {
                            context.resources.configuration.fontWeightAdjustment
                        } else {
                            0
                        }
                    var settings: String
                    // With no adjustment, the settings are joined by a VariationFormatter that is
                    // given the context's density.
                    if (fontWeightAdjustment == 0) {
                        settings = ListJoins.fastJoinToString(variationSettings.settings, transform = VariationFormatter(density))
                    } else {
                        // Shift the weight axis by the system adjustment, adding it when missing.
                        val list = variationSettings.settings
                        val size = list.size
                        settings = ""
                        var hasWeight = false
                        // Each axis is written as 'name' value, separated by commas. Example: wght
                        // 700 and wdth 100 with an adjustment of 300 give 'wght' 1000.0,'wdth'
                        // 100.0, since 1000 is the upper clamp.
                        for (i in 0 until size) {
                            val setting = list[i] as VariationSetting
                            val value: Float
                            if (setting.axisName() == "wght") {
                                value = (setting.value() + fontWeightAdjustment).coerceIn(1.0F, 1000.0F)
                                hasWeight = true
                            } else {
                                value = setting.value()
                            }
                            if (i != 0) {
                                settings = "$settings,"
                            }
                            settings = settings + "'" + setting.axisName() + "' " + value
                        }
                        // Without a wght axis, the adjustment is applied to 400. Example: wdth 75
                        // with an adjustment of -100 gives 'wdth' 75.0,'wght' 300.0.
                        if (!hasWeight) {
                            val weight = (fontWeightAdjustment + 400.0F).coerceIn(1.0F, 1000.0F)
                            settings = (if (!list.isEmpty()) "$settings," else settings) + "'wght' " + weight
                        }
                    }
                    // The result is whatever typeface the Paint holds after the settings are
                    // applied to it.
                    PaintVariations.apply(settings, paint)
                    result = paint.typeface
                }
            }
            return result
        }

        /**
         * Returns an immutable one-element set; null is accepted as the element.
         */
        @JvmStatic
        fun singletonSet(singleElement: Any?): Set<Any?> {
            return Collections.singleton(singleElement)
        }

        /**
         * Maps the error's code to a load-error type: 2 gives network error, 3 no fill, 4 timeout,
         * 7 internal error, and any other code OTHER. The error's message is kept.
         */
        @JvmStatic
        fun mapTaurusErrorToReason(error: TaurusXAdError): AdLoadError {
            return when (error.code) {
                2 -> AdLoadError(AdLoadErrorType.SDK_NETWORK_ERROR, error.message)
                3 -> AdLoadError(AdLoadErrorType.NO_FILL, error.message)
                4 -> AdLoadError(AdLoadErrorType.TIMEOUT, error.message)
                7 -> AdLoadError(AdLoadErrorType.SDK_INTERNAL_ERROR, error.message)
                else -> AdLoadError(AdLoadErrorType.OTHER, error.message)
            }
        }

        /**
         * A separate numeric mapping from the same codes: 4 becomes 2, 5 becomes 1, 6 becomes 3,
         * and every other code becomes 4. The message is kept.
         */
        @JvmStatic
        fun mapTaurusErrorToCode(error: TaurusXAdError): AdCodedError {
            return when (error.code) {
                4 -> AdCodedError(2, error.message)
                5 -> AdCodedError(1, error.message)
                6 -> AdCodedError(3, error.message)
                else -> AdCodedError(4, error.message)
            }
        }

        /**
         * Compares the int against each TileModes constant in turn. DECAL exists only from API 31,
         * so lower levels get CLAMP for it, and unknown values also fall back to CLAMP.
         */
        @JvmStatic
        fun toTileMode(tileMode: Int): Shader.TileMode {
            return if (TileModes.isSame(tileMode, TileModes.clamp)) {
                Shader.TileMode.CLAMP
            } else if (TileModes.isSame(tileMode, TileModes.repeated)) {
                Shader.TileMode.REPEAT
            } else if (TileModes.isSame(tileMode, TileModes.mirror)) {
                Shader.TileMode.MIRROR
            } else if (TileModes.isSame(tileMode, TileModes.decal)) {
                if (Build.VERSION.SDK_INT >= 31) Shader.TileMode.DECAL else Shader.TileMode.CLAMP
            } else {
                Shader.TileMode.CLAMP
            }
        }

        /**
         * Converts a Struct to a HashMap, recursing through valueToObject. A null Struct or one
         * with no fields gives null rather than an empty map, while a Struct whose fields are all
         * dropped gives an empty map. Fields with an empty key, or whose value converts to null,
         * are omitted.
         */
        @JvmStatic
        fun structToMap(struct: Struct?): HashMap<String, Any>? {
            if (struct != null && struct.fieldsCount > 0) {
                val map = HashMap<String, Any>()
                for ((key, value) in struct.fieldsMap) {
                    if (key.length == 0) {
                        continue
                    }
                    val converted = valueToObject(value) ?: continue
                    map[key] = converted
                }
                return map
            }
            return null
        }

        /**
         * Seeds the generator from the seed's two 32-bit halves. x takes the low half, y the high
         * half and v the low half inverted, z and w start at 0, and addend mixes both halves.
         * Example: seed 0x0000000100000002 gives x 2, y 1, v -3, and addend 2048 xor 0 = 2048.
         */
        @JvmStatic
        fun createXorShiftRandom(seed: Long): XorShiftRandom {
            val low = seed.toInt()
            val high = (seed shr 32).toInt()
            val inverted = low.inv()
            val random = XorShiftRandom()
            random.x = low
            random.y = high
            random.z = 0
            random.w = 0
            random.v = inverted
            random.addend = (low shl 10) xor (high ushr 4)
            if ((high or low or inverted) == 0) {
                throw IllegalArgumentException("Initial state must have at least one non-zero element.")
            }
            // Discard the first outputs to mix the seed.
            for (i in 0 until 64) {
                random.nextInt()
            }
            return random
        }

        /**
         * Maps a protobuf Value to plain Java types. Numbers come back as Double, strings and
         * booleans as they are, structs through structToMap, and lists as ArrayLists. A null
         * Value, the null kind and an unset kind give null. An empty list also gives null, and
         * list items that convert to null are dropped, so [1, null] becomes [1.0].
         */
        @JvmStatic
        fun valueToObject(value: Value?): Any? {
            if (value == null) {
                return null
            }
            return when (value.kindCase) {
                Value.KindCase.NUMBER_VALUE -> value.numberValue
                Value.KindCase.STRING_VALUE -> value.stringValue
                Value.KindCase.BOOL_VALUE -> value.boolValue
                Value.KindCase.STRUCT_VALUE -> structToMap(value.structValue)
                Value.KindCase.LIST_VALUE -> {
                    val listValue = value.listValue
                    if (listValue != null && listValue.valuesCount > 0) {
                        val list = ArrayList<Any>()
                        for (item in listValue.valuesList) {
                            val converted = valueToObject(item)
                            if (converted != null) {
                                list.add(converted)
                            }
                        }
                        list
                    } else {
                        null
                    }
                }
                else -> null
            }
        }

        /**
         * Double-checked creation. The first read, made without the lock, avoids locking once the
         * provider exists. The second read, inside the lock on AdUtils' class, stops two threads
         * from each creating a provider. A provider already placed in sharedInstance is returned
         * as it is.
         */
        @JvmStatic
        fun getSharedInstance(): Provider {
            var instance = sharedInstance
            if (instance == null) {
                synchronized(AdUtils::class.java) {
                    instance = sharedInstance
                    if (instance == null) {
                        val created = DefaultProvider()
                        sharedInstance = created
                        instance = created
                    }
                }
            }
            return instance!!
        }

        /**
         * A pixel dimension gives its pixel count. Any other dimension gives a sentinel chosen by
         * scale mode through ScaleMappings: slot 1 gives Int.MIN_VALUE and slot 2 gives
         * Int.MAX_VALUE. clampRange passes these sentinels through without capping them.
         */
        @JvmStatic
        fun unboxOrDefault(dimension: SizeDimension, scale: ScaleMode): Int {
            return if (dimension is PixelDimension) {
                dimension.pixels
            } else when (ScaleMappings.`$EnumSwitchMapping$0`[scale.ordinal]) {
                1 -> Int.MIN_VALUE
                2 -> Int.MAX_VALUE
                else -> throw NoWhenBranchMatchedException()
            }
        }

        /**
         * Bit 1 of defaults selects Alignments.overlayDefault over alignment. Bit 2 selects
         * padding on all sides from a_2.a over padding. The content block is created inside a
         * replace group that is closed before returning, which keeps the composer's starts and
         * ends balanced.
         */
        @JvmStatic
        fun alignedContent(alignment: AlignmentSpec?, padding: PaddingSpec?, composer: Composing, defaults: Int): ComposableBlock {
            val impl = composer as ComposingImpl
            impl.startReplaceGroup(-1318345093)
            val resolvedAlignment = if ((defaults and 1) != 0) Alignments.overlayDefault else alignment
            val resolvedPadding = if ((defaults and 2) != 0) {
                Paddings.all(com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.utils.a_2.a)
            } else {
                padding
            }
            val content = ComposableBlocks.create(
                -903645392,
                com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.f0_2(
                    resolvedAlignment,
                    resolvedPadding,
                ),
                impl,
            )
            impl.end(false)
            return content
        }

        /**
         * Copies the entries in the map's order, turning each value into a string; a null value
         * becomes the text null.
         */
        @JvmStatic
        fun stringifyValues(map: Map<*, *>): LinkedHashMap<Any?, String> {
            val result = LinkedHashMap<Any?, String>(Capacity.forSize(map.size))
            for ((key, value) in map) {
                result[key] = value.toString()
            }
            return result
        }

        /**
         * Copies source.a into the builder's a setter and source.b into its b setter, then builds;
         * the cast assumes that build returns B1_2.
         */
        @JvmStatic
        fun toProto(source: com.moloco.sdk.xenoss.sdkdevkit.android.core.services.g_2): B1_2 {
            val builder = B1_2.d()
            builder.a(source.a)
            builder.b(source.b)
            return builder.build() as B1_2
        }

        /**
         * Walks the semantics tree below root with an explicit stack and reports each scrollable
         * node at depth + 1. A node counts as scrollable when its config has a scrollBy action and
         * a scroll range whose maximum is above zero. The root itself is not checked. Hidden
         * nodes, nodes carrying the hidden marker, and nodes with empty window bounds are dropped
         * together with their subtrees.
         */
        @JvmStatic
        fun collectScrollableNodes(root: SemanticNode, depth: Int, listener: ScrollableNodeListener) {
            // Depth-first walk; scrollable nodes are reported and searched on their own.
            val pending = NodeStack(arrayOfNulls<SemanticNode>(16), 0)
            var children = root.children(false, false, false)
            while (true) {
                // Children are pushed onto the end and popped from the end, so the last child is
                // visited first.
                pending.addAll(pending.size, children)
                while (true) {
                    var last = pending.size
                    if (last == 0) {
                        return
                    }
                    last--
                    val node = pending.removeAt(last) as SemanticNode
                    if (!SemanticChecks.isHidden(node)) {
                        val config = node.config
                        val properties = config.properties
                        if (properties.contains(SemanticKeys.hiddenMarker)) {
                            continue
                        }
                        val coordinator = node.coordinator()
                            ?: throw Eh_2.d("Expected semantics node to have a coordinator.")
                        val bounds = RectConversions.toIntRect(CoordinateBounds.boundsInWindow(coordinator))
                        // Only a node with positive width and height goes on; one with bounds from
                        // 0,0 to 0,10 is skipped along with its children.
                        if (bounds.left < bounds.right && bounds.top < bounds.bottom) {
                            val scrollBy = ConfigLookup.getOrNull(config, SemanticActions.scrollBy) as Function2<*, *, *>?
                            val scrollRange = properties.get(SemanticKeys.scrollRange) as ScrollRange?
                            if (scrollBy != null && scrollRange != null && (scrollRange.maxValue.invoke() as Number).toFloat() > 0.0F) {
                                val childDepth = 1 + depth
                                listener.invoke(ScrollableNode(node, childDepth, bounds, coordinator))
                                // A scrollable node's subtree is searched by a separate recursive
                                // call at the deeper depth, so nested scrollables are reported
                                // with growing depth. Its children are not pushed onto this stack.
                                collectScrollableNodes(node, childDepth, listener)
                                continue
                            }
                            // A visible, non-scrollable node's children are pushed by the outer
                            // loop after this break.
                            children = node.children(false, false, false)
                            break
                        }
                    }
                }
            }
        }

        /**
         * Same shape as the other toProto, but source.a goes to the builder's b setter and
         * source.b to its a setter; keep this pairing when editing.
         */
        @JvmStatic
        fun toProto(source: com.moloco.sdk.xenoss.sdkdevkit.android.core.services.h_2): D1_2 {
            val builder = D1_2.d()
            builder.b(source.a)
            builder.a(source.b)
            return builder.build() as D1_2
        }

        /**
         * Wildcard matching for parts of a rule. A pattern without * never matches here, which
         * leaves exact equality to the callers, and * alone matches anything. Otherwise the
         * pattern must hold a single * at its end and matches names that start with the text
         * before it, so a.b.* matches a.b.c but not a.bc. Any other placement of * throws
         * IllegalArgumentException.
         */
        @JvmStatic
        fun isMatch(name: String, pattern: String): Boolean {
            if (!pattern.contains("*")) {
                return false
            }
            if (pattern == "*") {
                return true
            }
            if (pattern.indexOf("*") != pattern.lastIndexOf("*") || !pattern.endsWith("*")) {
                throw IllegalArgumentException("Name pattern with a wildcard must only contain a single wildcard in the end")
            }
            val prefix = pattern.substring(0, pattern.length - 1)
            return name.startsWith(prefix)
        }

        /**
         * Draws the linear ad inside one layout node. The player gets the scope's fillParent
         * modifier plus a tap handler, and the replay, mute, status and privacy slots are drawn
         * after it only when supplied. Three remembered states, finished, status and replay, start
         * as false, l.a and A_2(true) and survive recomposition. The call sits in a restart group
         * so that it can be run again.
         */
        @JvmStatic
        fun linearAdContent(
            viewModel: t_2,
            onClick: () -> Unit,
            modifier: UiModifier,
            muteButton: ((DefaultBoxScope, Boolean, Boolean, Any?, Any?, Composing, Int) -> Unit)?,
            statusOverlay: ((DefaultBoxScope, Boolean, o_2, Composing, Int) -> Unit)?,
            privacyIcon: ((DefaultBoxScope, r_2, Any?, Any?, Composing, Int) -> Unit)?,
            replayButton: ((DefaultBoxScope, Boolean, o_2, Any?, () -> Unit, Composing, Int) -> Unit)?,
            renderOptions: f0_2,
            onShouldReplay: () -> Unit,
            composer: Composing,
            changed: Int,
        ) {
            val impl = composer as ComposingImpl
            impl.startRestartGroup(-1913678167)
            // Each parameter except modifier contributes its own pair of bits to dirty. The higher
            // bit is set when the composer reports that argument as changed and the lower bit
            // otherwise. All of them are ORed onto the caller's changed flags.
            val dirty = changed or (if (impl.changed(viewModel)) 4 else 2) or (if (impl.changed(onClick)) 32 else 16) or
                (if (impl.changed(muteButton)) 2048 else 1024) or (if (impl.changed(statusOverlay)) 16384 else 8192) or
                (if (impl.changed(privacyIcon)) 131072 else 65536) or (if (impl.changed(replayButton)) 1048576 else 524288) or
                (if (impl.changed(renderOptions)) 8388608 else 4194304) or (if (impl.changed(onShouldReplay)) 67108864 else 33554432)
            // Nothing to redraw when no input changed.
            if ((dirty and 0x2492493) == 38347922 && impl.isSkipping()) {
                impl.skipToGroupEnd()
            } else {
                // The launched effect block is remembered and is rebuilt only when viewModel
                // changes.
                impl.startReplaceGroup(1664856729)
                val viewModelChanged = impl.changed(viewModel)
                var startEffect = impl.rememberedValue()
                val empty = Slots.EMPTY
                if (viewModelChanged || startEffect === empty) {
                    startEffect = Y_2(viewModel, null)
                    impl.updateRememberedValue(startEffect)
                }
                val effect = startEffect as Function2<*, *, *>
                impl.end(false)
                SideEffects.launch(impl, effect, Unit)
                impl.startReplaceGroup(733328855)
                val measurePolicy = BoxPolicies.remember(Alignments.boxDefault, impl, 0)
                impl.startReplaceGroup(-1323940314)
                val density = impl.consume(CompositionLocals.localDensity)
                val layoutDirection = impl.consume(CompositionLocals.localLayoutDirection)
                val touchConfiguration = impl.consume(CompositionLocals.localTouchConfiguration)
                val constructor = NodeSetters.constructor
                val materialized = Materializers.materializerOf(modifier)
                // A node is created only while the composer is inserting; otherwise the existing
                // node is reused. Its measure policy, density and layout direction are then set.
                impl.startNode()
                if (impl.inserting) {
                    impl.createNode(constructor)
                } else {
                    impl.useNode()
                }
                impl.reusing = false
                NodeUpdater.set(impl, NodeSetters.measurePolicy, measurePolicy)
                NodeUpdater.set(impl, NodeSetters.density, density)
                NodeUpdater.set(impl, NodeSetters.layoutDirection, layoutDirection)
                Eh_2.s(0, materialized, Eh_2.e(impl, touchConfiguration, NodeSetters.touchConfiguration, impl), impl, 2058660585)
                impl.startReplaceGroup(-2137368960)
                val scope = DefaultBoxScope.INSTANCE
                // viewModel is cast to m_2 here, so callers must pass an instance of that type.
                val linearViewModel = viewModel as m_2
                val displayState = androidx.compose.runtime.h_2.a(linearViewModel.l_2, impl, 0)
                val mutedState = androidx.compose.runtime.h_2.a(linearViewModel.j, impl, 0)
                impl.startReplaceGroup(1087132707)
                // Each remembered slot is read in call order. Slots.EMPTY marks the first
                // composition, when the initial value is stored.
                var finishedValue = impl.rememberedValue()
                if (finishedValue === empty) {
                    finishedValue = androidx.compose.runtime.h_2.mutableStateOf(false)
                    impl.updateRememberedValue(finishedValue)
                }
                val finishedState = finishedValue as WritableState
                impl.end(false)
                impl.startReplaceGroup(1087135499)
                var statusValue = impl.rememberedValue()
                if (statusValue === empty) {
                    statusValue = androidx.compose.runtime.h_2.mutableStateOf(l.a)
                    impl.updateRememberedValue(statusValue)
                }
                val statusState = statusValue as WritableState
                impl.end(false)
                impl.startReplaceGroup(1087141488)
                var replayValue = impl.rememberedValue()
                if (replayValue === empty) {
                    replayValue = androidx.compose.runtime.h_2.mutableStateOf(A_2(true))
                    impl.updateRememberedValue(replayValue)
                }
                val replayState = replayValue as WritableState
                impl.end(false)
                val replay = replayState.getValue() as A_2
                val display = displayState.getValue() as A_2
                val muted = mutedState.getValue() as Boolean
                impl.startReplaceGroup(1087151818)
                // The finished handler is keyed on both the view model and the finished state
                // object, so replacing either yields a new handler. The status handler below
                // follows the same rule.
                val finishedChanged = impl.changed(viewModel) or impl.changed(finishedState)
                var finishedHandler = impl.rememberedValue()
                if (finishedChanged || finishedHandler === empty) {
                    finishedHandler = V_2(viewModel, finishedState, 0)
                    impl.updateRememberedValue(finishedHandler)
                }
                val onFinished = finishedHandler as Function1<*, *>
                impl.end(false)
                impl.startReplaceGroup(1087155726)
                val callbackChanged = impl.changed(viewModel)
                var callbackValue = impl.rememberedValue()
                if (callbackChanged || callbackValue === empty) {
                    callbackValue = ViewModelCallback(viewModel, 21)
                    impl.updateRememberedValue(callbackValue)
                }
                val viewModelCallback = callbackValue as Function1<*, *>
                impl.end(false)
                impl.startReplaceGroup(1087164008)
                val statusChanged = impl.changed(viewModel) or impl.changed(statusState)
                var statusHandler = impl.rememberedValue()
                if (statusChanged || statusHandler === empty) {
                    statusHandler = V_2(viewModel, statusState, 1)
                    impl.updateRememberedValue(statusHandler)
                }
                val onStatus = statusHandler as Function1<*, *>
                impl.end(false)
                impl.startReplaceGroup(1087167615)
                val errorChanged = impl.changed(viewModel)
                var errorValue = impl.rememberedValue()
                if (errorChanged || errorValue === empty) {
                    val errorReference = Z_2(
                        1,
                        viewModel,
                        t_2::class.java,
                        "onError",
                        "onError(Lcom/moloco/sdk/xenoss/sdkdevkit/android/adrenderer/internal/errors/VastAdShowError;)V",
                        0,
                    )
                    impl.updateRememberedValue(errorReference)
                    errorValue = errorReference
                }
                val errorFunction = errorValue as KFunction<*>
                impl.end(false)
                val onError = errorFunction as Function1<*, *>
                val fillParent = scope.fillParent()
                impl.startReplaceGroup(1087171796)
                // The tap handler is rebuilt whenever onClick or viewModel changes.
                val clickChanged = impl.changed(onClick) or impl.changed(viewModel)
                var tapValue = impl.rememberedValue()
                if (clickChanged || tapValue === empty) {
                    tapValue = a0_2(onClick, viewModel, null)
                    impl.updateRememberedValue(tapValue)
                }
                val onTap = tapValue as Function2<*, *, *>
                impl.end(false)
                val playerModifier = PointerInputs.pointerInput(fillParent, Unit, onTap)
                // Only the bits of dirty in the 0x1c00000 slice are passed to the player, which is
                // where renderOptions' change bits sit.
                p_2.b(
                    linearViewModel.p, linearViewModel.o, replay, display, muted, onFinished, viewModelCallback,
                    renderOptions, onStatus, onError, playerModifier, impl, dirty and 0x1c00000,
                )
                impl.startReplaceGroup(1087181353)
                // Each optional slot sits inside its own replace group whether or not it is
                // supplied, so the group structure stays the same when a slot is null.
                if (replayButton != null) {
                    impl.startReplaceGroup(1376193740)
                    val replayChanged = impl.changed(replayState)
                    var replayHandler = impl.rememberedValue()
                    if (replayChanged || replayHandler === empty) {
                        replayHandler = StateSetter(replayState, 3)
                        impl.updateRememberedValue(replayHandler)
                    }
                    val onReplay = replayHandler as Function1<*, *>
                    impl.end(false)
                    val finished = finishedState.getValue() as Boolean
                    replayButton(
                        scope, finished, statusState.getValue() as o_2, onReplay, onShouldReplay, impl,
                        ((dirty shr 12) and 0xe000) or 0xc06,
                    )
                }
                impl.end(false)
                val isCompleted = statusState.getValue() is k_2
                // The mute button is marked visible while the status is not k_2, or once finished
                // is true.
                val showMute = (finishedState.getValue() as Boolean) || !isCompleted
                impl.startReplaceGroup(1087200521)
                if (muteButton != null) {
                    val visible = showMute
                    val isMuted = mutedState.getValue() as Boolean
                    impl.startReplaceGroup(1376213176)
                    val actionChanged = impl.changed(viewModel)
                    var actionValue = impl.rememberedValue()
                    if (actionChanged || actionValue === empty) {
                        actionValue = ViewModelAction(viewModel, 20)
                        impl.updateRememberedValue(actionValue)
                    }
                    val onAction = actionValue as Function2<*, *, *>
                    impl.end(false)
                    impl.startReplaceGroup(1376218595)
                    val muteChanged = impl.changed(viewModel)
                    var muteValue = impl.rememberedValue()
                    if (muteChanged || muteValue === empty) {
                        val muteReference = b0_2(1, viewModel, t_2::class.java, "onMuteChange", "onMuteChange(Z)V", 0)
                        impl.updateRememberedValue(muteReference)
                        muteValue = muteReference
                    }
                    val onMuteChange = muteValue as KFunction<*>
                    impl.end(false)
                    muteButton(scope, visible, isMuted, onAction, onMuteChange, impl, 6)
                }
                impl.end(false)
                impl.startReplaceGroup(1087209130)
                if (statusOverlay != null) {
                    val finished = finishedState.getValue() as Boolean
                    statusOverlay(scope, finished, statusState.getValue() as o_2, impl, 6)
                }
                impl.end(false)
                impl.startReplaceGroup(1087211922)
                if (privacyIcon != null) {
                    // The privacy value is collected only when a privacy icon slot is supplied.
                    val privacy = androidx.compose.runtime.h_2.a(linearViewModel.u, impl, 0).getValue() as r_2
                    impl.startReplaceGroup(1376227793)
                    val displayedChanged = impl.changed(viewModel)
                    var displayedValue = impl.rememberedValue()
                    if (displayedChanged || displayedValue === empty) {
                        val displayedReference = c0_2(
                            0, viewModel, t_2::class.java,
                            "onVastPrivacyIconDisplayed", "onVastPrivacyIconDisplayed()V", 0,
                        )
                        impl.updateRememberedValue(displayedReference)
                        displayedValue = displayedReference
                    }
                    val onIconDisplayed = displayedValue as KFunction<*>
                    impl.end(false)
                    impl.startReplaceGroup(1376229549)
                    val iconClickChanged = impl.changed(viewModel)
                    var iconClickValue = impl.rememberedValue()
                    if (iconClickChanged || iconClickValue === empty) {
                        val clickReference = d0_2(
                            0, viewModel, t_2::class.java,
                            "onVastPrivacyIconClick", "onVastPrivacyIconClick()V", 0,
                        )
                        impl.updateRememberedValue(clickReference)
                        iconClickValue = clickReference
                    }
                    val onIconClick = iconClickValue as KFunction<*>
                    impl.end(false)
                    privacyIcon(scope, privacy, onIconDisplayed, onIconClick, impl, 6)
                }
                // These trailing end calls close the groups and the node opened before the
                // content, with end(true) ending the node. Any start added above needs a matching
                // end here.
                impl.end(false)
                impl.end(false)
                impl.end(false)
                impl.end(true)
                impl.end(false)
                impl.end(false)
            }
            // A non-null restart scope gets a block that re-invokes this function with the
            // original arguments and the caller's changed flags, not the computed dirty bits.
            val scopeUpdater = impl.endRestartGroup()
            if (scopeUpdater != null) {
                val restart = W_2(
                    viewModel, onClick, modifier, muteButton, statusOverlay, privacyIcon, replayButton,
                    renderOptions, onShouldReplay, changed,
                )
                (scopeUpdater as RestartableScope).updateBlock = restart
            }
        }

        /**
         * Appends url under eventType, creating a list with capacity 1 on first use. Null or empty
         * URLs are ignored, and repeated URLs are kept.
         */
        @JvmStatic
        fun addTrackingUrl(outMap: MutableMap<TrackEventType, MutableList<String>>, eventType: TrackEventType, url: String?) {
            if (url != null && url.length != 0) {
                var urls = outMap[eventType]
                if (urls == null) {
                    urls = ArrayList(1)
                    outMap[eventType] = urls
                }
                urls.add(url)
            }
        }

        @JvmStatic
        fun matchesRuleComponent(component: ComponentRule?, ruleComponent: ComponentRule): Boolean {
            val className = ruleComponent.className
            val packageName = ruleComponent.packageName
            if (component == null) {
                return packageName == "*" && className == "*"
            }
            if (component.toString().contains("*")) {
                throw IllegalArgumentException("Wildcard can only be part of the rule.")
            }
            val componentPackage = component.packageName
            val packageMatches = componentPackage == packageName || isMatch(componentPackage, packageName)
            val componentClass = component.className
            val classMatches = componentClass == className || isMatch(componentClass, className)
            return packageMatches && classMatches
        }

        /**
         * Formats a half-open range for error messages; from 5 and until 5 give Random range is
         * empty: [5, 5).
         */
        @JvmStatic
        fun emptyRangeMessage(from: Number, until: Number): String {
            return "Random range is empty: [$from, $until)."
        }

        /**
         * Freezes the backing store in both cases, then returns the shared BuiltSet.EMPTY in place
         * of an empty set, so empty results share one instance.
         */
        @JvmStatic
        fun takeIfNotEmpty(set: BuiltSet): BuiltSet {
            val backing = set.backing
            backing.freeze()
            return if (backing.size <= 0) BuiltSet.EMPTY else set
        }

        /**
         * Updates the stored states first, then tells the processor and each scheduler about the
         * root id only. The two stores come from workManager.database and are used through casts
         * to their Impl classes.
         */
        @JvmStatic
        fun cancelWorkChain(workManager: WorkController, workSpecId: String) {
            val workDatabase: WorkDatabase = workManager.database
            val workSpecStore = workDatabase.D()
            val dependencyStore = workDatabase.y()
            // pendingIds works as a stack: the last id is taken and the ids that depend on it are
            // pushed. A dependent reached through two parents is therefore visited twice.
            val pendingIds = androidx.media3.common.audio.d_2.O(workSpecId)
            // Cancel the work and everything that depends on it.
            while (!pendingIds.isEmpty()) {
                val id = pendingIds.removeLast() as String
                val workSpecs = workSpecStore as WorkSpecStoreImpl
                val state = workSpecs.getState(id)
                // Work that has already SUCCEEDED or FAILED keeps its state. Work in any other
                // state gets the StateUpdate written through DatabaseCalls.perform.
                if (state != WorkState.SUCCEEDED && state != WorkState.FAILED) {
                    val update = StateUpdate(id, 16)
                    (DatabaseCalls.perform(workSpecs.database, false, true, update) as Number).toInt()
                }
                pendingIds.addAll((dependencyStore as DependencyStoreImpl).getDependentIds(id))
            }
            val processor = workManager.processor
            // The id is recorded as cancelled and its worker cleaned up while processor.lock is
            // held. The returned handle is interrupted only after the lock is released.
            val handle = synchronized(processor.lock) {
                WorkLogger.get()
                processor.cancelledIds.add(workSpecId)
                processor.cleanUpWorker(workSpecId)
            }
            WorkProcessor.interrupt(handle, 1)
            // Schedulers receive only workSpecId, not the dependent ids found above.
            for (scheduler in workManager.schedulers as List<WorkScheduler>) {
                scheduler.cancel(workSpecId)
            }
        }

        /**
         * Throws a MediaParseException with no cause when condition is false; a true condition
         * returns without effect.
         */
        @JvmStatic
        @Throws(MediaParseException::class)
        fun requireCondition(message: String, condition: Boolean) {
            if (!condition) {
                throw MediaParseException.create(message, null)
            }
        }

        /**
         * Takes the source size for TargetSize.ORIGINAL, and otherwise resolves each side through
         * unboxOrDefault. Each side is then capped at a pixel maximum, while sentinel values pass
         * through. Example: a 4000x3000 source with ORIGINAL and a 1920x1080 maximum gives 1920
         * and 1080, packed together as the result.
         */
        @JvmStatic
        fun clampRange(srcWidth: Int, srcHeight: Int, size: TargetSize, scale: ScaleMode, maxSize: TargetSize): Long {
            var width = srcWidth
            var height = srcHeight
            if (size != TargetSize.ORIGINAL) {
                width = unboxOrDefault(size.width, scale)
                height = unboxOrDefault(size.height, scale)
            }
            val maxWidth = maxSize.width
            // Int.MIN_VALUE and Int.MAX_VALUE are the sentinels from unboxOrDefault and are never
            // capped; only a pixel maximum limits a side.
            if (maxWidth is PixelDimension && width != Int.MIN_VALUE && width != Int.MAX_VALUE) {
                val limit = maxWidth.pixels
                if (width > limit) {
                    width = limit
                }
            }
            val maxHeight = maxSize.height
            if (maxHeight is PixelDimension && height != Int.MIN_VALUE && height != Int.MAX_VALUE) {
                val limit = maxHeight.pixels
                if (height > limit) {
                    height = limit
                }
            }
            // Width in the high 32 bits, height in the low 32 bits.
            return (height.toLong() and 0xffffffffL) or (width.toLong() shl 32)
        }

        /**
         * Computes per-axis ratios of target over source, then picks the larger for slot 1 of
         * ScaleMappings and the smaller for slot 2. Example: 200x100 to 100x100 gives ratios of
         * 0.5 and 1.0, so the result is 1.0 or 0.5. A zero source side yields Infinity or NaN from
         * double division rather than an exception.
         */
        @JvmStatic
        fun computeScaleFactor(fromWidth: Int, fromHeight: Int, toWidth: Int, toHeight: Int, resolution: ScaleMode): Double {
            val w = toWidth.toDouble() / fromWidth
            val h = toHeight.toDouble() / fromHeight
            return when (ScaleMappings.`$EnumSwitchMapping$0`[resolution.ordinal]) {
                1 -> Math.max(w, h)
                2 -> Math.min(w, h)
                else -> throw NoWhenBranchMatchedException()
            }
        }

        /**
         * Polls condition every 100 ms. It returns once the condition has held on enough polls to
         * use up timeout, or once the coroutine is no longer active, and delay itself throws
         * CancellationException on cancellation. Example: a 300 ms timeout with the condition
         * always true returns after three polls, while a condition that is always false keeps the
         * loop running until cancelled.
         */
        @JvmStatic
        suspend fun countDownWhile(condition: () -> Boolean, timeout: Duration) {
            // The remaining time only shrinks while the condition holds.
            var remaining = timeout
            while (remaining > 0.milliseconds && coroutineContext.isActive) {
                delay(100.milliseconds)
                if (condition()) {
                    remaining -= 100.milliseconds
                }
            }
        }

        /**
         * Copies the platform response's plain and encrypted topics into TopicInfo and
         * EncryptedTopicInfo values. EncryptedTopicInfo takes the key identifier first, then the
         * encrypted topic and the encapsulated key.
         */
        @JvmStatic
        fun convertTopicsResponse(response: GetTopicsResponse): TopicsResult {
            val topics = ArrayList<TopicInfo>()
            for (topic in response.topics) {
                val taxonomyVersion = topic.taxonomyVersion
                val modelVersion = topic.modelVersion
                val topicId = topic.topicId
                topics.add(TopicInfo(taxonomyVersion, modelVersion, topicId))
            }
            val encryptedTopics = ArrayList<EncryptedTopicInfo>()
            for (topic in response.encryptedTopics) {
                val encryptedTopic = topic.encryptedTopic
                val keyIdentifier = topic.keyIdentifier
                val encapsulatedKey = topic.encapsulatedKey
                encryptedTopics.add(EncryptedTopicInfo(keyIdentifier, encryptedTopic, encapsulatedKey))
            }
            return TopicsResult(topics, encryptedTopics)
        }

        /**
         * Fills one branch of the builder, for Banner, Interstitial, Rewarded or Native; any other
         * AdFormat leaves the builder empty. For interstitial and rewarded formats, All sets both
         * the banner and video flags, Static only the banner flag and Video only the video flag.
         * The builder is returned without being built.
         */
        @JvmStatic
        fun buildAdFormat(adFormat: AdFormat): io.bidmachine.protobuf.sdk.AdFormat.Builder {
            val builder = io.bidmachine.protobuf.sdk.AdFormat.newBuilder()
            if (adFormat is AdFormat.Banner) {
                val bannerAdSize = adFormat.bannerAdSize
                builder.setBanner(
                    io.bidmachine.protobuf.sdk.AdFormat.Banner.newBuilder()
                        .setWidth(bannerAdSize.width)
                        .setHeight(bannerAdSize.height)
                        .setIsAdaptive(bannerAdSize.isAdaptive)
                        .build(),
                )
            } else if (adFormat is AdFormat.Interstitial) {
                val adContentType = adFormat.adContentType
                val isAll = adContentType == AdContentType.All
                builder.setInterstitial(
                    io.bidmachine.protobuf.sdk.AdFormat.Interstitial.newBuilder()
                        .setHasBanner(isAll || adContentType == AdContentType.Static)
                        .setHasVideo(isAll || adContentType == AdContentType.Video)
                        .build(),
                )
            } else if (adFormat is AdFormat.Rewarded) {
                val adContentType = adFormat.adContentType
                val isAll = adContentType == AdContentType.All
                builder.setRewarded(
                    io.bidmachine.protobuf.sdk.AdFormat.Rewarded.newBuilder()
                        .setHasBanner(isAll || adContentType == AdContentType.Static)
                        .setHasVideo(isAll || adContentType == AdContentType.Video)
                        .build(),
                )
            } else if (adFormat is AdFormat.Native) {
                // Each native flag is true when MediaAssetType.isAll holds or when that type is
                // present in mediaAssetTypes.
                val mediaAssetTypes = adFormat.mediaAssetTypes
                val all = MediaAssetType.isAll(mediaAssetTypes)
                builder.setNative(
                    io.bidmachine.protobuf.sdk.AdFormat.Native.newBuilder()
                        .setHasVideo(all || mediaAssetTypes.contains(MediaAssetType.Video))
                        .setHasIcon(all || mediaAssetTypes.contains(MediaAssetType.Icon))
                        .setHasImage(all || mediaAssetTypes.contains(MediaAssetType.Image))
                        .build(),
                )
            }
            return builder
        }

        /**
         * Builds a platform AdError with the given code and message under a fixed mediation domain
         * string.
         */
        @JvmStatic
        fun createInMobiAdError(code: Int, message: String): AdError {
            return AdError(code, message, "com.google.ads.mediation.inmobi")
        }

        /**
         * Parses exactly one JSON value from the stream. After trailing whitespace is skipped, the
         * parser must be at end of input, where current is -1; otherwise a ParseException reports
         * the position. A valid value that is not an object throws IllegalArgumentException. The
         * map is cast without checking its key types.
         */
        @JvmStatic
        @Throws(ParseException::class)
        fun parseJsonObject(stream: ByteArrayInputStream): Map<String, Any?> {
            val parser = JsonParser(stream)
            val parsed = parser.parseValue()
            parser.skipWhitespace()
            if (parser.current != -1) {
                throw ParseException("Unexpected content after JSON at position " + parser.position, 0)
            }
            if (parsed !is Map<*, *>) {
                throw IllegalArgumentException("Expected JSON object at root level")
            }
            return parsed as Map<String, Any?>
        }

        /**
         * Serializes the price message and encodes it as Base64 without line breaks. A null price,
         * or any failure while encoding, gives null.
         */
        @JvmStatic
        fun encodePriceToBase64(price: Waterfall.Result.EstimatedPrice?): String? {
            if (price == null) {
                return null
            }
            return runCatching {
                Base64.encodeToString(price.toByteArray(), Base64.NO_WRAP)
            }.getOrNull()
        }

        /**
         * Throws IllegalStateException unless the calling thread is the main looper's thread.
         */
        @JvmStatic
        fun assertMainThread() {
            if (!Looper.getMainLooper().isCurrentThread) {
                throw IllegalStateException("Must be called on main thread")
            }
        }

        /**
         * Checks that the bytes starting at index 8 equal signature, comparing each byte unsigned
         * so signature entries range from 0 to 255. Arrays shorter than 8 plus the signature
         * length return false. Example: with signature 0x41, 0x42, bytes[8] must be 0x41 and
         * bytes[9] must be 0x42.
         */
        @JvmStatic
        fun hasSignatureAtOffset8(bytes: ByteArray, vararg signature: Int): Boolean {
            if (bytes.size < signature.size + 8) return false
            for (i in signature.indices) {
                if ((bytes[8 + i].toInt() and 0xFF) != signature[i]) return false
            }
            return true
        }

        /**
         * Same unsigned comparison as above but starting at index 0; an empty signature matches
         * any array.
         */
        @JvmStatic
        fun hasSignatureAtStart(bytes: ByteArray, vararg signature: Int): Boolean {
            if (bytes.size < signature.size) return false
            for (i in signature.indices) {
                if ((bytes[i].toInt() and 0xFF) != signature[i]) return false
            }
            return true
        }

        /**
         * Invalidates the node's layer only while the node is attached and leaves a detached node
         * alone. The node must be a ModifierNodeBase, as the cast requires.
         */
        @JvmStatic
        fun invalidateIfAttached(node: AttachableNode) {
            if ((node as ModifierNodeBase).node.isAttached) {
                Coordinators.require(node, 1).invalidateLayer()
            }
        }
    }
}
