/*
 * Wraps one target object whose type depends on the constructor used, and each method casts target
 * to the type it needs. Calling a method whose cast does not match the current target throws
 * ClassCastException. The roles include building an error-reporting configuration, naming, writing
 * and finding network cache files, and turning pointer batches into changes by keeping per-pointer
 * history. Other roles are a single-segment index, audio sink error dispatch, scroll helpers and
 * disk-space queries. kind tells apart roles that share a method, as in schemeUuid and
 * onAudioSinkError.
 */
package app.util

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Region
import android.os.Bundle
import android.os.Handler
import android.os.StatFs
import android.text.TextUtils
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.TextView
import androidx.core.view.h_2
import androidx.core.widget.NestedScrollView
import builduuid.BuildUuidProvider
import builduuid.FixedBuildUuid
import cachecontext.CacheOwner
import callbacks.EventCallback
import collection.LongMap
import com.bugsnag.android.D_2
import com.bugsnag.android.v_2
import com.google.android.gms.measurement.internal.zzic
import com.google.android.gms.measurement.internal.zzji
import com.google.android.gms.measurement.internal.zzjl
import com.google.android.gms.measurement.internal.zzlj
import contextholder.AppContextHolder
import diskspace.DiskSpace
import diskspace.DiskSpaceSource
import errorreporting.BackgroundTaskService
import errorreporting.BuildUuidLoader
import errorreporting.ConfigFactory
import errorreporting.TaskType
import geometry.IntBounds
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import jobs.JobHolder
import kotlinx.serialization.descriptors.SerialDescriptor
import layout.NodeCoordinates
import lists.PositionedEntry
import lists.PositionedSource
import mediaaudio.AudioTrackRenderer
import mediaaudio.EventTask
import mediadash.SegmentUri
import mediadrm.CryptoSettings
import mediaformat.FormatEvent
import mediaformat.FormatHolder
import mediaids.MediaSchemeIds
import medialog.MediaLog
import mediasource.MediaHook
import mediatrack.TrackSettings
import playeraudio.AudioRenderer
import playeraudio.SinkErrorTask
import playerdrm.DrmConfig
import playerdrm.DrmEvent
import playerids.PlayerSchemeIds
import playerutil.IntAccumulator
import playerutil.PlayerLog
import pointer.PointerChange
import pointer.PointerEventBatch
import pointer.PointerHistory
import pointer.PointerSample
import pointer.PositionCalculator
import pointer.ResolvedPointerEvent
import pointer.TaggedTask
import reportdelivery.ReportSender
import scrolling.ScrollTarget
import segments.SegmentIndexSource
import textutil.Strings
import textviews.TextViewHelper
import tv.superawesome.sdk.publisher.SAVideoActivity

class TaggedDelegate(var target: Any?, val kind: Int) : PositionedSource, DiskSpaceSource, SegmentIndexSource, h_2, MediaHook, ScrollTarget, EventCallback {
    constructor(target: zzlj) : this(target, 24)
    /**
     * Fills unset fields of v.a before building the configuration. The release stage comes from
     * FLAG_DEBUGGABLE, the default flag from the stage, and the version code from the package
     * info. Project packages default to this package name, and the build UUID comes from meta-data
     * or a background loader. A blank API key fails require with IllegalArgumentException.
     */
    constructor(p0: AppContextHolder, v: v_2, b: ReportSender, c: BackgroundTaskService) : this(null, 26) {
        val a = v.a
        val key = a.a
        require(key.isNotEmpty()) { "No Bugsnag API Key set" }
        if (key.length == 32) {
            for (ch in key) {
                if (!Character.isDigit(ch) && ('a' > ch || ch >= 'g')) {
                    break
                }
            }
        }
        val a2 : Context = p0.context
        val packageName = a2.packageName
        val packageManager: PackageManager = a2.packageManager
        // Lookups that throw, such as NameNotFoundException, give null, and the later steps fall
        // back for missing package or application info.
        val packageInfo: PackageInfo? = runCatching { packageManager.getPackageInfo(packageName, 0) }.getOrNull()
        val applicationInfo: ApplicationInfo? = runCatching { packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA) }.getOrNull()
        if (a.h == null) {
            val isDebugBuild = (applicationInfo != null && (applicationInfo!!.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
            a.h = if (isDebugBuild) "development" else "production"
        }
        // a.r is recomputed whenever it is still D_2.b, so it follows a.h even if a.h was set by
        // the caller.
        if (a.r == null || a.r == D_2.b) {
            a.r = if ("production" == a.h) {
                D_2.c
            } else {
                D_2.b
            }
        }
        // A version of 0 counts as unset and is replaced by versionCode, which stays null when
        // package info is missing.
        if (a.g == null || (a.g)!!.toInt() == 0) {
            a.g = packageInfo?.versionCode
        }
        if (app.utils.D.isEmpty()) {
            val projectPackages = setOf(packageName)
            if (com.bugsnag.android.k_2.c(projectPackages)) {
                v.b("projectPackages")
            } else {
                app.utils.D = projectPackages
            }
        }

        // Determine buildUuid
        val buildUuid: BuildUuidProvider?
        val metaData = applicationInfo?.metaData
        // The meta-data value may be a string or an int; an int is turned into its decimal text.
        // An empty string gives a FixedBuildUuid holding null.
        if (metaData != null && metaData.containsKey("com.bugsnag.android.BUILD_UUID")) {
            val str = metaData.getString("com.bugsnag.android.BUILD_UUID")
                ?: metaData.getInt("com.bugsnag.android.BUILD_UUID").toString()
            val bUuid = if (str.isNotEmpty()) {str} else{null}
            buildUuid = FixedBuildUuid(bUuid)
        } else if (applicationInfo != null) {
            val loader = BuildUuidLoader(applicationInfo, 0)
            buildUuid = (loader)
                c.submit(TaskType.IO,loader)
        } else {
            buildUuid = null
        }
        if (a.s == null) {
            val r = a.r!!

            a.s = com.bugsnag.android.E_2(b, r)
        }
        target = ConfigFactory.create(v, buildUuid, packageInfo, applicationInfo, lazy(TaggedTask(9,v,a2)))
    }
    constructor(view: TextView) : this(TextViewHelper(view), 25)
    /**
     * The code chooses the target the other methods expect: 9 gives the map for lookup, 14 the
     * accumulator for record, 22 the region for setBounds, and any unlisted code a LongMap, which
     * resolve uses as pointer history.
     */
    constructor(i : Int):this(null, i) {
        when (i) {
            9  -> target = ConcurrentHashMap<Any?,Any?>(16)
            11 -> target = null
            14 -> target = IntAccumulator(0)
            17 -> target = TrackSettings(5, 1F, false)
            22 -> target = Region()
            else -> target = LongMap()
        }
    }

    companion object {
        @JvmStatic
        fun fromSettingCode(code: String?): TaggedDelegate {
            // Only a code of exactly one character is mapped through zzjl.e. Null, empty or longer
            // codes give UNINITIALIZED.
            val setting = if (!TextUtils.isEmpty(code) && code!!.length <= 1) zzjl.e(code[0]) else zzji.UNINITIALIZED
            return TaggedDelegate(setting, 23)
        }

        @JvmStatic
        fun cacheFileName(str : String, type : CacheFileType, temporary: Boolean): String {
            var extension = type.extension
            if (temporary) {
                extension = ".temp$extension"
            }
            // Non-word characters are stripped. If the rest is longer than 242 minus the extension
            // length, it is replaced by the 32-character MD5 hex digest, or truncated when MD5 is
            // unavailable. With temporary set, ".temp" goes before the extension, so a 5-character
            // extension leaves room for 232 characters.
            var uuid = str.replace("\\W+".toRegex(), "")
            val length = 242 - extension.length
            if (uuid.length > length) {
                val instance: MessageDigest
                try {
                    instance = MessageDigest.getInstance("MD5")
                } catch (ignored: NoSuchAlgorithmException) {
                    uuid = uuid.substring(0, length)
                    return Strings.concat("lottie_cache_", uuid, extension)
                }
                val bytes = instance.digest(uuid.toByteArray(Charset.defaultCharset()))
                val builder = StringBuilder()
                for (v in bytes) {
                    // Each byte gives two lowercase hex digits, and negative bytes are printed
                    // unsigned.
                    builder.append(String.format("%02x", v))
                }
                uuid = builder.toString()
            }
            return Strings.concat("lottie_cache_", uuid, extension)
        }

        @JvmStatic
        fun collectionItem(rowIndex: Int, rowSpan: Int, columnIndex: Int, columnSpan: Int, selected: Boolean): TaggedDelegate {
            return TaggedDelegate(AccessibilityNodeInfo.CollectionItemInfo.obtain(rowIndex, rowSpan, columnIndex, columnSpan, false, selected), 3)
        }
    }

    fun supports(value: String?): Boolean = false

    fun setBounds(bounds: IntBounds) {
        (target as Region).set(bounds.left, bounds.top, bounds.right, bounds.bottom)
    }

    @Throws(IOException::class)
    fun writeTempFile(url: String, stream: InputStream, type: CacheFileType): File {
        val fileName = cacheFileName(url, type, true)
        val file = File(cacheDirectory(), fileName)
        try {
            val output: OutputStream = FileOutputStream(file)
            try {
                val buffer = ByteArray(1024)
                while (true) {
                    val read = stream.read(buffer)
                    if (read == -1) {
                        break
                    }
                    output.write(buffer, 0, read)
                }
                output.flush()
            } finally {
                output.close()
            }
        } finally {
            stream.close()
        }
        return file
    }

override fun logErrorEvent(bundle: Bundle?,name : String?,param2 : String?) {
        val measurement = target as zzlj
        // Any non-empty name throws IllegalStateException through error; only unnamed events are
        // logged as "_err" with the current time.
        if (!TextUtils.isEmpty(name)) {
            error("Unexpected call on client side")
        }
        measurement.Y("auto", "_err", bundle, true, true, (measurement.b as zzic).k.currentTimeMillis())
    }
    override fun job(): JobHolder = target as JobHolder
    override fun startPlayback() {
        (target as SAVideoActivity).d.start()
    }
    override fun d(): Float = -(target as NestedScrollView).verticalScrollFactorCompat
    /**
     * Zero velocity does nothing and returns false. Otherwise the running scroll animation is
     * aborted before k gets the velocity, truncated toward zero.
     */
    override fun e(velocity: Float): Boolean {
        if (velocity == 0f) return false
        f()
        val i = (target as NestedScrollView)
        i.k(velocity.toInt())
        return true
    }
    fun handleFormatEvent(e: FormatEvent) {}
    override fun get(i: Int): PositionedEntry = (target as PositionedEntry)
    override fun f() = (target as NestedScrollView).d.abortAnimation()
    /**
     * The segment-index methods describe exactly one segment numbered 0 that starts at time 0 and
     * lasts the whole given duration, and getSegmentUrl returns target for any number.
     */
    override fun getAvailableSegmentCount(periodStartUnixTimeUs: Long, liveNowUnixTimeUs: Long): Long = 1L
    override fun getDurationUs(p0: Long, durationUs: Long): Long = durationUs
    override fun getFirstAvailableSegmentNum(p0: Long, p1: Long): Long = 0L
    override fun getFirstSegmentNum(): Long  = 0L
    override fun getNextSegmentAvailableTimeUs(p0: Long, p1: Long): Long = -9223372036854775807L
    override fun getSegmentCount(periodDurationUs: Long): Long = 1L
    override fun getSegmentNum(p0: Long, p1: Long): Long = 0L
    override fun getSegmentUrl(p0: Long): SegmentUri? = (target as SegmentUri)
    override fun getTimeUs(p0: Long): Long = 0L
    override fun dismiss() {
        (target as SAVideoActivity).a()
    }
    override fun isExplicit(): Boolean = true
    fun handleDrmEvent(d: DrmEvent) {}
    fun record(value: Int, enabled: Boolean) {
        if (enabled) (target as IntAccumulator).add(value)
    }
    fun lookup(descriptor: SerialDescriptor, a : serialkeys.CacheKey): Any?  {
        // Two-level lookup, descriptor then key; it is null if either level has no entry.
        val c = (target as ConcurrentHashMap<SerialDescriptor,Map<serialkeys.CacheKey,Any>>).get(descriptor) ?.get(a)
        return c
    }
    /**
     * Checks the JSON, ZIP and GZIP names in that order and returns the first existing file. Temp
     * files are never matched.
     */
    fun findCachedFile(str : String): File? {
        var f = File(cacheDirectory(), cacheFileName(str, CacheFileType.JSON, false))
        if (f.exists()) {
            return f
        }
        f = File(cacheDirectory(), cacheFileName(str, CacheFileType.ZIP, false))
        if (f.exists()) {
            return f
        }
        f = File(cacheDirectory(), cacheFileName(str, CacheFileType.GZIP, false))
        if (f.exists()) {
            return f
        }
        return null
    }
    fun cryptoSettings(): CryptoSettings? = null
    fun formatHolder(): FormatHolder = (target as FormatHolder)
    fun drmConfig(): DrmConfig  = (target as DrmConfig)
    /**
     * Kind 15 selects the MediaSchemeIds UUID; every other kind uses PlayerSchemeIds.
     */
    fun schemeUuid(): UUID  = if (kind == 15) MediaSchemeIds.uuid else PlayerSchemeIds.uuid
    fun typeCode(): Int = 1
    /**
     * Any Throwable, a failed cast to File included, gives null instead of failing.
     */
    fun diskSpace(): DiskSpace? {
        return try {
            val file = (target as File)
            val stat = StatFs(file.absolutePath)
            DiskSpace(stat.totalBytes, stat.availableBytes)
        } catch (t: Throwable) {
            null
        }
    }


/**
 * Kind 7 reports through the audio track renderer's events, and any other kind through the audio
 * renderer's dispatcher. In both cases the task is posted only when a handler is set, so without
 * one the error is only logged.
 */
fun onAudioSinkError(e: Exception?) {
        when(kind) {
        7 -> {
            MediaLog.error("Audio sink error", e)
            (target as AudioTrackRenderer).let {
                val events = it.audioEvents
                val b: Handler? = events.handler
                if (b != null) {
                    b.post(EventTask(events, e, 8))
                }
            }
        }
        else -> {
            PlayerLog.error("Audio sink error", e)
            (target as AudioRenderer).let {
                val dispatcher = it.eventDispatcher
                val b: Handler? = dispatcher.handler
                if (b != null) {
                    b.post(SinkErrorTask(dispatcher, e, 6))
                }
            }
        }
    }
 }
    fun cacheDirectory(): File {
        val r  = (target as CacheOwner)
        val file = File(r.context.cacheDir, "lottie_network_cache")
        // A plain file with the directory's name is deleted first, so that mkdirs can create the
        // directory in its place.
        if (file.isFile) {
            file.delete()
        }
        if (!file.exists()) {
            file.mkdirs()
        }
        return file

    }
    fun isSupported(): Boolean = false
    /**
     * Builds one PointerChange per pointer in the batch, keyed by id, and pairs the current sample
     * with the previous one kept in the LongMap target.
     */
    fun resolve(seriesContainer: PointerEventBatch,p0 : PositionCalculator): ResolvedPointerEvent {
        val output = LongMap(seriesContainer.pointers.size)
        val pointers = seriesContainer.pointers
        for (index in 0 until pointers.size) {
            val currentSeries = pointers[index] as PointerSample
            val id: Long = currentSeries.id
            val history = target as LongMap
            val existingSeriesData = history.get(id) as PointerHistory?
            val previousUptime: Long
            val previousPosition: Long
            val previousDown: Boolean
            // A pointer with no history reports itself as its own previous sample with
            // previousDown false. For example, a press at uptime 100 reports previous uptime 100,
            // and the next sample at uptime 116 reports previous 100 with previousDown true.
            if (existingSeriesData == null) {
                previousUptime = currentSeries.uptime
                previousPosition = currentSeries.position
                previousDown = false
            } else {
                // History stores screen positions, and converting them through p0 puts the
                // previous position in the same local space as the current one, even if the node
                // moved.
                previousPosition = (p0 as NodeCoordinates).fromScreen(existingSeriesData.position)
                previousUptime = existingSeriesData.uptime
                previousDown = existingSeriesData.down
            }

            output.put(currentSeries.id, PointerChange(currentSeries.id, currentSeries.uptime, currentSeries.position, currentSeries.down, currentSeries.pressure, previousUptime, previousPosition, previousDown, false, currentSeries.type, currentSeries.historical, currentSeries.scrollDelta, currentSeries.gestureScale, currentSeries.gesturePan, currentSeries.gestureOffset))

            // Only pressed pointers are remembered; a release removes the entry, so the next press
            // starts fresh.
            if (currentSeries.down) {
                history.put(currentSeries.id, PointerHistory(currentSeries.uptime, currentSeries.screenPosition, currentSeries.down))
            } else {
                history.remove(currentSeries.id)
            }
        }

        return ResolvedPointerEvent(output, seriesContainer)
    }
    fun skipFormatEvent(e :FormatEvent?) {}
    fun skipDrmEvent(d: DrmEvent?) {}

}
