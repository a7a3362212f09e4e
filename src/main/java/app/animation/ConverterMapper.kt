/*
 * Puts many one-argument callbacks in one class, chosen by the type code given at construction.
 * Codes 2–19 convert between values and animation vectors in pairs (2/19 Float, 3/4 Int, 5/6 Dp,
 * 7/8 DpOffset, 9/10 Size, 11/12 Offset, 13/14 IntOffset, 15/16 IntSize, 17/18 Rect). The other
 * codes turn on caching, draw content, look up serializers or only check the argument's type.
 * Every branch except 1 casts its argument, so a wrong type throws ClassCastException.
 */
package app.animation

import kotlin.reflect.KClass

import kotlinx.serialization.KSerializer

import builtins.NullableSerializers
import draw.DrawScope
import errors.ErrorFactory
import execution.CacheOptions
import execution.ExecuteScope
import geometry.Offset
import geometry.Rect
import geometry.Size
import input.InputEvent
import layout.PlacementScope
import node.NodeDrawScope
import platform.ClassChecks
import serializers.InterfaceSerializer
import serializers.SerializerLookup
import unit.Dp
import unit.DpOffset
import unit.IntOffset
import unit.IntSize

class ConverterMapper(val type: Int) : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? {
        return when (type) {
            0 -> {
                it as AnimationRecord<*, *>
                Unit
            }
            // Throws the exception that ErrorFactory builds from the argument, and so never
            // returns.
            1 -> throw ErrorFactory.create(it)
            2 -> AnimationVector1D(it as Float)
            3 -> AnimationVector1D((it as Int).toFloat())
            // toInt truncates toward zero, so 2.9 becomes 2, unlike the rounding in branches 14
            // and 16.
            4 -> (it as AnimationVector1D).value.toInt()
            5 -> AnimationVector1D((it as Dp).value)
            6 -> Dp((it as AnimationVector1D).value)
            7 -> {
                val offset = it as DpOffset
                AnimationVector2D(offset.x.value, offset.y.value)
            }
            // Packs v1's float bits into the high 32 bits and v2's into the low 32 bits; the mask
            // stops a negative v2 pattern, sign-extended by toLong, from filling the high half.
            8 -> {
                val vector = it as AnimationVector2D
                DpOffset(
                    (vector.v1.toRawBits().toLong() shl 32)
                        or (vector.v2.toRawBits().toLong() and 0xffffffffL)
                )
            }
            // Reverses that packing by reading the high half and the low half of packedValue back
            // as Float bits.
            9 -> {
                val size = it as Size
                AnimationVector2D(
                    Float.fromBits((size.packedValue shr 32).toInt()),
                    Float.fromBits((size.packedValue and 0xffffffffL).toInt())
                )
            }
            10 -> {
                val vector = it as AnimationVector2D
                Size(
                    (vector.v1.toRawBits().toLong() shl 32)
                        or (vector.v2.toRawBits().toLong() and 0xffffffffL)
                )
            }
            11 -> {
                val offset = it as Offset
                AnimationVector2D(
                    Float.fromBits((offset.packedValue shr 32).toInt()),
                    Float.fromBits((offset.packedValue and 0xffffffffL).toInt())
                )
            }
            12 -> {
                val vector = it as AnimationVector2D
                Offset(
                    (vector.v1.toRawBits().toLong() shl 32)
                        or (vector.v2.toRawBits().toLong() and 0xffffffffL)
                )
            }
            // Here the halves hold Ints, so each is converted by value, not by bits; toInt on the
            // low half restores its sign.
            13 -> {
                val offset = it as IntOffset
                AnimationVector2D(
                    (offset.packedValue shr 32).toInt().toFloat(),
                    (offset.packedValue and 0xffffffffL).toInt().toFloat()
                )
            }
            14 -> {
                val vector = it as AnimationVector2D
                // Rounds each coordinate: (2.6, -1.4) gives 3 and -1, and the -1 is masked to
                // 0xffffffff in the low half.
                IntOffset((Math.round(vector.v1).toLong() shl 32) or (Math.round(vector.v2).toLong() and 0xffffffffL))
            }
            15 -> {
                val size = it as IntSize
                AnimationVector2D(
                    (size.packedValue shr 32).toInt().toFloat(),
                    (size.packedValue and 0xffffffffL).toInt().toFloat()
                )
            }
            // Rounds, then clamps negatives to zero: (-2.4, 5.5) rounds to -2 and 6, giving width
            // 0 and height 6.
            16 -> {
                val vector = it as AnimationVector2D
                val roundedWidth = Math.round(vector.v1)
                val width = if (roundedWidth < 0) 0 else roundedWidth
                val roundedHeight = Math.round(vector.v2)
                IntSize(((if (roundedHeight >= 0) roundedHeight else 0).toLong() and 0xffffffffL) or (width.toLong() shl 32))
            }
            17 -> {
                val rect = it as Rect
                AnimationVector4D(rect.left, rect.top, rect.right, rect.bottom)
            }
            18 -> {
                val vector = it as AnimationVector4D
                Rect(vector.v1, vector.v2, vector.v3, vector.v4)
            }
            19 -> (it as AnimationVector1D).value
            20 -> {
                (it as ExecuteScope).cache(ConverterMapper(21))
                Unit
            }
            21 -> {
                (it as CacheOptions).enabled = true
                Unit
            }
            22 -> {
                (it as ExecuteScope).cache(ConverterMapper(23))
                Unit
            }
            23 -> {
                (it as CacheOptions).enabled = true
                Unit
            }
            24 -> {
                ((it as DrawScope) as NodeDrawScope).drawContent()
                Unit
            }
            25 -> {
                it as PlacementScope
                Unit
            }
            26 -> {
                // Uses the serializer found by lookup if there is one; otherwise an interface gets
                // an InterfaceSerializer and any other class gets null.
                val kClass = it as KClass<*>
                SerializerLookup.serializerOrNull(kClass)
                    ?: if (ClassChecks.isInterface(kClass)) InterfaceSerializer(kClass) else null
            }
            27 -> {
                val kClass = it as KClass<*>
                var serializer: KSerializer<*>? = SerializerLookup.serializerOrNull(kClass)
                if (serializer == null) {
                    serializer = if (ClassChecks.isInterface(kClass)) InterfaceSerializer(kClass) else null
                }
                // Same lookup as code 26, but a found serializer is wrapped to accept null, and
                // finding none still gives null.
                if (serializer != null) NullableSerializers.nullable(serializer) else null
            }
            28 -> {
                it as Offset
                Unit
            }
            else -> {
                it as InputEvent
                Unit
            }
        }
    }
}
