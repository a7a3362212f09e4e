/*
 * Routes many unrelated callbacks through one class: each instance holds an int type and an
 * untyped delegate, and each method casts delegate to the one kind of object it needs, so a method
 * only works on an instance built with a matching delegate. The largest part feeds EBML element
 * values into the MkvExtractor held as delegate. onMasterElementStart, onIntegerElement and
 * onBinaryElement build up currentTrack, cue lists, seek entries and per-block state that later
 * elements read. Other methods forward ad, VAST, HTTP, image-loading, menu and install-referrer
 * events to the delegate, and the companion holds the logging switches and an events-table schema
 * check.
 */
package app.insets

import ads2.AdUnitListener

import actions.CompletionAction

import analytics.Analytics

import android.content.ContentResolver
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.view.View
import android.view.autofill.AutofillManager

import androidx.core.view.C_2
import androidx.lifecycle.i0_2

import bitmaps.BitmapListener

import cache.ImageCache

import colors.ColorSpaces

import com.android.installreferrer.api.InstallReferrerStateListener
import com.google.android.gms.tasks.OnSuccessListener
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.h1_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.g1_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.inlineInstall.n_2
import com.ixtenix.inventory.api.core.AdUnits

import compat.LegacyViewController

import creative.AdError
import creative.AdErrorType

import decoders.CachedDecoder

import di.DependencyPair

import diagnostics.Diagnostics

import extractor.EncryptionData
import extractor.MediaInput
import extractor.UnseekableMap

import fetchers.ContentFetcher
import fetchers.Fetcher

import http.HttpCall
import http.HttpCallback
import http.HttpResponse

import httpio.HttpBody

import io.ImageRequest
import io.ImageTask

import listeners.CompletionListener

import loaders.ContentUriLoader
import loaders.ConvertingLoader
import loaders.DataConverter
import loaders.Loader
import loaders.LoaderRegistry
import loaders.UpdatePriority
import loaders.UriFetcherFactory

import loading.LoadListener

import managed.ManagedAdListener

import mediaerrors.MediaParseException

import mediautil.Checks
import mediautil.FlagSetBuilder
import mediautil.LongList

import menuitems.MenuEntry

import menus.MenuType

import menutasks.ToggleTask

import migration.SchemaCheckResult

import mkv.MkvExtractor
import mkv.MkvTrack

import parsing.PreambleParser

import playback.VastHandler

import pools.BufferPool

import providers.InstanceProvider

import recycling.BitmapRecycler

import referrer.ReferrerTask

import remote.ResponseHandler

import renderer.RendererListener
import renderer.SuccessHandler

import rendering.RendererCallbacks

import schema.TableColumn
import schema.TableSchema

import screens.MainScreen

import sqlite.DbConnection

import sqlitecompat.ConnectionAdapter

import tasks.BackgroundTask

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.Arrays
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.CopyOnWriteArrayList

import tv.superawesome.sdk.publisher.managed.SAManagedAdActivity

import vast.VastRequest

import vastcallbacks.VastCallback

import vastresult.VastResult

/**
 * Most methods cast delegate without checking type, so calling one on an instance built for
 * another role throws ClassCastException.
 */
class EbmlElementHandler : PreambleParser, ManagedAdListener, InstanceProvider,
    BitmapListener, RendererCallbacks, HttpCallback, i0_2, AdUnitListener, n_2, UpdatePriority, UriFetcherFactory,
    OnSuccessListener<Any?>, LoadListener, InstallReferrerStateListener
{
    // Set by every constructor. The (type) constructor reads it to pick a default delegate, and
    // build reads it to pick a loader, with 18 selecting the converting one.
    @JvmField
    val type: Int

    // The single collaborator that each method casts to its own expected type. It is null when the
    // instance comes from the (type, flag) constructor.
    @JvmField
    var delegate: Any? = null

    // Leaves delegate null. The flag argument is neither stored nor read.
    constructor(type: Int, flag: Boolean) {
        this.type = type
    }

    constructor(delegate: Any?, type: Int) {
        this.type = type
        this.delegate = delegate
    }

    constructor(externalLinkHandler: g1_2) {
        type = 16
        delegate = externalLinkHandler
    }

    constructor(callback: VastCallback) {
        type = 14
        delegate = callback
    }

    constructor(analytics: Analytics) {
        type = 24
        delegate = analytics
    }

    // On API 30 and above it stores a C_2 built with the view and 6, with its c field also set to
    // the view. Below that it stores a LegacyViewController with the same arguments.
    constructor(view: View) {
        type = 10
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val controller = C_2(view, 6)
            controller.c = view
            delegate = controller
        } else {
            delegate = LegacyViewController(view, 6)
        }
    }

    // Picks a default delegate by type: a FlagSetBuilder(1) for 12, which addIf needs, and a
    // DataConverter(6) for 18, which build needs. Any other value gets an empty
    // CopyOnWriteArrayList.
    constructor(type: Int) {
        this.type = type
        when (type) {
            12 -> delegate = FlagSetBuilder(1)
            18 -> delegate = DataConverter(6)
            else -> delegate = CopyOnWriteArrayList<Any?>()
        }
    }

    // Applies one integer element, keyed by id n, to the extractor held as delegate. Track fields
    // first call requireTrackEntry(n), version and encoding ids accept only fixed values, timing
    // ids go through scaleTimecodeToUs, and any id not listed is ignored.
    @Throws(MediaParseException::class)
    fun onIntegerElement(n: Int, value: Long) {
        val parser = this.delegate as MkvExtractor
        when (n) {
            // Each of these checks accepts exactly one value, or the range 1 to 2 for
            // DocTypeReadVersion. Anything else throws a malformed-input exception and stops the
            // parse.
            20529 -> {
                if (value != 0L) {
                    throw MediaParseException.malformed("ContentEncodingOrder $value not supported", null)
                }
            }
            20530 -> {
                if (value != 1L) {
                    throw MediaParseException.malformed("ContentEncodingScope $value not supported", null)
                }
            }
            131 -> {
                parser.requireTrackEntry(n)
                parser.currentTrack.type = value.toInt()
            }
            136 -> {
                parser.requireTrackEntry(n)
                parser.currentTrack.flagDefault = value == 1L
            }
            // Converted with scaleTimecodeToUs, the same conversion onBinaryElement uses for block
            // timecodes, so the stored value is already in microseconds.
            155 -> {
                parser.blockDurationUs = parser.scaleTimecodeToUs(value)
            }
            159 -> {
                parser.requireTrackEntry(n)
                parser.currentTrack.channelCount = value.toInt()
            }
            176 -> {
                parser.requireTrackEntry(n)
                parser.currentTrack.width = value.toInt()
            }
            179 -> {
                // requireCues(n) runs before each append, just as requireTrackEntry guards track
                // fields; the lists themselves are created at master id 475249515.
                parser.requireCues(n)
                parser.cueTimesUs.add(parser.scaleTimecodeToUs(value))
            }
            186 -> {
                parser.requireTrackEntry(n)
                parser.currentTrack.height = value.toInt()
            }
            215 -> {
                parser.requireTrackEntry(n)
                parser.currentTrack.number = value.toInt()
            }
            231 -> {
                parser.clusterTimecodeUs = parser.scaleTimecodeToUs(value)
            }
            238 -> {
                parser.blockAdditionalId = value.toInt()
            }
            241 -> {
                // Only the first cluster position after each master id 187 start is kept, because
                // that start clears seenClusterPosition. So at most one position is added per such
                // element.
                if (!parser.seenClusterPosition) {
                    parser.requireCues(n)
                    parser.cueClusterPositions.add(value)
                    parser.seenClusterPosition = true
                }
            }
            // Only the presence of this element matters and its value is ignored. Master id 160
            // resets the flag to false for the next group.
            251 -> {
                parser.blockHasReferenceBlock = true
            }
            16871 -> {
                parser.requireTrackEntry(n)
                parser.currentTrack.blockAddIdType = value.toInt()
            }
            16980 -> {
                if (value != 3L) {
                    throw MediaParseException.malformed("ContentCompAlgo $value not supported", null)
                }
            }
            17029 -> {
                if (value < 1L || value > 2L) {
                    throw MediaParseException.malformed("DocTypeReadVersion $value not supported", null)
                }
            }
            17143 -> {
                if (value != 1L) {
                    throw MediaParseException.malformed("EBMLReadVersion $value not supported", null)
                }
            }
            18401 -> {
                if (value != 5L) {
                    throw MediaParseException.malformed("ContentEncAlgo $value not supported", null)
                }
            }
            18408 -> {
                if (value != 1L) {
                    throw MediaParseException.malformed("AESSettingsCipherMode $value not supported", null)
                }
            }
            21420 -> {
                // The stored value is relative to the segment content and is made absolute by
                // adding segmentContentPosition, e.g. 4000 + 52 = 4052.
                parser.seekEntryPosition = value + parser.segmentContentPosition
            }
            21432 -> {
                // Maps the code to stereoMode as 0 to 0, 1 to 2, 3 to 1 and 15 to 3. Any other
                // value leaves stereoMode at its previous value, which is -1 from
                // onMasterElementStart.
                var spsData: Int = value.toInt()
                parser.requireTrackEntry(n)
                var i: Int = -1
                if (spsData == 0) {
                    i = 0
                } else if (spsData == 1) {
                    i = 2
                } else if (spsData == 3) {
                    i = 1
                } else if (spsData == 15) {
                    i = 3
                }
                if (i != -1) {
                    parser.currentTrack.stereoMode = i
                }
            }
            21680 -> {
                parser.requireTrackEntry(n)
                parser.currentTrack.displayWidth = value.toInt()
            }
            21682 -> {
                parser.requireTrackEntry(n)
                parser.currentTrack.displayUnit = value.toInt()
            }
            21690 -> {
                parser.requireTrackEntry(n)
                parser.currentTrack.displayHeight = value.toInt()
            }
            21930 -> {
                parser.requireTrackEntry(n)
                parser.currentTrack.flagForced = value == 1L
            }
            21998 -> {
                parser.requireTrackEntry(n)
                parser.currentTrack.maxBlockAdditionId = value.toInt()
            }
            22186 -> {
                parser.requireTrackEntry(n)
                parser.currentTrack.codecDelayNs = value
            }
            22203 -> {
                parser.requireTrackEntry(n)
                parser.currentTrack.seekPreRollNs = value
            }
            25188 -> {
                parser.requireTrackEntry(n)
                parser.currentTrack.audioBitDepth = value.toInt()
            }
            30114 -> {
                parser.blockGroupDiscardPaddingNs = value
            }
            30321 -> {
                parser.requireTrackEntry(n)
                var mode: Int = value.toInt()
                // Only 0 to 3 are accepted, and they are kept unchanged. Any other value leaves
                // projectionType as it was.
                var projection: Int = -1
                if (mode == 0) {
                    projection = 0
                } else if (mode == 1) {
                    projection = 1
                } else if (mode == 2) {
                    projection = 2
                } else if (mode == 3) {
                    projection = 3
                }
                if (projection != -1) {
                    parser.currentTrack.projectionType = projection
                }
            }
            2352003 -> {
                parser.requireTrackEntry(n)
                // Stored as an Int. onBinaryElement multiplies it by the sample index and divides
                // by 1000 to offset laced sample times.
                parser.currentTrack.defaultSampleDurationNs = value.toInt()
            }
            2807729 -> {
                // Affects only timecodes converted after this point. Values already stored in
                // microseconds are not revisited.
                parser.timecodeScale = value
            }
            21945 -> {
                parser.requireTrackEntry(n)
                var spsText: Int = value.toInt()
                // Swaps the two accepted codes, so 1 becomes 2 and 2 becomes 1. Other values leave
                // colorRange as is.
                if (spsText == 1) {
                    parser.currentTrack.colorRange = 2
                } else if (spsText == 2) {
                    parser.currentTrack.colorRange = 1
                }
            }
            21946 -> {
                parser.requireTrackEntry(n)
                var transfer: Int = value.toInt()
                // Starts at 3, which covers inputs 1, 6 and 7. Input 16 maps to 6 and 18 maps to
                // 7; anything else gives -1 and is not stored.
                var result: Int = 3
                if (transfer == 16) {
                    result = 6
                } else if (transfer == 18) {
                    result = 7
                } else if (transfer != 1 && transfer != 6 && transfer != 7) {
                    result = -1
                }
                if (result != -1) {
                    parser.currentTrack.colorTransfer = result
                }
            }
            21947 -> {
                parser.requireTrackEntry(n)
                // hasColorInfo is set even when fromIsoPrimaries returns -1 and colorSpace stays
                // unchanged.
                parser.currentTrack.hasColorInfo = true
                var i: Int = ColorSpaces.fromIsoPrimaries(value.toInt())
                if (i != -1) {
                    parser.currentTrack.colorSpace = i
                }
            }
            21948 -> {
                parser.requireTrackEntry(n)
                parser.currentTrack.maxContentLuminance = value.toInt()
            }
            21949 -> {
                parser.requireTrackEntry(n)
                parser.currentTrack.maxFrameAverageLuminance = value.toInt()
            }
            else -> { }
        }
    }

    // Does nothing below API 27. At or above it, the delegate must be an AutofillManager.
    fun notifyViewVisibilityChanged(view: View, virtualId: Int, isVisible: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            (delegate as AutofillManager).notifyViewVisibilityChanged(view, virtualId, isVisible)
        }
    }

    // Forwards the map with every key prefixed by samsung_, e.g. key region becomes
    // samsung_region, and a null map is forwarded as null. Each key is cast to String, so a
    // non-String key throws before anything is forwarded.
    fun setSamsungParameters(parameters: HashMap<*, *>?) {
        val reporter = delegate as com.moloco.sdk.internal.error.api.a_2
        if (parameters == null) {
            reporter.x(null)
            return
        }
        val prefixed = HashMap<String, Any?>()
        for ((key, value) in parameters) {
            prefixed["samsung_" + (key as String)] = value
        }
        reporter.x(prefixed)
    }

    // Type 18 wraps the DataConverter stored by the (type) constructor. Every other type gets a
    // ContentUriLoader built with this instance, whose buildFetcher needs a ContentResolver
    // delegate.
    override fun build(registry: LoaderRegistry): Loader {
        when (type) {
            18 -> return ConvertingLoader(delegate as DataConverter)
            else -> return ContentUriLoader(this)
        }
    }

    // Only result code 6 counts as loaded. Every other code is turned into an error value by a
    // helper and reported as a failure, and in both cases the callback must be a VastHandler.
    fun handleVastResult(vastRequest: VastRequest, result: VastResult) {
        val code = result.code
        val callback = delegate as VastCallback
        if (code == 6) {
            (callback as VastHandler).onVastLoaded()
        } else {
            val error = androidx.media3.common.audio.d_2.d0(result)
            (callback as VastHandler).onVastFailed(error)
        }
    }

    // Handles the start of a master element by resetting or creating the state its children will
    // fill. Ids not listed are ignored.
    @Throws(MediaParseException::class)
    fun onMasterElementStart(id: Int, contentPosition: Long, contentSize: Long) {
        val parser = delegate as MkvExtractor
        // Fails at once if the extractor has no output yet, before any state is touched.
        Checks.checkStateNotNull(parser.output)
        when (id) {
            160 -> {
                // A new block group starts with no reference block and no discard padding, so
                // values from the previous group don't carry over.
                parser.blockHasReferenceBlock = false
                parser.blockGroupDiscardPaddingNs = 0L
            }
            174 -> {
                // Creates a fresh track with defaults that child elements may override. -1 marks
                // video, projection and color fields as not given, while luminance 1000/200, one
                // channel, 8000 Hz, flagDefault true and language eng apply when the file omits
                // them.
                val track = MkvTrack()
                track.width = -1
                track.height = -1
                track.displayWidth = -1
                track.displayHeight = -1
                track.displayUnit = 0
                track.projectionType = -1
                track.projectionPoseYaw = 0.0f
                track.projectionPosePitch = 0.0f
                track.projectionPoseRoll = 0.0f
                track.projectionData = null
                track.stereoMode = -1
                track.hasColorInfo = false
                track.colorSpace = -1
                track.colorTransfer = -1
                track.colorRange = -1
                track.maxContentLuminance = 1000
                track.maxFrameAverageLuminance = 200
                track.primaryRChromaticityX = -1.0f
                track.primaryRChromaticityY = -1.0f
                track.primaryGChromaticityX = -1.0f
                track.primaryGChromaticityY = -1.0f
                track.primaryBChromaticityX = -1.0f
                track.primaryBChromaticityY = -1.0f
                track.whitePointChromaticityX = -1.0f
                track.whitePointChromaticityY = -1.0f
                track.maxMasteringLuminance = -1.0f
                track.minMasteringLuminance = -1.0f
                track.channelCount = 1
                track.audioBitDepth = -1
                track.sampleRate = 8000
                track.codecDelayNs = 0L
                track.seekPreRollNs = 0L
                track.flagDefault = true
                track.language = "eng"
                parser.currentTrack = track
            }
            187 -> {
                // Lets onIntegerElement record the first cluster position inside this element.
                parser.seenClusterPosition = false
            }
            19899 -> {
                // Clears the seek entry so that a missing id or position stays at -1 instead of
                // keeping the previous entry's value.
                parser.seekEntryId = -1
                parser.seekEntryPosition = -1L
            }
            20533 -> {
                parser.requireTrackEntry(id)
                parser.currentTrack.hasContentEncryption = true
            }
            21968 -> {
                parser.requireTrackEntry(id)
                parser.currentTrack.hasColorInfo = true
            }
            408125543 -> {
                // Only one segment is accepted. A second start throws unless it reports the same
                // content position as the one already recorded, and -1 means none is recorded yet.
                val segmentPosition = parser.segmentContentPosition
                if (segmentPosition != -1L && segmentPosition != contentPosition) {
                    throw MediaParseException.malformed("Multiple Segment elements not supported", null)
                }
                parser.segmentContentPosition = contentPosition
                parser.segmentContentSize = contentSize
            }
            475249515 -> {
                // Creates fresh empty lists for cue times and cluster positions, which
                // onIntegerElement then appends to.
                parser.cueTimesUs = LongList(0.toByte(), 0)
                parser.cueClusterPositions = LongList(0.toByte(), 0)
            }
            524531317 -> {
                // Acts only until a seek map has been sent. If seeking for cues is enabled and
                // their position is known, it only sets seekForCues and defers the map. Otherwise
                // it sends an UnseekableMap with the current duration at once, and sentSeekMap
                // blocks repeats.
                if (!parser.sentSeekMap) {
                    if (parser.seekForCuesEnabled && parser.cuesContentPosition != -1L) {
                        parser.seekForCues = true
                    } else {
                        parser.output.setSeekMap(UnseekableMap(parser.durationUs))
                        parser.sentSeekMap = true
                    }
                }
            }
        }
    }

    // Builds "tag [thread] - msg" from the String delegate, e.g. delegate net on thread main with
    // msg hello gives "net [main] - hello".
    fun formatLog(msg: String): String {
        val threadName = "" + Thread.currentThread().name
        return "${delegate as String} [$threadName] - $msg"
    }

    // Forwards the url unchanged to the delegate.
    override fun a(url: String) {
        (delegate as h1_2).a(url)
    }

    override fun b(s: String?) {
    }

    override fun c(s: String?) {
    }

    // Builds a fetcher for uri from the ContentResolver delegate. build passes this instance to
    // ContentUriLoader.
    override fun buildFetcher(uri: Uri): Fetcher {
        return ContentFetcher(delegate as ContentResolver, uri, 0)
    }

    // Reads a successful body completely and passes it to ResponseHandler as a string. A failed
    // status, a null body or an IOException while reading each end in Diagnostics.reportFailure
    // instead.
    override fun onResponse(call: HttpCall, response: HttpResponse) {
        val handler = delegate as ResponseHandler
        if (response.raw.successful) {
            val body = response.body
            if (body != null) {
                try {
                    // Copies the stream in 1024-byte chunks until read returns -1, then decodes
                    // the whole buffer as UTF-8, which is Kotlin's default for String(ByteArray).
                    val stream = (body as HttpBody).source().inputStream()
                    val output = ByteArrayOutputStream()
                    val buffer = ByteArray(1024)
                    while (true) {
                        val read = stream.read(buffer)
                        if (read == -1) {
                            break
                        }
                        output.write(buffer, 0, read)
                    }
                    val bytes = output.toByteArray()
                    ResponseHandler.handleBody(handler, String(bytes))
                    // The finally block closes the body on both the success return and the
                    // IOException path.
                    return
                } catch (e: IOException) {
                    Diagnostics.reportFailure()
                } finally {
                    (body as HttpBody).close()
                }
                return
            }
        }
        Diagnostics.reportFailure()
    }

    override fun onCreativeLoadFailed(error: AdErrorType, errorCode: String) {
        // The incoming error type and code are not used. The listener always gets
        // SDK_INVALID_REQUEST with a fixed message.
        val loadError = AdError(AdErrorType.SDK_INVALID_REQUEST, "Failure loading creative into nova renderer")
        (delegate as RendererListener).notifyFailed(loadError)
    }

    override fun onActivityOpened() {
        (delegate as SAManagedAdActivity).b().b()
    }

    override fun onAdLoaded2(adUnit: AdUnits?, adProvider: String?) {
    }

    override fun onAdClosed(adUnit: AdUnits?, adProviderId: String, flag: Boolean) {
    }

    override fun onCreativeLoaded() {
        (delegate as RendererListener).notifyLoaded()
    }

    // The toggle runs later through the screen's handler, not on the calling thread. The entry
    // passed may be null when no settings panel is registered.
    fun updateSettingsMenu(enabled: Boolean) {
        val screen = delegate as MainScreen
        val entry = screen.panels[MenuType.SETTINGS_MENU] as MenuEntry?
        screen.handler.post(ToggleTask(13, entry, enabled))
    }

    // Adds flag only when condition holds. It needs the FlagSetBuilder that the (12) constructor
    // creates.
    fun addIf(flag: Int, condition: Boolean) {
        val builder = delegate as FlagSetBuilder
        if (condition) {
            builder.add(flag)
        }
    }

    // Handles binary element content. Ids 161 and 163 carry blocks and run a three-step state
    // machine on parser.blockState: 0 reads the track number, 1 reads the timecode, flags and lace
    // sizes, and 2 writes samples. Because blockState lives on the parser, a call that finds it
    // past 0 skips the steps already done. Other ids copy or skip bytes into track fields, and an
    // unlisted id throws.
    @Throws(MediaParseException::class)
    fun onBinaryElement(id: Int, contentSize: Int, input: MediaInput) {
        val parser = delegate as MkvExtractor
        val tracks = parser.tracks
        // Scratch bytes 0 to 2 hold the timecode and flags, and byte 3 holds the lace count, so
        // lace sizes start at scratch offset 4.
        var offset = 4
        when (id) {
            161, 163 -> {
                val state = parser.blockState
                val scratch = parser.scratch
                if (state == 0) {
                    val varintReader = parser.varintReader
                    // Reads the track number as an unsigned varint of at most 8 bytes and keeps
                    // its length in bytes. That length is later subtracted from contentSize to
                    // find the payload size.
                    parser.blockTrackNumber = varintReader.readUnsignedVarint(input, false, true, 8).toInt()
                    parser.blockTrackNumberLength = varintReader.lastLength
                    // Clears any duration left from the previous block before this block's own
                    // children are read.
                    parser.blockDurationUs = -9223372036854775807L
                    parser.blockState = 1
                    scratch.reset(0)
                }
                // An unknown track number falls through to the skip below, which drops the rest of
                // the block and resets blockState.
                val track = tracks.get(parser.blockTrackNumber)
                if (track != null) {
                    track.output!!
                    if (parser.blockState == 1) {
                        parser.readScratch(input, 3)
                        // Lacing is taken from bits 1 and 2 of the flags byte. For example, 0x06
                        // gives 3 (EBML), 0x02 gives 1 (Xiph), 0x04 gives 2 (fixed) and 0x00 gives
                        // 0 (no lacing).
                        val lacing = (scratch.data[2].toInt() and 6) shr 1
                        if (lacing == 0) {
                            parser.blockSampleCount = 1
                            var sizes = parser.blockSampleSizes
                            // The sizes array is reused across blocks and replaced only when too
                            // small. It then grows to the larger of double its size and the count
                            // needed.
                            if (sizes == null) {
                                sizes = IntArray(1)
                            } else if (sizes.size < 1) {
                                sizes = IntArray(Math.max(sizes.size * 2, 1))
                            }
                            parser.blockSampleSizes = sizes
                            // A single sample fills the payload after the track number and the
                            // three header bytes, e.g. contentSize 500 with a 1-byte track number
                            // gives 496.
                            sizes[0] = contentSize - parser.blockTrackNumberLength - 3
                        } else {
                            parser.readScratch(input, 4)
                            // The lace byte stores the count minus one, so 0 means one sample and
                            // 255 means 256.
                            val sampleCount = (scratch.data[3].toInt() and 0xff) + 1
                            parser.blockSampleCount = sampleCount
                            var sizes = parser.blockSampleSizes
                            if (sizes == null) {
                                sizes = IntArray(sampleCount)
                            } else if (sizes.size < sampleCount) {
                                sizes = IntArray(Math.max(sizes.size * 2, sampleCount))
                            }
                            parser.blockSampleSizes = sizes
                            if (lacing != 2) {
                                if (lacing == 1) {
                                    // Xiph lacing: each size is a run of 255s ended by a smaller byte
                                    var sampleIndex = 0
                                    // Sums every explicit size, because the last sample has no
                                    // stored size and gets whatever payload remains. For example,
                                    // bytes 255 then 10 give a size of 265 and move offset on by
                                    // 2.
                                    var total = 0
                                    var lastIndex = 0
                                    while (true) {
                                        lastIndex = parser.blockSampleCount - 1
                                        if (sampleIndex >= lastIndex) {
                                            break
                                        }
                                        sizes[sampleIndex] = 0
                                        while (true) {
                                            val next = offset + 1
                                            parser.readScratch(input, next)
                                            val byteValue = scratch.data[offset].toInt() and 0xff
                                            sizes[sampleIndex] += byteValue
                                            val size = sizes[sampleIndex]
                                            if (byteValue != 255) {
                                                total += size
                                                sampleIndex++
                                                offset = next
                                                break
                                            }
                                            offset = next
                                        }
                                    }
                                    // The last sample gets the payload left after the track
                                    // number, the header and lace bytes (offset) and all earlier
                                    // samples, e.g. 1000 - 1 - 6 - 700 = 293.
                                    sizes[lastIndex] = contentSize - parser.blockTrackNumberLength - offset - total
                                } else {
                                    if (lacing != 3) {
                                        throw MediaParseException.malformed("Unexpected lacing value: $lacing", null)
                                    }
                                    // EBML lacing: first size is a varint, later ones are signed differences
                                    var sampleIndex = 0
                                    var total = 0
                                    var lastIndex = 0
                                    while (true) {
                                        lastIndex = parser.blockSampleCount - 1
                                        if (sampleIndex >= lastIndex) {
                                            break
                                        }
                                        sizes[sampleIndex] = 0
                                        var next = offset + 1
                                        parser.readScratch(input, next)
                                        // A zero first byte has no marker bit, so the varint's
                                        // length can't be found.
                                        if (scratch.data[offset].toInt() == 0) {
                                            throw MediaParseException.malformed("No valid varint length mask found", null)
                                        }
                                        var bit = 0
                                        var value = 0L
                                        while (true) {
                                            if (bit >= 8) {
                                                value = 0L
                                                offset = next
                                                break
                                            }
                                            // The first set bit from the top gives the varint
                                            // length: bit 0 means 1 byte and bit 1 means 2 bytes.
                                            // The marker is masked off the first byte and the
                                            // following bytes are appended below it.
                                            val mask = 1 shl (7 - bit)
                                            if ((scratch.data[offset].toInt() and mask) == 0) {
                                                bit++
                                                continue
                                            }
                                            val end = next + bit
                                            parser.readScratch(input, end)
                                            value = (scratch.data[offset].toInt() and 0xff and mask.inv()).toLong()
                                            while (next < end) {
                                                value = (value shl 8) or (scratch.data[next].toInt() and 0xff).toLong()
                                                next++
                                            }
                                            // Later sizes are signed differences stored with a
                                            // bias of 2^(7n-1)-1 for an n-byte varint. For
                                            // example, a 1-byte 0x81 decodes to 1, and subtracting
                                            // 63 gives -62.
                                            if (sampleIndex > 0) {
                                                value -= (1L shl (bit * 7 + 6)) - 1L
                                            }
                                            offset = end
                                            break
                                        }
                                        // Rejects a decoded size that doesn't fit in an Int before
                                        // it is narrowed.
                                        if (value < -2147483648L || value > 2147483647L) {
                                            throw MediaParseException.malformed("EBML lacing sample size out of range.", null)
                                        }
                                        var sampleSize = value.toInt()
                                        // Turns the difference into an absolute size by adding the
                                        // previous sample's size, e.g. 300 plus -62 gives 238.
                                        if (sampleIndex != 0) {
                                            sampleSize += sizes[sampleIndex - 1]
                                        }
                                        sizes[sampleIndex] = sampleSize
                                        total += sampleSize
                                        sampleIndex++
                                    }
                                    sizes[lastIndex] = contentSize - parser.blockTrackNumberLength - offset - total
                                }
                            } else {
                                // Fixed-size lacing
                                val sizeEach = contentSize - parser.blockTrackNumberLength - 4
                                // Each sample gets an equal share of the payload after the track
                                // number and four header bytes. For example, 805 - 1 - 4 = 800
                                // bytes over 4 samples gives 200 each, and integer division drops
                                // any remainder.
                                val count = parser.blockSampleCount
                                Arrays.fill(sizes, 0, count, sizeEach / count)
                            }
                        }
                        val data = scratch.data
                        val high = data[0].toInt() shl 8
                        // The high byte is not masked, so its sign carries over and the timecode
                        // is signed relative to the cluster. Bytes 0xFF 0xF6 give -10 before
                        // scaling and adding clusterTimecodeUs.
                        val relativeTimecode = (data[1].toInt() and 0xff) or high
                        val clusterTimecodeUs = parser.clusterTimecodeUs
                        parser.blockTimeUs = parser.scaleTimecodeToUs(relativeTimecode.toLong()) + clusterTimecodeUs
                        // The flag is 1 when the track type is 2, or for id 163 when the top bit
                        // of the flags byte is set; otherwise it is 0.
                        parser.blockFlags =
                            if (track.type != 2 && (id != 163 || (scratch.data[2].toInt() and 0x80) != 128)) 0 else 1
                        parser.blockState = 2
                        parser.blockSampleIndex = 0
                    }
                    // For id 163, every sample is written and committed here, and blockState
                    // returns to 0 for the next block.
                    if (id == 163) {
                        while (true) {
                            val index = parser.blockSampleIndex
                            if (index >= parser.blockSampleCount) {
                                break
                            }
                            val written = parser.writeSampleData(input, track, parser.blockSampleSizes[index], false)
                            val blockTimeUs = parser.blockTimeUs
                            // Each laced sample's time is the block time plus its index times
                            // defaultSampleDurationNs, converted to microseconds. For example,
                            // index 2 with 20000000 ns adds 40000 us.
                            parser.commitSample(
                                track,
                                parser.blockSampleIndex * track.defaultSampleDurationNs / 1000 + blockTimeUs,
                                parser.blockFlags,
                                written,
                                0
                            )
                            parser.blockSampleIndex++
                        }
                        parser.blockState = 0
                        return
                    }
                    // For id 161, samples are written but not committed here. The written sizes
                    // replace the planned ones in blockSampleSizes, and blockState stays 2, so a
                    // following id 165 element still finds this block's track.
                    while (true) {
                        val index = parser.blockSampleIndex
                        if (index >= parser.blockSampleCount) {
                            return
                        }
                        val sizes = parser.blockSampleSizes
                        sizes[index] = parser.writeSampleData(input, track, sizes[index], true)
                        parser.blockSampleIndex++
                    }
                }
                // Skips the rest of the block after the track number already read.
                input.skipFully(contentSize - parser.blockTrackNumberLength)
                parser.blockState = 0
            }
            165 -> {
                // Additional data is kept only while a block is open, and only for
                // blockAdditionalId 4 on a V_VP9 track. Any other additional data is skipped.
                if (parser.blockState == 2) {
                    val track = tracks.get(parser.blockTrackNumber)
                    if (parser.blockAdditionalId == 4 && "V_VP9" == track.codecId) {
                        val additional = parser.blockAdditionalData
                        additional.reset(contentSize)
                        input.readFully(additional.data, 0, contentSize, false)
                    } else {
                        input.skipFully(contentSize)
                    }
                }
            }
            16877 -> {
                parser.requireTrackEntry(id)
                val track = parser.currentTrack
                val addIdType = track.blockAddIdType
                // Config bytes are kept only for the two blockAddIdType values checked here, which
                // onIntegerElement sets earlier. For any other type the bytes are skipped.
                if (addIdType != 1685485123 && addIdType != 1685480259) {
                    input.skipFully(contentSize)
                } else {
                    val configBytes = ByteArray(contentSize)
                    track.dolbyVisionConfigBytes = configBytes
                    input.readFully(configBytes, 0, contentSize, false)
                }
            }
            16981 -> {
                parser.requireTrackEntry(id)
                val strippedBytes = ByteArray(contentSize)
                parser.currentTrack.sampleStrippedBytes = strippedBytes
                input.readFully(strippedBytes, 0, contentSize, false)
            }
            18402 -> {
                // The key id is read before requireTrackEntry, so its bytes are consumed even if
                // that check throws.
                val keyId = ByteArray(contentSize)
                input.readFully(keyId, 0, contentSize, false)
                parser.requireTrackEntry(id)
                parser.currentTrack.cryptoData = EncryptionData(1, keyId, 0, 0)
            }
            21419 -> {
                // A SeekID of up to 4 bytes is right-aligned into a zeroed 4-byte buffer and read
                // as an unsigned int. For example, the 2 bytes 0x12 0x34 become 0x00001234.
                if (contentSize < 0 || contentSize > 4) {
                    throw MediaParseException.malformed("Unexpected SeekID size: $contentSize", null)
                }
                val idBytes = parser.seekEntryIdBytes
                Arrays.fill(idBytes.data, 0.toByte())
                input.readFully(idBytes.data, 4 - contentSize, contentSize, false)
                idBytes.setPosition(0)
                parser.seekEntryId = idBytes.readUnsignedInt().toInt()
            }
            25506 -> {
                parser.requireTrackEntry(id)
                val codecPrivate = ByteArray(contentSize)
                parser.currentTrack.codecPrivate = codecPrivate
                input.readFully(codecPrivate, 0, contentSize, false)
            }
            30322 -> {
                parser.requireTrackEntry(id)
                val projectionData = ByteArray(contentSize)
                parser.currentTrack.projectionData = projectionData
                input.readFully(projectionData, 0, contentSize, false)
            }
            else -> throw MediaParseException.malformed("Unexpected id: $id", null)
        }
    }

    // Reads the settings entry's current state. A missing entry and a null state both count as
    // disabled.
    fun isSettingsMenuEnabled(): Boolean {
        val entry = (delegate as MainScreen).panels[MenuType.SETTINGS_MENU] as MenuEntry?
        if (entry != null) {
            val enabled = entry.state.current() as Boolean?
            if (enabled != null) {
                return enabled
            }
        }
        return false
    }

    fun logInfo(msg: String) {
        // Like the other log methods, it builds the message only when isLoggable passes for its
        // level, which is 3 here.
        if (isLoggable(3)) {
            formatLog(msg)
        }
    }

    override fun onInstallReferrerServiceDisconnected() {
    }

    // Each finished setup starts a new thread running ReferrerTask with the response code and this
    // instance.
    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        Thread(ReferrerTask(responseCode, 10, this)).start()
    }

    override fun onSuccess(result: Any?) {
        (delegate as SuccessHandler).invoke(result)
    }

    override fun onAdLoadStarted(adUnit: AdUnits?) {
    }

    fun logFormattedInfo(format: String, vararg args: Any?) {
        if (isLoggable(3)) {
            formatLog(String.format(format, *args))
        }
    }

    fun logError(msg: String) {
        if (isLoggable(6)) {
            formatLog(msg)
        }
    }

    fun logException(msg: String, throwable: Throwable) {
        if (isLoggable(6)) {
            formatLog(msg)
        }
    }

    override fun onAdFailed(adUnit: AdUnits?, adProviderId: String, reason: String?) {
    }

    // Builds a new CachedDecoder on each call from the DependencyPair delegate, using first as the
    // ImageCache and second as the BufferPool.
    override fun create(): Any {
        val pair = delegate as DependencyPair
        return CachedDecoder(pair.first as ImageCache, pair.second as BufferPool)
    }

    fun logFormattedError(format: String, vararg args: Any?) {
        if (isLoggable(6)) {
            formatLog(String.format(format, *args))
        }
    }

    override fun onAdShown(adUnit: AdUnits?, adProvider: String?, parameters: Map<*, *>) {
    }

    // Starts a new thread on each call. Nothing here waits for it or collects its result.
    fun runAsync(code: Int, first: String?, second: String?) {
        Thread(BackgroundTask(this, code, first, second)).start()
    }

    override fun onAdCompleted(adUnit: AdUnits?, adProvider: String?) {
        (delegate as CompletionAction).invoke()
    }

    fun logDebug(msg: String) {
        if (isLoggable(4)) {
            formatLog(msg)
        }
    }

    // Reports the results collected so far, unless the request was cancelled.
    override fun onLoadFailed() {
        val request = delegate as ImageRequest
        if (!request.cancelled.get()) {
            val results = request.results
            request.onFinished.invoke(results)
        }
    }

    override fun onActivityClosed() {
        (delegate as SAManagedAdActivity).b().c()
    }

    override fun onFailure(call: HttpCall, error: Throwable) {
        Diagnostics.reportFailure()
    }

    // Delivers a loaded bitmap to every target of the request. A cancelled request only recycles
    // the bitmap. Otherwise the bitmap may be downscaled, the original is recycled if replaced,
    // and one ImageTask per target is submitted to the dispatcher.
    override fun onBitmapLoaded(bitmap: Bitmap) {
        val request = delegate as ImageRequest
        if (request.cancelled.get()) {
            BitmapRecycler.recycle(bitmap)
        } else {
            // A scale above 1 shrinks by division, e.g. 1000x800 at scale 2.0 becomes 500x400. Any
            // Throwable from scaling is swallowed, and the original bitmap is used instead.
            val scale = request.scale
            var scaled: Bitmap?
            if (scale > 1.0) {
                scaled = null
                try {
                    scaled = Bitmap.createScaledBitmap(
                        bitmap,
                        (bitmap.width / scale).toInt(),
                        (bitmap.height / scale).toInt(),
                        true
                    )
                } catch (e: Throwable) {
                }
                if (scaled == null) {
                    scaled = bitmap
                }
            } else {
                scaled = bitmap
            }
            if (scaled != bitmap) {
                BitmapRecycler.recycle(bitmap)
            }
            // Cancellation is checked again because it may have happened while scaling.
            val cancelled = request.cancelled
            if (cancelled.get()) {
                BitmapRecycler.recycle(scaled)
            } else {
                val tasks = request.targets.map { ImageTask(it, scaled, CompletionListener(request, 4)) }
                val pending = request.pending
                // All tasks enter pending before any is submitted, so rejecting an early task
                // can't see an empty set while later tasks still wait.
                pending.addAll(tasks)
                for (task in tasks) {
                    // A rejected task is removed from pending. If that leaves pending empty and
                    // the request isn't cancelled, onFinished is called here with the current
                    // results.
                    if (!request.dispatcher.submit(task)) {
                        pending.remove(task)
                        if (!pending.isEmpty() || cancelled.get()) {
                            continue
                        }
                        val results = request.results
                        request.onFinished.invoke(results)
                    }
                }
            }
        }
    }

    companion object {

        /**
         * Decides isLoggable together with logLevel; while false, every log method does nothing.
         */
        @JvmField
        var debugEnabled = false

        /**
         * The minimum level that passes isLoggable. At the default 6, only logError, logException
         * and logFormattedError pass once debugEnabled is true.
         */
        @JvmField
        var logLevel = 6

        /**
         * Compares the events table reached through connection with the six expected columns and
         * two empty sets. It returns success, or failure with both schemas in the message.
         */
        @JvmStatic
        fun validateEventsTable(connection: DbConnection): SchemaCheckResult {
            val columns = HashMap<String, TableColumn>(6)
            columns["id"] = TableColumn(1, "id", "INTEGER", null, true, 1)
            columns["name"] = TableColumn(0, "name", "TEXT", null, true, 1)
            columns["timestamp"] = TableColumn(0, "timestamp", "INTEGER", null, true, 1)
            columns["eventType"] = TableColumn(0, "eventType", "TEXT", null, true, 1)
            columns["data"] = TableColumn(0, "data", "INTEGER", null, false, 1)
            columns["tags"] = TableColumn(0, "tags", "TEXT", null, true, 1)
            val expected = TableSchema("events", columns, HashSet(0), HashSet(0))
            // TableSchema equality decides the match, so any difference in what is read back from
            // the database counts as a mismatch.
            val found = TableSchema.read(ConnectionAdapter(connection), "events")
            if (expected != found) {
                return SchemaCheckResult(
                    false,
                    "events(com.moloco.sdk.acm.db.EventEntity).\n Expected:\n$expected\n Found:\n$found"
                )
            }
            return SchemaCheckResult(true, null)
        }

        /**
         * For example, with debugEnabled true and logLevel 6, level 6 passes while levels 3 and 4
         * do not.
         */
        @JvmStatic
        fun isLoggable(level: Int): Boolean {
            return debugEnabled
                    && logLevel <= level
        }
    }
}
