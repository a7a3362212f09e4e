/*
 * Gathers small single-method behaviours in one class: parameter mapping and filtering, value
 * curves, extractor lookup, bundle decoding, redirect decisions and proxy dispatch. Only apply,
 * transfer, d and shouldFollowRedirect branch on the selector; every other method acts the same
 * for all instances.
 */
package net.pubnative.lite.sdk.utils

import media.BundleCreator
import media.BundleValue
import media.TrackFormat

import android.net.Uri
import android.os.Bundle

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.common.collect.ImmutableList
import com.google.common.primitives.Ints
import com.smaato.sdk.core.errorreport.Report
import com.smaato.sdk.core.remoteconfig.publisher.Param
import com.smaato.sdk.core.util.fi.Function
import com.smaato.sdk.core.util.fi.Predicate

import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

import tracks.MediaTrackGroup

import org.chromium.net.UrlResponseInfo
import org.chromium.net.apihelpers.RedirectHandler
import org.chromium.net.apihelpers.RedirectHandlers

import color.TransferCurves
import color.TransferFunction

import extractor.ContainerExtractor
import extractor.ExtractorFactory

import subtitle.SubtitleParserFactory

import source.ValueSource

import supply.ResultSupplier

import provide.ObjectProvider

import deferred.DeferredValue

import platform.PlatformData

import selection.TrackOverride

import bundleutil.BundleLists

// The value of `a` selects which of the bundled behaviours an instance provides.
class a_2(@JvmField val a: Int) : ProxyUtils.ProxyMethodHandler, RedirectHandler, TransferFunction, ExtractorFactory,
    OnCompleteListener<Any?>, ValueSource, Predicate<Any?>, Function<Any?, Any?>, ResultSupplier, ObjectProvider,
    DeferredValue, BundleCreator {

    /**
     * Ignores both arguments, so this factory never yields an extractor.
     */
    override fun createExtractors(uri: Uri?, map: Map<*, *>?): Array<ContainerExtractor> {
        return createExtractors()
    }

    /**
     * The cast throws for null or a non-Param; 17 returns the name, and every other value goes to
     * Report.a.
     */
    override fun apply(param: Any?): Any? {
        val param2 = param as Param
        return when (a) {
            17 -> param2.name
            else -> Report.a(param2)
        }
    }

    /**
     * Values of a other than 4 to 9 return the input unchanged; cases 4 and 5 work on the
     * magnitude and copy the sign back.
     */
    override fun transfer(d: Double): Double {
        when (a) {
            4 -> {
                var dABS = Math.abs(d)
                val divisor: Double
                // Case 4 inverts case 5: take the 1/2.4 power, subtract the offset, divide by the
                // slope, or divide by the linear factor below the threshold. Example: -0.001548
                // gives 0.001548 / 0.07739938 ≈ 0.02, so -0.02.
                if (dABS >= 0.0031308049535603718) {
                    dABS = Math.pow(dABS, 0.4166666666666667) - 0.05213270142180095
                    divisor = 0.9478672985781991
                } else {
                    divisor = 0.07739938080495357
                }
                return Math.copySign(dABS / divisor, d)
            }
            // Example: -0.02 is below 0.04045, so 0.02 * 0.07739938 ≈ 0.001548, returned as
            // -0.001548; the thresholds meet, since 0.04045 * 0.07739938 ≈ 0.0031308.
            5 -> {
                val dABS2 = Math.abs(d)
                return Math.copySign(
                    if (dABS2 >= 0.04045) Math.pow(0.9478672985781991 * dABS2 + 0.05213270142180095, 2.4)
                    else dABS2 * 0.07739938080495357,
                    d
                )
            }
            // Cases 6 to 9 pair encode and decode for two fixed parameter sets.
            6 -> return TransferCurves.encodePrimary(TransferCurves.PRIMARY_PARAMETERS, d)
            7 -> return TransferCurves.decodePrimary(TransferCurves.PRIMARY_PARAMETERS, d)
            8 -> return TransferCurves.encodeSecondary(TransferCurves.SECONDARY_PARAMETERS, d)
            9 -> return TransferCurves.decodeSecondary(TransferCurves.SECONDARY_PARAMETERS, d)
            else -> return d
        }
    }

    override fun fromBundle(bundle: Bundle): BundleValue {
        // Keys are base-36 strings, so "0" and "1"; a missing nested bundle or int array throws
        // NullPointerException.
        val bundle2 = bundle.getBundle(0.toString(36))!!
        // A missing track list becomes an empty list and a missing string becomes empty text.
        val parcelableArrayListList = bundle2.getParcelableArrayList<Bundle>(0.toString(36))
        val parcelableArrayList: List<TrackFormat> = if (parcelableArrayListList == null) ImmutableList.of()
        else BundleLists.fromBundleList(TrackFormat.CREATOR, parcelableArrayListList)
        val string = bundle2.getString(1.toString(36), "")
        val payload = MediaTrackGroup(string, *parcelableArrayList.toTypedArray())
        val intArray = bundle.getIntArray(1.toString(36))!!
        return TrackOverride(payload, Ints.asList(*intArray))
    }

    override fun createExtractors(): Array<ContainerExtractor> {
        return arrayOf()
    }

    @Throws(
        ClassNotFoundException::class,
        IllegalAccessException::class,
        NoSuchMethodException::class,
        InvocationTargetException::class
    )
    /**
     * Reflection errors escape to the caller, for instance ClassNotFoundException when a class is
     * absent.
     */
    fun d(): Constructor<*>? {
        val constructor: Constructor<*>? = null
        when (a) {
            // For 11 the FLAC constructor taking an int is returned only when isAvailable gives
            // exactly true, otherwise null; any other value returns the MIDI no-argument
            // constructor unchecked.
            11 -> return if (true == Class.forName("androidx.media3.decoder.flac.FlacLibrary")
                    .getMethod("isAvailable").invoke(null)
            ) Class.forName("androidx.media3.decoder.flac.FlacExtractor").asSubclass(ContainerExtractor::class.java)
                .getConstructor(Int::class.javaPrimitiveType) else constructor
            else -> return Class.forName("androidx.media3.decoder.midi.MidiExtractor")
                .asSubclass(ContainerExtractor::class.java).getConstructor()
        }
    }

    /**
     * Like the other setters here, it stores nothing and returns this, so chained setup changes no
     * behaviour.
     */
    override fun experimentalSetCodecsToParseWithinGopSampleDependencies(flags: Int): ExtractorFactory {
        return this
    }

    override fun experimentalSetTextTrackTranscodingEnabled(z: Boolean): ExtractorFactory {
        return this
    }

    /**
     * Returns the message constant on every call, after reading PlatformData.items.
     */
    override fun get(): Any {
        val list: List<*> = PlatformData.items
        return SESSION_DATA_NOT_INITIALIZED_YET
    }

    override fun handleMethod(obj: Any?, method: Method?, objArr: Array<Any?>?): Any? {
        return AtomManager.b(obj, method, objArr)
    }

    override fun onComplete(it: Task<Any?>) {
        // The completed task needs no further handling.
    }

    override fun setSubtitleParserFactory(factory: SubtitleParserFactory?): ExtractorFactory {
        return this
    }

    /**
     * A value of 2 goes to RedirectHandlers.b, every other value to RedirectHandlers.a.
     */
    override fun shouldFollowRedirect(info: UrlResponseInfo?, s: String?): Boolean {
        return when (a) {
            2 -> RedirectHandlers.b(info, s)
            else -> RedirectHandlers.a(info, s)
        }
    }

    /**
     * Ignores the selector; the cast throws on null or a non-Param.
     */
    override fun test(obj: Any?): Boolean {
        return Report.b(obj as Param)
    }

    companion object {
        private const val SESSION_DATA_NOT_INITIALIZED_YET = "Access to platform data before init"
    }
}
