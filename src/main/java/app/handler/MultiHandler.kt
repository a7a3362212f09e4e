/*
 * Groups many unrelated callbacks and helpers into one class, and an instance's behavior depends
 * on which constructor built it. Each constructor sets kind and fills the three untyped slots
 * primary, secondary and tertiary, and every method casts those slots back to the types it
 * expects, so calling a method on an instance built by a different constructor fails with a
 * ClassCastException or reads null. The three section readers follow a fixed order: setUp,
 * initialize or attachOutput creates a track and stores the time adjuster, and only after that can
 * onSection, consume or onSectionData write timed samples. The rewarded-ad callbacks depend on
 * onAdLoaded storing the ad-event callback before the shown, impression, reward, close and
 * show-failure events can forward anything. Of the methods, only forwardAdUnits, launchAdUnits and
 * toString branch on kind directly.
 */
package app.handler

import ad.selection.AdUnitListener
import analytics.BatchUploadCallback
import analytics.SgtmUploadCallback
import android.app.Activity
import android.content.ClipDescription
import android.content.Context
import android.content.IntentFilter
import android.media.LoudnessCodecController
import android.media.MediaCodec
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import android.os.RemoteException
import android.view.Choreographer
import androidx.fragment.app.f0_2
import androidx.media3.common.M_2
import androidx.media3.common.q_2
import appscope.ScopeHolder
import attributes.PluginKey
import audioproc.AudioStage
import audioproc.SpeedStage
import audioproc.StageFormat
import bidextract.BidOutputSink
import bidextract.BidTrackSink
import bidformat.BidFormatBuilder
import bidformat.BidMimeTypes
import bidmedia.BidByteReader
import bidmedia.BidChecks
import bidmedia.BidInfo
import bidmedia.BidTimeAdjuster
import cache.ListRegistry
import captions.ReorderingQueue
import client.ClientScope
import com.bugsnag.android.registerReceiverSafe
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.mediation.MediationAdCallback
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import com.google.android.gms.common.api.internal.RemoteCall
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.games.internal.v2.appshortcuts.zzi
import com.google.android.gms.games.internal.v2.appshortcuts.zzr
import com.google.android.gms.games.internal.v2.appshortcuts.zzv
import com.google.android.gms.internal.games_v2.zza
import com.google.android.gms.internal.games_v2.zzc
import com.google.android.gms.measurement.internal.zzaf
import com.google.android.gms.measurement.internal.zzfy
import com.google.android.gms.measurement.internal.zzic
import com.google.android.gms.measurement.internal.zzlj
import com.google.android.gms.measurement.internal.zzlr
import com.google.android.gms.measurement.internal.zzom
import com.google.android.gms.measurement.internal.zzpg
import com.google.android.gms.measurement.internal.zzpj
import com.google.android.gms.tasks.TaskCompletionSource
import com.moloco.sdk.internal.publisher.D_2
import com.moloco.sdk.internal.publisher.J0
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.adapters.admob.tm.custom.dorlebex.AdmobTMDorlebexAdapter
import coroutine.launch
import defaults.DefaultListener
import dispatch.DispatcherSet
import encoders.EncodingException
import encoders.Encoder
import encoders.ObjectEncoder
import encoding.StreamEncoderContext
import encodingdefaults.FallbackEncoder
import extract.MediaOutputSink
import extract.MediaTrackSink
import frames.FrameTicker
import functions.Block
import functions.Factory
import inlineads.InlineAdLoader
import inlineads.InlineLoadTask
import inputcontent.ContentInfo
import inputlink.ContentLink
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets
import java.util.Arrays
import java.util.Collections
import java.util.Locale
import java.util.Objects
import java.util.concurrent.atomic.AtomicReference
import javax.xml.parsers.ParserConfigurationException
import kotlin.jvm.internal.N_2
import kotlin.jvm.internal.U_2
import kotlin.jvm.internal.X_2
import kotlin.reflect.KTypeProjection
import kotlin.reflect.KVariance
import legacyextract.LegacyOutputSink
import legacyextract.LegacyTrackSink
import legacyformat.IndexedCallback
import legacyformat.LegacyFormat
import legacyformat.LegacyFormatBuilder
import legacymedia.LegacyByteReader
import legacymedia.LegacyChecks
import legacymedia.LegacyInfo
import legacymedia.LegacyTimeAdjuster
import legacymedia.VastParser
import mediautil.MediaByteReader
import mediautil.MediaChecks
import mediautil.MediaInfo
import mediautil.MediaTimeAdjuster
import net.dorlebex.ads.fullscreen.rewarded.DorlebexRewardedAd
import net.dorlebex.ads.fullscreen.rewarded.DorlebexRewardedAdCallback
import net.dorlebex.sdk.DorlebexError
import org.w3c.dom.Element
import org.xml.sax.SAXException
import overlayads.OverlayAdLoader
import overlayads.OverlayLoadTask
import payload.SectionConsumer
import playback.InputStage
import playback.PendingTask
import playback.PlaybackListener
import plugin.ClientPlugin
import reader.PayloadReader
import receiver.NetworkChangeReceiver
import report.Report
import rewarded.RewardedAdHolder
import services.GamesClient
import services.ShortcutsClient
import services.TaskCallback
import services.VastAdListener
import state.StateValue
import storage.StorageRepository
import tasks.FrameListener
import tasks.ServiceTask
import ticker.TickListener
import track.SectionReader
import track.TrackIdSource
import tv.superawesome.lib.samodelspace.vastad.SAVASTAd
import types.TypeDescriptor
import usecase.FallbackUriUseCase
import variant.VariantRepository
import variants.VariantSource
import vastnet.ResponseListener
import xml.XmlHelper

/**
 * Shared implementation of several callbacks and helpers; [kind] selects which one an instance serves.
 */
class MultiHandler : ClientPlugin, AdUnitListener, ContentInfo, SectionReader, RemoteCall<Any, Any>,
    SgtmUploadCallback, BatchUploadCallback, ResponseListener, PayloadReader, SectionConsumer,
    com.bugsnag.android.w_2, com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.i_2, ContentLink,
    DorlebexRewardedAdCallback {

    /**
     * Every constructor sets this; among the methods, only forwardAdUnits, launchAdUnits and
     * toString read it.
     */
    var kind: Int = 0
    /**
     * Untyped slot whose content depends on the constructor, such as a Context, a sample format, a
     * listener, a Factory or a HashSet; methods cast it without checking.
     */
    var primary: Any? = null
    /**
     * Second untyped slot, such as a ConnectivityManager, a load callback, a parent handler, or
     * the time adjuster that the section-reader set-up methods store.
     */
    var secondary: Any? = null
    /**
     * Third untyped slot; the section readers keep their created track here, and other
     * constructors store a parser, key, queue, receiver or listener here.
     */
    var tertiary: Any? = null

    /**
     * Sets only kind and leaves all three slots null.
     */
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind
    }

    /**
     * Maps the active network of the ConnectivityManager in secondary to a label. No active
     * network gives "none", type 1 gives "wifi", type 9 gives "ethernet", and any other type, such
     * as 0, falls through to "cellular".
     */
    override fun G(): String {
        var type: Int? = null
        var info: NetworkInfo? = null
        // A NullPointerException from the lookup is swallowed and treated as no active network, so
        // the result is "none".
        try {
            info = (secondary as ConnectivityManager).activeNetworkInfo
        } catch (ignored: NullPointerException) {
        }
        if (info != null) {
            type = info.type
        }
        return if (type == null) "none"
        else if (type == 1) "wifi"
        else if (type == 9) "ethernet"
        else "cellular"
    }

    /**
     * Launches a D_2 block on the scope returned by A_2.k for the publisher in primary, passing in
     * the J0 listener from secondary and the bid from tertiary.
     */
    override fun a() {
        val publisher = primary as com.moloco.sdk.internal.publisher.A_2
        val scope = com.moloco.sdk.internal.publisher.A_2.k(publisher)
        val bid = tertiary as com.moloco.sdk.internal.ortb.model.e_2
        val listener = secondary as J0
        scope.launch(block = D_2(publisher, listener, bid, null))
    }

    /**
     * Fills a Parcel from the client's games service and sends it with code 4. The parcel gets a
     * TaskCallback that wraps the given TaskCompletionSource, then the optional objects from
     * secondary and tertiary. Parcels are read back sequentially, so these writes must stay in
     * this order.
     */
    @Throws(RemoteException::class)
    override fun accept(client: Any, completion: Any) {
        val source = completion as TaskCompletionSource<*>
        val service: zza = (client as GamesClient).service as zzv
        // Requires primary to hold a ShortcutsClient; if the slot is null, this throws before
        // anything is sent.
        Objects.requireNonNull(primary as ShortcutsClient)
        val callback = TaskCallback(1, source)
        val parcel: Parcel = service.zza()
        zzc.zzd(parcel, callback)
        zzc.zzc(parcel, secondary as zzr?)
        zzc.zzc(parcel, tertiary as zzi?)
        service.zzc(4, parcel)
    }

    /**
     * Must run before onSection. It stores the adjuster, generates a track id, opens a track for
     * that id on the output, sets the format from primary on it, and keeps the track in tertiary
     * for later writes.
     */
    override fun setUp(adjuster: BidTimeAdjuster, output: BidOutputSink, idSource: TrackIdSource) {
        secondary = adjuster
        // The id is generated first and checked before trackId is read.
        idSource.generate()
        idSource.checkGenerated()
        val track = output.track(idSource.trackId, 5)
        tertiary = track
        track.setFormat(primary as io.bidmachine.media3.common.b_2)
    }

    /**
     * Does the same set-up as setUp for the legacy adjuster, output and format types; consume
     * relies on it having run.
     */
    override fun initialize(adjuster: LegacyTimeAdjuster, output: LegacyOutputSink, idSource: TrackIdSource) {
        secondary = adjuster
        idSource.generate()
        idSource.checkGenerated()
        val track = output.track(idSource.trackId, 5)
        tertiary = track
        track.setFormat(primary as LegacyFormat)
    }

    /**
     * Always returns null.
     */
    override fun getContentInfo(): Any? {
        return null
    }

    // -9223372036854775807L marks an unset time
    override fun consume(data: LegacyByteReader) {
        // Checks the adjuster in secondary before any read; this needs initialize to have stored
        // it.
        LegacyChecks.checkInitialized(secondary as LegacyTimeAdjuster)
        val level = LegacyInfo.level
        val adjuster = secondary as LegacyTimeAdjuster
        // The timestamp is read under the adjuster's lock. If a last value is recorded, the
        // timestamp is that value plus base, so last 90000 with base 10000 gives 100000; otherwise
        // the adjuster's first value is used.
        val timeUs = synchronized(adjuster) {
            val last = adjuster.lastValue
            if (last != -9223372036854775807L) last + adjuster.base else adjuster.firstValue()
        }
        val offsetUs = (secondary as LegacyTimeAdjuster).currentOffset()
        // The sample is dropped unless both the timestamp and the offset are set.
        if (timeUs != -9223372036854775807L && offsetUs != -9223372036854775807L) {
            val format = primary as LegacyFormat
            // If the offset differs from the current format's, a rebuilt format carrying the new
            // offset replaces primary and is pushed to the track before the sample is written. An
            // equal offset skips the rebuild.
            if (offsetUs != format.offsetValue) {
                val builder = format.buildUpon()
                builder.offsetValue = offsetUs
                val updated = LegacyFormat(builder)
                primary = updated
                (tertiary as LegacyTrackSink).setFormat(updated)
            }
            // The whole remaining payload becomes one sample: its bytes are written first, then
            // its metadata with the timestamp and that same size.
            val size = data.bytesLeft()
            (tertiary as LegacyTrackSink).writeData(size, data)
            (tertiary as LegacyTrackSink).writeMetadata(timeUs, 1, size, 0, null)
        }
    }

    /**
     * Handles a batch-upload result for the app id in primary and the row in secondary. A 200 or
     * 204 with no error calls removeEntry for the row, and any other outcome calls recordFailure
     * for it. The finally block runs on both paths and also when something throws.
     */
    override fun onUploadResponse(
        name: String?,
        status: Int,
        error: IOException?,
        response: ByteArray?,
        headers: Map<String, List<String>>?
    ) {
        val upload = tertiary as zzpg
        upload.g().T()
        upload.k0()
        try {
            // A null body becomes an empty array, so the failure preview below still works.
            val body = response ?: ByteArray(0)
            val rowId = (secondary as zzpj).a
            val appId = primary as String?
            if ((status == HttpURLConnection.HTTP_OK || status == HttpURLConnection.HTTP_NO_CONTENT) && error == null) {
                val store = upload.c
                zzpg.T(store)
                store.removeEntry(rowId)
                upload.e().o.c(appId, status, "Successfully uploaded batch from upload queue. appId, status")
                val network = upload.b
                zzpg.T(network)
                // If network.X() holds and the store reports pending entries for the app,
                // upload.t(appId) is called and the method returns before upload.N(). The finally
                // block still runs.
                if (network.X()) {
                    val pending = upload.c
                    zzpg.T(pending)
                    if (pending.hasPendingEntries(appId)) {
                        upload.t(appId)
                        return
                    }
                }
                upload.N()
            } else {
                // The log keeps at most the first 32 characters of the body, so a 100-character
                // body contributes 32. If an IOException is present, it is logged in place of the
                // preview.
                val text = String(body, StandardCharsets.UTF_8)
                val preview = text.substring(0, Math.min(32, text.length))
                upload.e().l.d(
                    appId,
                    "Network upload failed. Will retry later. appId, status, error",
                    status,
                    if (error == null) preview else error
                )
                val store = upload.c
                zzpg.T(store)
                store.recordFailure(rowId)
                upload.N()
            }
        } finally {
            // Clears upload.u and calls upload.O() whether the handling succeeded, failed or
            // threw.
            upload.u = false
            upload.O()
        }
    }

    /**
     * Does the same set-up as setUp for the media3 types; onSectionData later reads the adjuster
     * from secondary and writes to the track kept in tertiary.
     */
    override fun attachOutput(adjuster: MediaTimeAdjuster, output: MediaOutputSink, idSource: TrackIdSource) {
        secondary = adjuster
        idSource.generate()
        idSource.checkGenerated()
        val track = output.track(idSource.trackId, 5)
        tertiary = track
        track.format(primary as q_2)
    }

    /**
     * Returns whatever secondary holds as the description, or null if the slot is empty.
     */
    override fun getDescription(): ClipDescription? {
        return secondary as ClipDescription?
    }

    /**
     * Throws a ClassCastException unless tertiary holds a PluginKey, which the name-based
     * constructor sets.
     */
    override val key: PluginKey
        get() = tertiary as PluginKey

    /**
     * Uses the same timestamp, offset and write logic as consume, on the types that setUp stores.
     */
    override fun onSection(data: BidByteReader) {
        BidChecks.checkInitialized(secondary as BidTimeAdjuster)
        val level = BidInfo.level
        val adjuster = secondary as BidTimeAdjuster
        val timeUs = synchronized(adjuster) {
            val last = adjuster.lastValue
            if (last != -9223372036854775807L) last + adjuster.base else adjuster.firstValue()
        }
        val offsetUs = (secondary as BidTimeAdjuster).currentOffset()
        if (timeUs != -9223372036854775807L && offsetUs != -9223372036854775807L) {
            val format = primary as io.bidmachine.media3.common.b_2
            if (offsetUs != format.s) {
                val builder = format.a()
                builder.offsetValue = offsetUs
                val updated = io.bidmachine.media3.common.b_2(builder)
                primary = updated
                (tertiary as BidTrackSink).setFormat(updated)
            }
            val size = data.bytesLeft()
            (tertiary as BidTrackSink).writeData(size, data)
            (tertiary as BidTrackSink).writeMetadata(timeUs, 1, size, 0, null)
        }
    }

    /**
     * Passes the units to the AdUnitListener in primary if there is one. A null listener drops
     * them, and both kind branches do the same.
     */
    override fun forwardAdUnits(units: AdUnits) {
        when (kind) {
            2 -> {
                val listener = primary as AdUnitListener?
                if (listener != null) {
                    listener.forwardAdUnits(units)
                }
            }
            else -> {
                val listener = primary as AdUnitListener?
                if (listener != null) {
                    listener.forwardAdUnits(units)
                }
            }
        }
    }

    /**
     * Runs the body of a PluginInstance made by prepare against a fresh PluginBuilder and copies
     * the builder's onClose onto the instance. It then installs each collected hook with its
     * handler, in list order, into the same scope.
     */
    override fun install(plugin: Any, scope: ClientScope) {
        val instance = plugin as PluginInstance
        val builder = PluginBuilder(instance.key, scope, instance.config)
        instance.body.invoke(builder)
        instance.onClose = builder.onClose
        // The hooks must be an ArrayList; any other collection type fails the cast.
        for (item in builder.hooks as ArrayList<*>) {
            val entry = item as HookEntry
            entry.hook.install(scope, entry.handler)
        }
    }

    /**
     * Uses the same timestamp and offset logic as consume for media3 formats, where the offset is
     * field r on the builder and s on the format.
     */
    override fun onSectionData(data: MediaByteReader) {
        MediaChecks.checkInitialized(secondary as MediaTimeAdjuster)
        val label = MediaInfo.label
        val adjuster = secondary as MediaTimeAdjuster
        val timeUs = synchronized(adjuster) {
            val last = adjuster.lastValue
            if (last != -9223372036854775807L) last + adjuster.base else adjuster.firstValue()
        }
        val offsetUs = (secondary as MediaTimeAdjuster).currentOffset()
        if (timeUs != -9223372036854775807L && offsetUs != -9223372036854775807L) {
            val format = primary as q_2
            if (offsetUs != format.s) {
                val builder = format.a()
                builder.r = offsetUs
                val updated = q_2(builder)
                primary = updated
                (tertiary as MediaTrackSink).format(updated)
            }
            val size = data.bytesLeft()
            (tertiary as MediaTrackSink).sampleData(data, size)
            (tertiary as MediaTrackSink).sampleMetadata(timeUs, 1, size, 0, null)
        }
    }

    /**
     * Returns primary as the Uri, or null when unset.
     */
    override fun getUri(): Uri? {
        return primary as Uri?
    }

    /**
     * Does nothing.
     */
    override fun requestPermission() {}

    /**
     * Handles every upload outcome, not only errors. A 200, 204 or 304 with no error gives
     * SUCCESS, a status listed in the comma-separated string from zzfy.u.a(null) gives BACKOFF,
     * and anything else gives FAILURE. The result is then handed to the remote, logged and
     * published through the holder.
     */
    override fun onUploadError(status: Int, error: IOException?, response: ByteArray?) {
        val uploader = primary as zzlj
        uploader.T()
        val row = tertiary as zzom
        val result: zzlr
        if ((status == HttpURLConnection.HTTP_OK || status == HttpURLConnection.HTTP_NO_CONTENT || status == HttpURLConnection.HTTP_NOT_MODIFIED) && error == null) {
            val log = (uploader.b as zzic).f
            zzic.j(log)
            log.o.b("[sgtm] Upload succeeded for row_id", row.a)
            result = zzlr.SUCCESS
        } else {
            val log = (uploader.b as zzic).f
            zzic.j(log)
            log.j.d(row.a, "[sgtm] Upload failed for row_id. response, exception", status, error)
            // Status codes are compared as strings. With a list of "429,503", status 503 gives
            // BACKOFF and status 500 gives FAILURE.
            result = if (Arrays.asList(*(zzfy.u.a(null) as String).split(",").toTypedArray())
                    .contains(status.toString())
            ) {
                zzlr.BACKOFF
            } else {
                zzlr.FAILURE
            }
        }
        // The AtomicReference in secondary is where the computed result is published for another
        // thread.
        val holder = secondary as AtomicReference<Any?>
        val remote = (uploader.b as zzic).o()
        val rowId = row.a
        // The entry is built from the row id, result.a and row.f and passed to remote.h0 inside a
        // ServiceTask. Preconditions.checkNotNull throws if remote.j0(true) returns null, and in
        // that case nothing is handed over.
        val statusEntry = zzaf(rowId, result.a, row.f)
        remote.T()
        remote.U()
        val app = remote.j0(true)
        Preconditions.checkNotNull(app)
        remote.h0(ServiceTask(remote, app, statusEntry, false, 10))
        val log = (uploader.b as zzic).f
        zzic.j(log)
        log.o.c(rowId, result, "[sgtm] Updated status for row_id")
        // The value is set and notifyAll is called while holding the holder's monitor, so a thread
        // waiting on the holder finds the result once it wakes.
        synchronized(holder) {
            holder.set(result)
            (holder as Object).notifyAll()
        }
    }

    /**
     * Launches an F_2 block with the publisher, the J0 listener from secondary and this error, on
     * the scope returned by A_2.k.
     */
    override fun n(error: com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.a_2) {
        val publisher = primary as com.moloco.sdk.internal.publisher.A_2
        com.moloco.sdk.internal.publisher.A_2.k(publisher).launch(
            block = com.moloco.sdk.internal.publisher.F_2(publisher, secondary as J0, error, null)
        )
    }

    /**
     * Returns true only if there is an active network that is connected or connecting. No active
     * network, or a NullPointerException during the lookup, gives false.
     */
    override fun o(): Boolean {
        var info: NetworkInfo? = null
        try {
            info = (secondary as ConnectivityManager).activeNetworkInfo
        } catch (ignored: NullPointerException) {
        }
        return if (info != null) info.isConnectedOrConnecting else false
    }

    /**
     * Forwards to the ad-event callback that onAdLoaded stored in field a of primary; if that
     * field is null, the event is dropped.
     */
    override fun onAdClosed(ad: DorlebexRewardedAd) {
        val callback: MediationAdCallback? =
            (primary as kotlin.jvm.internal.L_2).a as MediationRewardedAdCallback?
        if (callback != null) {
            callback.onAdClosed()
        }
    }

    override fun onAdFailedToLoad(error: DorlebexError) {
        // Load failures go to the load callback with a fixed message. The DorlebexError details are
        // not passed on.
        val dorlebexSDKInitError: AdError =
            (tertiary as AdmobTMDorlebexAdapter).getDorlebexSDKInitError("Rewarded ad load failed")
        (secondary as MediationAdLoadCallback<*, *>).onFailure(dorlebexSDKInitError)
    }

    override fun onAdFailedToShow(ad: DorlebexRewardedAd, error: DorlebexError) {
        // A failure to show is reported through the ad-event callback returned by onSuccess.
        val dorlebexSDKInitError: AdError =
            (tertiary as AdmobTMDorlebexAdapter).getDorlebexSDKInitError("Rewarded ad no offers")
        // If no callback has been stored, the error is built but never delivered.
        val callback = (primary as kotlin.jvm.internal.L_2).a as MediationRewardedAdCallback?
        if (callback != null) {
            callback.onAdFailedToShow(dorlebexSDKInitError)
        }
    }

    /**
     * Reports an impression through the stored callback and does nothing when none is stored.
     */
    override fun onAdImpression(ad: DorlebexRewardedAd) {
        val callback: MediationAdCallback? =
            (primary as kotlin.jvm.internal.L_2).a as MediationRewardedAdCallback?
        if (callback != null) {
            callback.reportAdImpression()
        }
    }

    /**
     * Wraps the ad in a RewardedAdHolder and reports success to the load callback in secondary.
     * The ad-event callback that comes back is kept in field a of primary, where every later ad
     * event reads it.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onAdLoaded(ad: DorlebexRewardedAd) {
        val holder = RewardedAdHolder(ad)
        val callback = (secondary as MediationAdLoadCallback<RewardedAdHolder, MediationRewardedAdCallback>)
            .onSuccess(holder)
        (primary as kotlin.jvm.internal.L_2).a = callback
    }

    /**
     * Turns the shown event into onAdOpened on the stored callback.
     */
    override fun onAdShown(ad: DorlebexRewardedAd) {
        val callback: MediationAdCallback? =
            (primary as kotlin.jvm.internal.L_2).a as MediationRewardedAdCallback?
        if (callback != null) {
            callback.onAdOpened()
        }
    }

    /**
     * Turns the reward event into onUserEarnedReward on the stored callback.
     */
    override fun onRewardReceived(ad: DorlebexRewardedAd) {
        val callback = (primary as kotlin.jvm.internal.L_2).a as MediationRewardedAdCallback?
        if (callback != null) {
            callback.onUserEarnedReward()
        }
    }

    /**
     * Returns tertiary as the Uri, or null when unset.
     */
    override fun getFallbackUri(): Uri? {
        return tertiary as Uri?
    }

    /**
     * Builds a fresh configuration from the Factory in primary, lets the block adjust it, and
     * wraps it with the body and key into a PluginInstance. The body does not run here; install
     * runs it later.
     */
    override fun prepare(block: Block): Any {
        val config = (primary as Factory).invoke()
        block.invoke(config)
        val body = secondary as Block
        val pluginKey = tertiary as PluginKey
        return PluginInstance(pluginKey, config, body)
    }

    /**
     * Resolves a VAST response for the original ad in secondary. A failed request, a missing Ad
     * element or any caught parse error hands the original ad to the listener unchanged. Otherwise
     * the parsed ad's type ordinal decides: 0 delivers the original, 1 merges and delivers the
     * parsed ad, 2 merges and follows ad.a through the parser, and any ordinal above 2 delivers
     * nothing.
     */
    override fun onResponse(status: Int, payload: String?, success: Boolean) {
        val parser = tertiary as VastParser
        val original = secondary as SAVASTAd
        val listener = primary as VastAdListener
        if (!success) {
            listener.onAdReady(original)
        } else {
            try {
                val element: Element? = XmlHelper.findElement(XmlHelper.parse(payload), "Ad")
                if (element == null) {
                    listener.onAdReady(original)
                    return
                }
                val ad = parser.parseAd(element)
                val ordinal = ad.b.ordinal
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal == 2) {
                            // A non-null c from the original replaces the parsed ad's c, and the
                            // original's e and d entries are appended, so they are carried into
                            // the ad passed to followWrapper.
                            val redirect = original.c
                            ad.c = if (redirect == null) ad.c else redirect
                            ad.e.addAll(original.e)
                            ad.d.addAll(original.d)
                            parser.followWrapper(ad.a, ad, listener)
                        }
                    } else {
                        // Uses the same merge as the ordinal 2 case, but the merged ad goes
                        // straight to the listener.
                        val redirect = original.c
                        ad.c = if (redirect == null) ad.c else redirect
                        ad.e.addAll(original.e)
                        ad.d.addAll(original.d)
                        listener.onAdReady(ad)
                    }
                } else {
                    listener.onAdReady(original)
                }
            } catch (e: ParserConfigurationException) {
                listener.onAdReady(original)
            } catch (e: IOException) {
                listener.onAdReady(original)
            } catch (e: SAXException) {
                listener.onAdReady(original)
            } catch (e: NullPointerException) {
                listener.onAdReady(original)
            }
        }
    }

    // Identifier 1 inserts the id; 2, 3 and 4 fill the stored format pattern with number, rate and time.
    fun expand(id: String, number: Long, rate: Int, time: Long): String {
        val builder = StringBuilder()
        var index = 0
        // The parts list must hold one more entry than the identifiers list, because the last part
        // is appended after the loop. For example, parts ["a/", "/b", ".m4s"], identifiers [1, 2]
        // and patterns [unused, "%05d"] with id "x" and number 7 give "a/x/b00007.m4s".
        while (true) {
            val identifiers = secondary as ArrayList<*>
            val size = identifiers.size
            val parts = primary as ArrayList<*>
            if (index >= size) {
                return builder.append(parts[identifiers.size] as String?).toString()
            }
            builder.append(parts[index] as String?)
            if ((identifiers[index] as Int) == 1) {
                builder.append(id)
            } else {
                // An identifier outside 1 to 4 adds only the text part that precedes it.
                val identifier = identifiers[index] as Int
                val patterns = tertiary as ArrayList<*>
                if (identifier == 2) {
                    // Locale.US keeps the formatted digits the same on every device locale.
                    builder.append(String.format(Locale.US, patterns[index] as String, number))
                } else if ((identifiers[index] as Int) == 3) {
                    builder.append(String.format(Locale.US, patterns[index] as String, rate))
                } else if ((identifiers[index] as Int) == 4) {
                    builder.append(String.format(Locale.US, patterns[index] as String, time))
                }
            }
            index++
        }
    }

    // Only caption user data with the expected identifiers is queued.
    fun consumeUserData(timeUs: Long, data: MediaByteReader) {
        // Fewer than 9 bytes cannot hold the two ints and the type byte read below, so the data is
        // ignored.
        if (data.bytesLeft() < 9) {
            return
        }
        val first = data.readInt()
        val second = data.readInt()
        val type = data.readUnsignedByte()
        // The reader is queued only when both ints and the type byte match, and it is queued after
        // these 9 bytes have been read.
        if (first == 434 && second == 1195456820 && type == 3) {
            (tertiary as ReorderingQueue).add(timeUs, data)
        }
    }

    /**
     * Launches a load task on the scope of the loader in secondary. Kind 2 expects an
     * InlineAdLoader and an InlineLoadTask, and any other kind expects an OverlayAdLoader and an
     * OverlayLoadTask. Both take the Activity from tertiary and the possibly null listener from
     * primary.
     */
    override fun launchAdUnits(units: AdUnits) {
        when (kind) {
            2 -> {
                val scope = ((secondary as InlineAdLoader).appServices.scopeHolder as ScopeHolder).scope
                val listener = primary as AdUnitListener?
                val loader = secondary as InlineAdLoader
                val activity = tertiary as Activity
                scope.launch(block = InlineLoadTask(loader, units, activity, listener, null))
            }
            else -> {
                val scope = ((secondary as OverlayAdLoader).appServices.scopeHolder as ScopeHolder).scope
                val listener = primary as AdUnitListener?
                val loader = secondary as OverlayAdLoader
                val activity = tertiary as Activity
                scope.launch(block = OverlayLoadTask(loader, units, activity, listener, null))
            }
        }
    }

    /**
     * Only kind 23 gets a custom form, and each field appears only when non-null. For example, a
     * mime type of "text/plain" with no uri or action prints "NavDeepLinkRequest{
     * mimetype=text/plain }".
     */
    override fun toString(): String {
        when (kind) {
            23 -> {
                val builder = StringBuilder("NavDeepLinkRequest{")
                val uri = primary as Uri?
                if (uri != null) {
                    builder.append(" uri=")
                    builder.append(uri.toString())
                }
                val action = secondary as String?
                if (action != null) {
                    builder.append(" action=")
                    builder.append(action)
                }
                val mimeType = tertiary as String?
                if (mimeType != null) {
                    builder.append(" mimetype=")
                    builder.append(mimeType)
                }
                return builder.append(" }").toString()
            }
            else -> return super.toString()
        }
    }

    /**
     * Creates one caption track per format in primary and stores each at the same index in the
     * array in secondary, which the list constructor sized to match. Each format's MIME type must
     * be CEA-608 or CEA-708; otherwise checkArgument gets false with a message naming the type.
     */
    @Suppress("UNCHECKED_CAST")
    fun createTracks(output: MediaOutputSink, idSource: TrackIdSource) {
        var index = 0
        while (true) {
            val outputs = secondary as Array<MediaTrackSink?>
            if (index >= outputs.size) {
                return
            }
            idSource.generate()
            idSource.checkGenerated()
            val track = output.track(idSource.trackId, 3)
            val format = (primary as List<*>)[index] as q_2
            val mimeType = format.n
            MediaChecks.checkArgument(
                "application/cea-608" == mimeType || "application/cea-708" == mimeType,
                "Invalid closed caption MIME type provided: " + mimeType
            )
            // The track's format takes a fresh format id, a video/mp2t container and the caption
            // MIME type, and copies fields e, d, K and q from the given format.
            val builder = androidx.media3.common.p_2()
            idSource.checkGenerated()
            builder.a = idSource.formatId
            builder.l = M_2.q("video/mp2t")
            builder.m = M_2.q(mimeType)
            builder.e = format.e
            builder.d = format.d
            builder.J = format.K
            builder.p = format.q
            f0_2.x(builder, track)
            outputs[index] = track
            index++
        }
    }

    /**
     * Registers the receiver built by the kind 26 constructor on the Context in primary, for
     * connectivity-change broadcasts.
     */
    override fun v() {
        val filter = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
        (primary as Context).registerReceiverSafe(tertiary as NetworkChangeReceiver, filter)
    }

    /**
     * Builds a stream context over both encoder maps and the fallback, then encodes the report
     * with the ObjectEncoder registered for Report. If none is registered, it throws
     * EncodingException before encoding starts.
     */
    @Throws(IOException::class)
    fun encode(report: Report, stream: ByteArrayOutputStream) {
        val defaultValue = StreamEncoderContext.DEFAULT
        val valueEncoders = secondary as HashMap<*, *>
        val objectEncoders = primary as HashMap<*, *>
        val fallbackEncoder = tertiary as FallbackEncoder
        val context = StreamEncoderContext(stream, objectEncoders, valueEncoders, fallbackEncoder)
        val encoder: Encoder? = objectEncoders[Report::class.java] as ObjectEncoder?
        if (encoder == null) {
            val message = f0_2.l(Report::class.java, "No encoder for ")
            throw EncodingException(message)
        }
        encoder.encode(report, context)
    }

    /**
     * Returns true if the state now holds a different object from the one captured at
     * construction, or if any ancestor in the parent chain reports a change. The comparison uses
     * identity, so an equal but distinct value still counts as changed; a null parent ends the
     * chain.
     */
    fun hasChanged(): Boolean {
        if ((primary as StateValue).value === tertiary) {
            val parent = secondary as MultiHandler?
            if (parent == null || !parent.hasChanged()) {
                return false
            }
        }
        return true
    }

    /**
     * Only a codec that was in the set is removed from the controller, so removing the same codec
     * twice calls removeMediaCodec once. A null controller skips that step.
     */
    fun removeCodec(codec: MediaCodec) {
        if ((primary as HashSet<Any?>).remove(codec)) {
            val controller = tertiary as LoudnessCodecController?
            if (controller != null) {
                controller.removeMediaCodec(codec)
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun unregister() {
        // Removes the factory from the list under the key and puts the list back only if entries
        // remain, so the key disappears once its last factory goes. A missing key leaves the
        // registry unchanged.
        val registry = secondary as ListRegistry
        val registryKey = tertiary as String
        val list = registry.remove(registryKey) as MutableList<Any?>?
        if (list != null) {
            list.remove(primary as Factory)
        }
        val collection = list as Collection<*>?
        if (collection != null && !collection.isEmpty()) {
            registry.put(registryKey, list)
        }
    }

    /**
     * Fills all three slots as given; the caller must supply the types that the methods used later
     * will cast to.
     */
    constructor(primary: Any?, kind: Int, secondary: Any?, tertiary: Any?) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
        this.tertiary = tertiary
    }

    /**
     * Works like n, but launches an E_2 block with this internal error.
     */
    override fun a(internalError: com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.c_2) {
        val publisher = primary as com.moloco.sdk.internal.publisher.A_2
        com.moloco.sdk.internal.publisher.A_2.k(publisher).launch(
            block = com.moloco.sdk.internal.publisher.E_2(publisher, secondary as J0, internalError, null)
        )
    }

    /**
     * Serves onUploadResponse by keeping the app id, the row and the upload object in primary,
     * secondary and tertiary.
     */
    constructor(upload: zzpg, appId: String, row: zzpj) {
        kind = 15
        primary = appId
        secondary = row
        Objects.requireNonNull(upload)
        tertiary = upload
    }

    /**
     * Serves createTracks and consumeUserData. The track array starts all null with the same
     * length as the formats, and the queue calls back into this object and has its max size set to
     * 3.
     */
    constructor(formats: List<*>) {
        kind = 19
        primary = formats
        secondary = arrayOfNulls<MediaTrackSink>(formats.size)
        val queue = ReorderingQueue(IndexedCallback(this, 28))
        tertiary = queue
        queue.setMaxSize(3)
    }

    /**
     * Builds the sample format that a section reader later sets on its track. Kind 18 makes a
     * media3 format with a video/mp2t container, kind 22 makes a legacy format with only the
     * sample type, and any other kind makes a BidFormatBuilder format with normalized MIME types.
     */
    constructor(mimeType: String, kind: Int) {
        this.kind = kind
        when (kind) {
            18 -> {
                val builder = androidx.media3.common.p_2()
                builder.l = M_2.q("video/mp2t")
                builder.m = M_2.q(mimeType)
                primary = q_2(builder)
            }
            22 -> {
                val builder = LegacyFormatBuilder()
                builder.sampleType = mimeType
                primary = LegacyFormat(builder)
            }
            else -> {
                val builder = BidFormatBuilder()
                builder.containerType = BidMimeTypes.normalize("video/mp2t")
                builder.sampleType = BidMimeTypes.normalize(mimeType)
                primary = io.bidmachine.media3.common.b_2(builder)
            }
        }
    }

    /**
     * Stores the context, storage repository and variant repository in the three slots.
     */
    constructor(
        context: Context,
        storageRepository: StorageRepository,
        fallbackUriUseCase: FallbackUriUseCase,
        variantRepository: VariantRepository,
        variantSource: VariantSource,
        dispatchers: DispatcherSet
    ) {
        kind = 1
        primary = context
        secondary = storageRepository
        tertiary = variantRepository
    }

    /**
     * Kind 24 puts s_2(1) in primary and one shared s_2(0) object in both secondary and tertiary.
     * Other kinds start with an empty set in primary, which removeCodec reads, and a default
     * listener in secondary, leaving tertiary null.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            24 -> {
                primary = androidx.leanback.widget.s_2(1)
                val shared = androidx.leanback.widget.s_2(0)
                secondary = shared
                tertiary = shared
            }
            else -> {
                val listener = DefaultListener.INSTANCE
                primary = HashSet<Any?>()
                secondary = listener
            }
        }
    }

    /**
     * Serves G, o and v: the receiver gets this instance and the callback, and the
     * ConnectivityManager sits in secondary for the network lookups.
     */
    constructor(context: Context, connectivityManager: ConnectivityManager, callback: com.bugsnag.android.o_2) {
        kind = 26
        primary = context
        secondary = connectivityManager
        tertiary = NetworkChangeReceiver(this, callback)
    }

    /**
     * Builds the PluginKey from the name and a type descriptor for PluginInstance. If building the
     * reflected type throws, the descriptor holds the class with a null type.
     */
    constructor(name: String, createConfiguration: Factory, body: Block) {
        kind = 0
        primary = createConfiguration
        secondary = body
        val pluginClass = kotlin.jvm.internal.M_2.a(PluginInstance::class.java)
        var pluginType: X_2? = null
        try {
            val companion = KTypeProjection.Companion
            val ownerClass = kotlin.jvm.internal.M_2.a(MultiHandler::class.java)
            val variance = KVariance.INVARIANT
            val parameter = U_2(ownerClass, variance)
            kotlin.jvm.internal.M_2.c(parameter, kotlin.jvm.internal.M_2.d(Any::class.java))
            pluginType = kotlin.jvm.internal.M_2.e(
                PluginInstance::class.java,
                companion.invariant(N_2.b(parameter, Collections.emptyList(), false))
            )
        } catch (ignored: Throwable) {
        }
        val typeDescriptor = TypeDescriptor(pluginClass, pluginType)
        tertiary = PluginKey(name, typeDescriptor)
    }

    constructor(registry: ListRegistry, registryKey: String, factory: Factory) {
        kind = 28
        secondary = registry
        tertiary = registryKey
        primary = factory
    }

    constructor(parser: VastParser, listener: VastAdListener, ad: SAVASTAd) {
        kind = 16
        tertiary = parser
        primary = listener
        secondary = ad
    }

    /**
     * Appends an input stage and a speed stage after the given stages; the speed stage starts at
     * speed and pitch 1.0 with unset formats and empty buffers. For example, 2 given stages give
     * an array of 4, with the new stages at indices 2 and 3, and both are also kept in secondary
     * and tertiary.
     */
    constructor(stages: Array<AudioStage>) {
        kind = 6
        val inputStage = InputStage()
        val speedStage = SpeedStage()
        speedStage.speed = 1.0f
        speedStage.pitch = 1.0f
        val notSet = StageFormat.NOT_SET
        speedStage.pendingInput = notSet
        speedStage.pendingOutput = notSet
        speedStage.input = notSet
        speedStage.output = notSet
        val empty: ByteBuffer = AudioStage.EMPTY_BUFFER
        speedStage.buffer = empty
        speedStage.shortBuffer = empty.asShortBuffer()
        speedStage.outputBuffer = empty
        speedStage.pendingRate = -1
        val allStages = arrayOfNulls<AudioStage>(stages.size + 2)
        primary = allStages
        System.arraycopy(stages, 0, allStages, 0, stages.size)
        secondary = inputStage
        tertiary = speedStage
        allStages[stages.size] = inputStage
        allStages[stages.size + 1] = speedStage
    }

    /**
     * Captures the state's current value so hasChanged can later compare it by identity; parent
     * links this handler to an outer one for the chained check.
     */
    constructor(state: StateValue, parent: MultiHandler?) {
        kind = 20
        primary = state
        secondary = parent
        tertiary = state.value
    }

    /**
     * Keeps the frame listener, the Choreographer of the calling thread and a FrameTicker bound to
     * this object; Choreographer.getInstance needs a thread that has a Looper.
     */
    constructor(listener: FrameListener) {
        kind = 12
        kind = 12
        primary = listener
        secondary = Choreographer.getInstance()
        tertiary = FrameTicker(this)
    }

    /**
     * Must run on a thread that has a Looper, because Looper.myLooper()!! throws a
     * NullPointerException otherwise. The Handler targets that thread, and the PendingTask is
     * bound to this object.
     */
    constructor(listener: TickListener) {
        kind = 11
        tertiary = listener
        primary = Handler(Looper.myLooper()!!)
        secondary = PendingTask(this, 1)
    }

    /**
     * Does the same as the TickListener constructor, but with a PlaybackListener and a PendingTask
     * created with code 0.
     */
    constructor(listener: PlaybackListener) {
        kind = 7
        tertiary = listener
        primary = Handler(Looper.myLooper()!!)
        secondary = PendingTask(this, 0)
    }
}
