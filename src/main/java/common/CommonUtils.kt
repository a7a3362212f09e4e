/*
 * Groups unrelated static helpers in the companion object of an abstract class whose subclasses
 * supply per-position view callbacks. The helpers cover ad SDK error translation, relocating the
 * WorkManager database, orientation and display queries, color math and theme lookups, JSON
 * building and reading, a length-prefixed byte-field parser, and small geometry and text
 * conversions. Most helpers depend only on their arguments. The JSON readers all go through
 * optJsonValue, so a missing key, an explicit JSON null and a failed lookup all count as absent
 * before a typed fallback applies. The companion's mutable fields are shared by every caller, and
 * audioManager is read and written inside the synchronized getAudioManager.
 */
package common

import adunit.AdUnitSwitchMap
import ads.AdErrorCode
import ads.AdLoadError
import ads.AdShowError
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Path
import android.graphics.Rect
import android.hardware.display.DisplayManager
import android.media.AudioManager
import android.os.Looper
import android.transition.TransitionValues
import android.util.TypedValue
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.webkit.WebView
import android.widget.EditText
import androidx.compose.runtime.Composable
import androidx.core.graphics.ColorUtils
import androidx.core.view.L_2
import androidx.core.view.U_2
import androidx.leanback.R
import androidx.leanback.transition.FadeAndShortSlide
import androidx.leanback.transition.g_2
import attrs.AdSizeUtils
import binding.RequestHolder
import binding.ServiceBinding
import colors.ColorMath
import com.amazon.aps.ads.model.ApsAdFormat
import com.applovin.mediation.MaxError
import com.google.ads.mediation.amazon.AmazonBidLoadingAdapter
import com.google.android.gms.ads.AdFormat
import com.google.android.gms.ads.mediation.MediationConfiguration
import com.google.android.gms.measurement.internal.zzae
import com.jwplayer.pub.api.media.ads.AdBreak
import com.ixtenix.felis.MainActivity
import compat.ContextDrawables
import corner.CornerTreatment
import databuffer.DataBuffer
import app.bootstrap.PackageInfoLoader
import app.utils.AppHelpers
import engine.EngineCapabilities
import executors.BackgroundExecutors
import geometry.FloatRect
import http.HttpResponse
import httpbody.UnreadableBody
import jsonvalue.JsonConvertible
import layout.IntRect
import lookup.Base64Table
import mapping.JsonValueMapper
import material.ColorsLocals
import material.ContentColorLocals
import modifier.ModifierNode
import app.orientation.DeviceOrientation
import orientation.OrientationHandler
import platform.OwnerView
import proto.FieldEntry
import request.RequestBuilder
import shape.CutCornerTreatment
import shape.RoundedCornerTreatment
import shape.ShapedDrawable
import sync.ConditionLatch
import tasks.DispatchRunnable
import timeout.TimeoutConfig
import timeout.TimeoutPlugin
import uinode.LayoutNodeOwner
import uinode.NodeOwnerLookup
import uinode.SnapshotStateObserverHolder
import work.WorkManagerInstance
import workdb.WorkDatabaseConstants
import java.io.File
import java.nio.Buffer
import java.nio.ByteBuffer
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Subclasses decide per position whether they handle a view, and report its position, size and
 * offset; the open members default to priority 0, offset 0 and a no-op state callback.
 */
abstract class CommonUtils {
    abstract fun canHandleView(position: Int, view: View): Boolean

    abstract fun getViewPosition(position: Int, view: View): Int

    abstract fun getViewSize(position: Int, view: View): Int

    abstract fun onPageSelected(position: Int)

    abstract fun onViewMoved(view: View, dx: Float, dy: Float)

    abstract fun onViewScrolled(dx: Int, dy: Int, view: View)

    open fun getDefaultPriority(): Int = 0

    open fun getViewOffset(view: View): Int = 0

    open fun onViewStateChanged(state: Int, view: View) {}

    companion object {
        @JvmField
        var audioManager: AudioManager? = null

        @JvmField
        var measurementClient: zzae? = null

        @JvmStatic
        fun toErrorInfo(maxError: MaxError): AdShowError {
            // MaxError code -24 maps to show-error code 1 and every other code maps to 4; the SDK
            // message is passed through unchanged.
            return AdShowError(
                if (maxError.code == -24) 1 else 4,
                maxError.message
            )
        }

        @JvmStatic
        fun migrateWorkDatabase(context: Context) {
            // Nothing happens unless the database still exists at the standard databases path, so
            // later calls do nothing once it has been moved.
            if (context.getDatabasePath("androidx.work.workdb").exists()) {
                WorkManagerInstance.get()
                WorkDatabaseConstants.TAG
                val databasePath: File = context.getDatabasePath("androidx.work.workdb")
                val noBackupFilesDir: File = context.getNoBackupFilesDir()
                val destinationPath = File(noBackupFilesDir, "androidx.work.workdb")
                // Every database file moves to the same name inside the no-backup directory
                val migrationPaths = WorkDatabaseConstants.DATABASE_EXTRA_FILES.associate { suffix ->
                    File(databasePath.getPath() + suffix) to File(destinationPath.getPath() + suffix)
                } + (databasePath to destinationPath)
                // Each pair is handled on its own, and a source file that is absent is skipped. A
                // failed renameTo leaves the source where it was and does not stop the loop.
                for ((source, destination) in migrationPaths) {
                    if (source.exists()) {
                        if (destination.exists()) {
                            WorkManagerInstance.get()
                            WorkDatabaseConstants.TAG
                            destination.toString()
                        }
                        if (source.renameTo(destination)) {
                            source.toString()
                            destination.toString()
                        } else {
                            source.toString()
                            destination.toString()
                        }
                        WorkManagerInstance.get()
                        WorkDatabaseConstants.TAG
                    }
                }
            }
        }

        @JvmStatic
        fun observeReads(node: ModifierNode, block: () -> Unit) {
            // The observer scope is created once per node and stored back on it, so repeated calls
            // reuse the same scope object as the observation key.
            var target = node.ownerScope
            if (target == null) {
                // Precondition: a node without a scope must also be a LayoutNodeOwner, otherwise
                // the cast throws ClassCastException.
                target = SnapshotStateObserverHolder(node as LayoutNodeOwner)
                node.ownerScope = target
            }
            val snapshotObserver = (NodeOwnerLookup.requireOwner(node) as OwnerView).snapshotObserver
            // State reads made while block runs are recorded against target, and later changes to
            // those states trigger OnObserveReadsChanged. The owner must be an OwnerView or the
            // cast above throws.
            snapshotObserver.observer.observeReads(
                target,
                SnapshotStateObserverHolder.OnObserveReadsChanged,
                block
            )
        }

        @JvmStatic
        fun getDeviceOrientation(activity: Activity): DeviceOrientation {
            val displayCompat = AppHelpers.getDisplayCompat(activity)
            val realSize = AppHelpers.getRealSize(displayCompat)
            val rotation = displayCompat.getRotation()
            val width = realSize.width
            val height = realSize.height
            // This is true when the screen is square, landscape-shaped at rotation 0 or 2, or
            // portrait-shaped at rotation 1 or 3. It is false for portrait-shaped at 0 or 2 and
            // landscape-shaped at 1 or 3. Example: an upright phone, 1080x2340 at rotation 0,
            // fails the test and yields PORTRAIT from the second table.
            return if ((width >= height || (rotation != 0 && rotation != 2)) && (width <= height || (rotation != 1 && rotation != 3))) {
                when (rotation) {
                    0 -> DeviceOrientation.REVERSE_LANDSCAPE
                    1 -> DeviceOrientation.REVERSE_PORTRAIT
                    2 -> DeviceOrientation.LANDSCAPE
                    3 -> DeviceOrientation.PORTRAIT
                    else -> throw IllegalStateException("Invalid rotation")
                }
            } else {
                when (rotation) {
                    0 -> DeviceOrientation.PORTRAIT
                    1 -> DeviceOrientation.REVERSE_LANDSCAPE
                    2 -> DeviceOrientation.REVERSE_PORTRAIT
                    3 -> DeviceOrientation.LANDSCAPE
                    else -> throw IllegalStateException("Invalid rotation")
                }
            }
        }

        /**
         * @return true when the [activity] requested orientation changed, false otherwise
         */
        @JvmStatic
        fun applyRequestedOrientation(activity: Activity): Boolean {
            // Activities implementing OrientationHandler handle orientation themselves, and their
            // own updateOrientation result is returned unchanged.
            if (activity is OrientationHandler) {
                return (activity as MainActivity).updateOrientation()
            }

            val activityScreenOrientation = getActivityScreenOrientation(activity)
            // Returns false if the manifest gives no orientation for this activity or if it is
            // already in effect. This avoids a redundant setRequestedOrientation call, which can
            // restart or re-lay out the activity.
            if (activityScreenOrientation == null || activity.getRequestedOrientation() == activityScreenOrientation) {
                return false
            }

            activity.setRequestedOrientation(activityScreenOrientation)

            return true
        }

        @JvmStatic
        fun getActivityScreenOrientation(activity: Activity): Int? {
            // Reads the manifest's activity entries; a package with no activities array yields
            // null.
            val activityInfos = PackageInfoLoader.getPackageInfo(
                    activity.getPackageManager(),
                    activity.getPackageName(),
                    PackageManager.GET_ACTIVITIES
            ).activities ?: return null

            for (activityInfo in activityInfos) {
                // Matches either the activity's own entry or an alias entry whose targetActivity
                // names this class, so orientation declared on an alias applies too.
                if ((activityInfo.name == activity.javaClass.name)
                                || activityInfo.targetActivity?.equals(activity.javaClass.name) ?: false) {
                    return activityInfo.screenOrientation
                }
            }

            return null
        }

        @JvmStatic
        fun applyAlphaFloat(alphaFactor: Float, backgroundColor: Int, overlayColor: Int): Int {
            // Scales only the overlay's own alpha before compositing. Example: an overlay alpha of
            // 200 with factor 0.5 becomes 100, and that half-strength overlay is then blended over
            // the background.
            val overlay: Int = ColorUtils.setAlphaComponent(
                    overlayColor,
                    Math.round(Color.alpha(overlayColor) * alphaFactor)
            )
            return ColorUtils.compositeColors(overlay, backgroundColor)
        }

        @JvmStatic
        fun applyAlphaInt(color: Int, alpha: Int): Int {
            val alpha2 = Color.alpha(color)
            // Multiplies the existing alpha by alpha/255 with integer division. Example: color
            // alpha 128 with alpha 128 gives 16384/255 = 64.
            return ColorUtils.setAlphaComponent(
                    color,
                    alpha2 * alpha / 255
            )
        }

        @JvmStatic
        fun isWhitespaceChar(c: Char): Boolean {
            // isSpaceChar also accepts Unicode space separators, such as the no-break space, that
            // isWhitespace rejects, so both tests are combined.
            return Character.isWhitespace(c) || Character.isSpaceChar(c)
        }

        @JvmStatic
        suspend fun awaitResult(receiver: RequestHolder): DataBuffer {
            // use closes the receiver after reading, and also when readInto throws. The receiver
            // must be a ServiceBinding or the cast throws.
            return receiver.use {
                val buffer = DataBuffer()
                (receiver as ServiceBinding).source.readInto(buffer)
                buffer
            }
        }

        @JvmStatic
        fun toAdError(error: MaxError): AdLoadError {
            val code = error.code
            return AdLoadError(
                when (code) {
                    -1009, -1000, -1001 -> AdErrorCode.SDK_NETWORK_ERROR
                    -5205, -5001, 204 -> AdErrorCode.NO_FILL
                    -5209, -5201 -> AdErrorCode.SDK_INTERNAL_ERROR
                    else -> AdErrorCode.OTHER
                },
                error.message,
                code.toString(),
                null
            )
        }

        @JvmStatic
        fun toAdErrorFromCode(errorCodeString: String?): AdLoadError {
            // A null code string still yields an error, using the generic OTHER category.
            if (errorCodeString == null) {
                return AdLoadError(AdErrorCode.OTHER, "Failed to receive ad.")
            }
            // Integer.parseInt throws NumberFormatException for a non-numeric string, so callers
            // must pass a numeric code or null.
            return AdLoadError(Integer.parseInt(errorCodeString)
                .let { errorCode ->
            if (errorCode != -800) {
                if (errorCode != -1009) {
                    if (errorCode != -1001) {
                        if (errorCode != -900) {
                            if (errorCode != -500) {
                                if (errorCode != -400) {
                                    if (errorCode != -300) {
                                        if (errorCode != -22) {
                                            if (errorCode == 204) {
                                                AdErrorCode.NO_FILL
                                            } else {
                                                if (errorCode == -8) {
                                                    AdErrorCode.SDK_INVALID_REQUEST
                                                } else {
                                                    if (errorCode == -7) {
                                                        AdErrorCode.SDK_INVALID_REQUEST
                                                    } else {
                                                        AdErrorCode.OTHER
                                                    }
                                                }
                                            }
                                        } else {
                                            AdErrorCode.SDK_NOT_INITIALIZED
                                        }
                                    } else {
                                        AdErrorCode.SDK_INTERNAL_ERROR
                                    }
                                } else {
                                    AdErrorCode.SDK_INTERNAL_ERROR
                                }
                            } else {
                                AdErrorCode.SDK_INTERNAL_ERROR
                            }
                        } else {
                            AdErrorCode.SDK_INVALID_REQUEST
                        }
                    } else {
                        AdErrorCode.SDK_TIMEOUT
                    }
                } else {
                    AdErrorCode.SDK_NETWORK_ERROR
                }
            } else {
                AdErrorCode.SDK_INVALID_REQUEST
            }
                }, "Failed to receive ad.")
        }

        @JvmStatic
        fun jsonOf(vararg props: Any?): JSONObject {
            val map: JSONObject = JSONObject()
            if (props.isEmpty()) {
                return map
            }
            var index = 0
            // Arguments are read as key, value pairs. A trailing key without a value gets null
            // from the caught array bounds exception and is dropped. Example: jsonOf("a", 1, "b",
            // null, "c") gives {"a":1}.
            while (index < props.size) {
                val prop: Any? = try {
                    props[index]
                } catch (e: IndexOutOfBoundsException) {
                    null
                }
                val value: Any? = try {
                    props[index + 1]
                } catch (e: IndexOutOfBoundsException) {
                    null
                }
                // Pairs with a non-String key or a null value are skipped. A put that JSONObject
                // rejects is dropped silently, so a bad value never aborts the whole object.
                if (prop is String && value != null) {
                    try {
                        if (value is JsonConvertible) {
                            map.put(prop, value.toJson())
                        } else {
                            map.put(prop, value)
                        }
                    } catch (ignored: JSONException) {
                    }
                }
                index += 2
            }
            return map
        }

        @JvmStatic
        fun optJsonValue(key: String, json: JSONObject?): Any? {
            if (json == null) return null
            // isNull is true both for a missing key and for JSONObject.NULL, so both return null
            // rather than the NULL sentinel.
            if (json.isNull(key)) {
                return null
            }
            try {
                return json.get(key)
            } catch (e: JSONException) {
                return null
            }
        }

        @JvmStatic
        fun optJsonString(json: JSONObject?, key: String, fallback: String?): String? {
            val optJsonValue = optJsonValue(key, json)
            // A value of another type, such as a number, is treated as absent and the fallback is
            // returned.
            return if (optJsonValue is String) optJsonValue else fallback
        }

        @JvmStatic
        fun optJsonObject(
            json: JSONObject?,
            key: String,
            fallback: JSONObject?
        ): JSONObject? {
            val optJsonValue = optJsonValue(key, json)
            return if (optJsonValue is JSONObject) optJsonValue else fallback
        }

        @JvmStatic
        fun optJsonList(json: JSONObject?, key: String, valueMapper: JsonValueMapper): ArrayList<Any> {
            val optJsonValue = optJsonValue(key, json)
            // A missing key or a non-array value gives an empty array, so the result is an empty
            // list and never null.
            val jSONArray = if (optJsonValue is JSONArray) optJsonValue else JSONArray()
            val arrayList = ArrayList<Any>()
            for (index in 0 until jSONArray.length()) {
                try {
                    val value = jSONArray.get(index)
                        ?: throw JSONException("")
                    // Elements that the mapper turns into null, or that throw JSONException or
                    // ClassCastException, are skipped. The list keeps only the successfully mapped
                    // elements, in their original order.
                    arrayList.add(valueMapper.map(value) ?: throw JSONException(""))
                } catch (e: JSONException) {
                } catch (e: ClassCastException) {
                }
            }
            return arrayList
        }

        @JvmStatic
        fun charsEqual(first: Char, second: Char, ignoreCase: Boolean): Boolean {
            if (first == second) {
                return true
            }
            if (!ignoreCase) {
                return false
            }
            // The characters are compared by their uppercase forms first, then by the lowercase of
            // those uppercase forms. This catches letters whose case mappings do not round-trip
            // through one direction alone.
            val firstUpper = first.uppercaseChar()
            val secondUpper = second.uppercaseChar()
            return firstUpper == secondUpper || firstUpper.lowercaseChar() == secondUpper.lowercaseChar()
        }

        @JvmStatic
        fun lookupByte(c: Char): Byte {
            // Characters at or above '~' return 0 without touching the table; any lower character
            // indexes Base64Table.values directly by its code.
            return if (c >= '~') 0 else Base64Table.values[c.code]
        }

        @JvmStatic
        fun updateScrollOffset(view: View, drawable: ShapedDrawable) {
            val overlay = drawable.state.elevationOverlay
            // Nothing is done unless the drawable has an elevation overlay and it is enabled.
            if (overlay == null || !overlay.enabled) {
                return
            }
            var parent = view.getParent()
            var elevation = 0.0f
            // Sum the elevation of all ancestor views
            while (parent is View) {
                val view2 = parent

                U_2.a
                elevation += L_2.e(view2)
                parent = view2.getParent()
            }
            val state = drawable.state
            // updateElevation runs only when the summed value actually changed, so repeated calls
            // with an unchanged hierarchy do no drawable work.
            if (state.parentElevation != elevation) {
                state.parentElevation = elevation
                drawable.updateElevation()
            }
        }

        @JvmStatic
        fun parseFields(buffer: ByteBuffer): ArrayList<FieldEntry> {
            // A read-only view is used so the caller's buffer position and limit stay unchanged.
            val source = buffer.asReadOnlyBuffer()
            val list = ArrayList<FieldEntry>()
            while (source.hasRemaining()) {
                // Header byte: bits 3..6 hold the field id, bit 2 an extra byte, bit 1 a varint length
                val header = source.get().toInt()
                val fieldId = (header shr 3) and 0xf
                if (((header shr 2) and 1) != 0) {
                    source.get()
                }
                var length: Int
                if (((header shr 1) and 1) != 0) {
                    length = 0
                    // The varint is little-endian, 7 bits per byte, and reads at most 8 bytes.
                    // Example: bytes 0x96 0x01 give 0x16 or (1 shl 7) = 150.
                    for (shift in 0 until 8) {
                        val next = source.get().toInt()
                        length = length or ((next and 0x7f) shl (shift * 7))
                        if ((next and 0x80) == 0) {
                            break
                        }
                    }
                } else {
                    // Without a length flag the field takes the rest of the buffer, so it must be
                    // the last field.
                    length = source.remaining()
                }
                // The slice shares content with source and is limited to this field's bytes.
                // Advancing source afterwards moves to the next header; a length past the
                // remaining bytes makes limit throw.
                val slice = source.duplicate()
                (slice as Buffer).limit(source.position() + length)
                list.add(FieldEntry(fieldId, slice))
                (source as Buffer).position(source.position() + length)
            }
            return list
        }

        @JvmStatic
        fun stripBody(response: HttpResponse): HttpResponse {
            // The copy keeps everything except the body, which is replaced by an UnreadableBody
            // that still reports the original content type and length.
            val builder = response.newBuilder()
            val body = response.body
            builder.body = UnreadableBody(body.contentType(), body.contentLength())
            return builder.build()
        }

        @JvmStatic
        fun capitalizeChar(c: Char): String {
            val upperCase = c.toString().uppercase(Locale.ROOT)

            val capitalizedString: String
            if (upperCase.length > 1) {
                if (c != '\u0149') {
                    capitalizedString = upperCase[0] + upperCase
                        .substring(
                            1
                        ).lowercase(Locale.ROOT)
                } else {
                    capitalizedString = upperCase
                }
            } else {
                // A single-character uppercase falls back to titlecaseChar, which differs from
                // uppercase for digraph letters.
                capitalizedString = c.titlecaseChar().toString()
            }

            return capitalizedString
        }

        @JvmStatic
        fun loadHtmlData(view: WebView, data: String) {
            // A fixed https base URL gives the HTML a real origin for resolving relative
            // references. The null last argument means no separate history URL.
            view.loadDataWithBaseURL(
                    "https://appassets.androidplatform.net",
                    data,
                    "text/html",
                    "utf-8",
                    null
            )
        }

        @JvmStatic
        fun resolveThemeColor(attr: Int, view: View): Int {
            val context = view.getContext()
            // The class's canonical name is passed to the resolver along with the attribute.
            val typedValue: TypedValue = AdSizeUtils.resolveTypedValueOrThrow(
                view.getContext(),
                attr,
                view.javaClass.getCanonicalName()
            )
            val resourceId: Int = typedValue.resourceId
            // A nonzero resourceId means the attribute points at a color resource, which is then
            // loaded through the context. Otherwise data already holds the literal color value.
            if (resourceId != 0) {
                return ContextDrawables.getColor(context, resourceId)
            }
            return typedValue.data
        }

        @JvmStatic
        fun resolveColorOrDefault(context: Context, attr: Int, defaultColor: Int): Int {
            val color: Int?
            val typedValue: TypedValue? = AdSizeUtils.resolve(attr, context)
            if (typedValue != null) {
                val resourceId: Int = typedValue.resourceId
                color = if (resourceId != 0) {
                    ContextDrawables.getColor(context, resourceId)
                } else {
                    typedValue.data
                }
            } else {
                color = null
            }
            return color ?: defaultColor
        }

        @JvmStatic
        fun isLightColor(color: Int): Boolean {
            var lightColor = false
            // Color 0 is reported as not light without any further computation.
            if (color != 0) {

                val xyzTemps: ThreadLocal<DoubleArray?> = ColorUtils.a

                // The three-element work array is kept per thread in ColorUtils.a and allocated on
                // first use, so no array is allocated per call after the first.
                var xyz: DoubleArray? = xyzTemps.get()
                if (xyz == null) {
                    xyz = DoubleArray(3)
                    xyzTemps.set(xyz)
                }
                val red = Color.red(color)
                val green = Color.green(color)
                val blue = Color.blue(color)

                if (xyz.size == 3) {
                    // Each sRGB channel is linearized with the standard sRGB transfer curve: a
                    // linear segment below 0.04045 and a 2.4 power above it.
                    val redSrgb: Double = red.toDouble() / 255.0
                    val redLinear: Double = (if (redSrgb < 0.04045) redSrgb / 12.92 else java.lang.Math.pow(
                        (redSrgb + 0.055) / 1.055,
                        2.4
                    ))
                    val greenSrgb: Double = green.toDouble() / 255.0
                    val greenLinear: Double =
                        (if (greenSrgb < 0.04045) greenSrgb / 12.92 else
                            java.lang.Math.pow(
                                (greenSrgb + 0.055) / 1.055,
                                2.4
                            ))
                    val blueSrgb: Double = blue.toDouble() / 255.0
                    val blueLinear: Double =
                        (if (blueSrgb < 0.04045) blueSrgb / 12.92 else
                            java.lang.Math.pow(
                                (blueSrgb + 0.055) / 1.055,
                                2.4
                            ))
                    xyz[0] = (0.1805 * blueLinear + (0.3576 * greenLinear + 0.4124 * redLinear)) * 100.0
                    xyz[1] = (0.0722 * blueLinear + (0.7152 * greenLinear + 0.2126 * redLinear)) * 100.0
                    xyz[2] = (blueLinear * 0.9505 + (greenLinear * 0.1192 + redLinear * 0.0193)) * 100.0
                    // Only the Y (relative luminance) component decides the result. Example:
                    // opaque white gives Y = 100, so 1.0 > 0.5 is light; opaque black gives Y = 0,
                    // not light.
                    if (xyz[1] / 100.0 > 0.5) {
                        lightColor = true
                    }
                } else {
                    throw java.lang.IllegalArgumentException("outXyz must have a length of 3.")
                }
            }
            return lightColor
        }

        @JvmStatic
        fun hasInputType(et: EditText): Boolean {
            // An input type of 0 (InputType.TYPE_NULL) means the field accepts no text input.
            return et.getInputType() != 0
        }

        @JvmStatic
        fun storeCacheEntry(store: RequestBuilder, value: Long) {
            val builder = TimeoutConfig()
            // The value is validated before being stored, so an invalid timeout fails here rather
            // than when the request runs.
            TimeoutConfig.checkTimeoutValue(value)
            builder.requestTimeoutMillis = value
            val key = TimeoutPlugin.INSTANCE
            (store.attributes.computeIfAbsent(
                EngineCapabilities.CAPABILITIES_KEY,
                com.unity3d.services.core.di.g_2(24)
            ) as MutableMap<Any?, Any?>).put(key, builder)
        }

        @JvmStatic
        fun extractBits(packed: Int, size: Int): Int {
            // Returns a 5-bit field starting at bit position size. Example: packed 352
            // (0b101100000) with size 5 gives 352 shr 5 = 11, and 11 and 31 = 11.
            return (packed shr size) and 31
        }

        @JvmStatic
        fun checkRadix(radix: Int) {
            // Only radixes 2 through 36 pass; anything else throws with the valid range in the
            // message.
            if (2 <= radix && radix < 37) {
                return
            }
            throw java.lang.IllegalArgumentException("radix $radix was not in valid range ${2..36}")
        }

        @JvmStatic
        @Composable
        fun getContentAlpha(): Float {
            val contentColor = ContentColorLocals.LocalContentColor.current
            // Reads the current content color and the light-theme flag from the composition, then
            // returns 0.38f in either case.
            if (ColorsLocals.LocalColors.current.isLight()) {
                ColorMath.luminance(contentColor)
            } else {
                ColorMath.luminance(contentColor)
            }
            return 0.38f
        }

        @JvmStatic
        fun getEmojiConsistencySet(): Set<*> {
            try {
                // The platform class is looked up reflectively, so any failure, for example the
                // class or method not existing, ends in the empty set.
                val methodGetEmojiConsistencySet =
                    Class.forName("android.text.EmojiConsistency").getMethod(
                        "getEmojiConsistencySet"
                    )
                val set: Set<*> = methodGetEmojiConsistencySet.invoke(null) as Set<*>?
                    ?: return emptySet<Any?>()
                val it: Iterator<*> = set.iterator()
                // Every element must be an IntArray; a single element of another type discards the
                // whole set and returns an empty set.
                while (it.hasNext()) {
                    if (it.next() !is IntArray) {
                        return emptySet<Any?>()
                    }
                }
                return set
            } catch (unused: Throwable) {
            }
            return emptySet<Any?>()
        }

        @JvmStatic
        fun adUnitSwitchMap(): AdUnitSwitchMap {
            return AdUnitSwitchMap.DEFAULT
        }

        @JvmStatic
        fun adBreakPosition(ab: AdBreak): Int {
            // A null or empty offset gives 5, "pre" gives 1, "post" gives 3, and any other offset
            // string, such as a timestamp, gives 2.
            if (ab.offset == null || ab.offset.isEmpty()) {
                return 5
            }
            if (ab.offset == "pre") {
                return 1
            }
            return if (ab.offset == "post") 3 else 2
        }

        @JvmStatic
        fun unpackRect(topLeft: Long, size: Long): FloatRect {
            // Each Long packs two float bit patterns, high 32 bits first: left and top in topLeft,
            // width and height in size. Example: left 10 with width 20 gives right 30.
            return FloatRect(
                Float.fromBits((topLeft shr 32).toInt()),
                Float.fromBits((topLeft and 4294967295L).toInt()),
                Float.fromBits((topLeft shr 32).toInt()) + Float.fromBits(
                    (size shr 32).toInt()
                ),
                Float.fromBits((topLeft and 4294967295L).toInt()) + Float.fromBits((size and 4294967295L).toInt())
            )
        }

        @JvmStatic
        fun toAndroidRect(rect: IntRect): Rect {
            return Rect(rect.left, rect.top, rect.right, rect.bottom)
        }

        @JvmStatic
        fun toRoundedRect(rect: FloatRect): IntRect {
            // Math.round on a float rounds halves up, so 1.5 becomes 2 and -1.5 becomes -1.
            return IntRect(
                Math.round(rect.left),
                Math.round(rect.top),
                Math.round(rect.right),
                Math.round(rect.bottom)
            )
        }

        @JvmStatic
        fun describeJsonToken(tokenKind: Byte): String {
            // Any kind code not listed, including 0 and 3, falls through to "valid token".
            return when (tokenKind.toInt()) {
                1 -> "quotation mark '\"'"
                2 -> "string escape sequence '\\'"
                4 -> "comma ','"
                5 -> "colon ':'"
                6 -> "start of the object '{'"
                7 -> "end of the object '}'"
                8 -> "start of the array '['"
                9 -> "end of the array ']'"
                10 -> "end of the input"
                127 -> "invalid token"
                else -> "valid token"
            }
        }

        @JvmStatic
        @Throws(ParseException::class)
        fun parseDateDdMmYyyy(dateStr: String): Calendar {
            val cal = Calendar.getInstance()
            // A string that cannot be parsed throws ParseException. Because the formatter is
            // lenient by default, out-of-range day or month values roll over instead of failing.
            cal.time = SimpleDateFormat("dd-MM-yyyy", Locale.US).parse(dateStr) ?: Date()
            // The time fields are cleared so the result is midnight of that day in the default
            // time zone.
            cal.set(Calendar.HOUR_OF_DAY, 0)
            cal.set(Calendar.MINUTE, 0)
            cal.set(Calendar.SECOND, 0)
            cal.set(Calendar.MILLISECOND, 0)
            return cal
        }

        @JvmStatic
        fun createSlideAnimator(
            view: View, values: TransitionValues, viewPosX: Int, viewPosY: Int, terminalX: Float,
            terminalY: Float, endX: Float, endY: Float, interpolator: DecelerateInterpolator,
            caller: FadeAndShortSlide
        ): ObjectAnimator? {
            var terminalX = terminalX
            var terminalY = terminalY
            val startX = view.translationX
            val startY = view.translationY
            // If a position was saved in the tag, the start point is rebased from that saved
            // position, so an interrupted slide resumes from where the view was.
            val position = values.view.getTag(R.id.transition_position) as IntArray?
            if (position != null) {
                terminalX = position[0] - viewPosX + startX
                terminalY = position[1] - viewPosY + startY
            }
            // left and top are the view's layout position at the terminal point. The listener
            // below receives them together with the original translations.
            val left = viewPosX + Math.round(terminalX - startX)
            val top = viewPosY + Math.round(terminalY - startY)
            view.translationX = terminalX
            view.translationY = terminalY
            // When the start point already equals the end point nothing needs to move, so no
            // animator is returned; the translation has still been applied.
            if (terminalX == endX && terminalY == endY) {
                return null
            }
            val path = Path()
            path.moveTo(terminalX, terminalY)
            path.lineTo(endX, endY)
            // A straight path drives translationX and translationY together, keeping both axes in
            // step under one interpolator.
            val translator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, View.TRANSLATION_Y, path)
            val listener = g_2(view, values.view, left, top, startX, startY)
            // The same listener is attached to the transition, to the animator and to the
            // animator's pause events.
            caller.addListener(listener)
            translator.addListener(listener)
            translator.addPauseListener(listener)
            translator.interpolator = interpolator
            return translator
        }

        @JvmStatic
        fun createAdapter(family: Int): CornerTreatment {
            // Family 1 gives cut corners; 0 and every unknown value give rounded corners.
            return when (family) {
                0 -> RoundedCornerTreatment()
                1 -> CutCornerTreatment()
                else -> RoundedCornerTreatment()
            }
        }

        @JvmStatic
        fun getApsAdFormat(configuration: MediationConfiguration): ApsAdFormat? {
            // Only banner configurations are considered; any other format returns null at once.
            if (configuration.getFormat() != AdFormat.BANNER) {
                return null
            }
            val serverParameters = configuration.getServerParameters()
            // Both slot_width and slot_height must be present, otherwise there is no size to
            // match.
            if (!serverParameters.containsKey("slot_width") || !serverParameters.containsKey("slot_height")) {
                return null
            }
            try {
                val width = Integer.parseInt(serverParameters.getString("slot_width"))
                val height = Integer.parseInt(serverParameters.getString("slot_height"))
                // Only the exact sizes 320x50, 300x250 and 728x90 map to a format; any other size
                // returns null.
                return if (width == 320 && height == 50) {
                    ApsAdFormat.BANNER
                } else if (width == 300 && height == 250) {
                    ApsAdFormat.MREC
                } else if (width == 728 && height == 90) {
                    ApsAdFormat.LEADERBOARD
                } else {
                    AmazonBidLoadingAdapter.b
                    null
                }
            } catch (e: NumberFormatException) {
                AmazonBidLoadingAdapter.b
                return null
            }
        }

        @JvmStatic
        @Synchronized
        fun getAudioManager(context: Context): AudioManager {
            val applicationContext = context.applicationContext
            if (applicationContext != null) {
                audioManager = null
            }
            // A cached manager is returned as is. Otherwise it is fetched directly when the
            // calling thread has no looper or is on the main looper.
            return if (audioManager != null) {
                audioManager!!
            } else if (Looper.myLooper() == null || Looper.myLooper() == Looper.getMainLooper()) {
                val systemAudioManager = applicationContext.getSystemService("audio") as AudioManager
                audioManager = systemAudioManager
                systemAudioManager
            } else {
                // Off the main looper the manager is fetched on a background executor and awaited
                val latch = ConditionLatch(1)
                BackgroundExecutors.get().execute(DispatchRunnable(3, applicationContext, latch))
                latch.block()
                audioManager!!
            }
        }


        @JvmStatic
        fun supportsHdr(context: Context): Boolean {
            // Display 0 is the default display; without a display manager or that display the
            // result is false.
            val displayManager = context.getSystemService("display") as DisplayManager?
            val display = displayManager?.getDisplay(0) ?: return false
            if (display.isHdr) {
                val supportedHdrTypes = display.hdrCapabilities.supportedHdrTypes
                // Besides isHdr being true, the display must list HDR type code 1 among its
                // supported types.
                for (next in supportedHdrTypes) {
                    if (next == 1) {
                        return true
                    }
                }
                return false
            }
            return false
        }

    }
}
