/*
 * Bundles many small single-method callbacks into one class: the integer kind picks the behavior,
 * and the captured source object supplies the data each callback needs. Each constructor stores a
 * tag and one captured value. The overridden interface methods cast source to the type their kind
 * expects, so an instance only works for the interface and kind it was built for. Some methods
 * branch on kind, while the others assume one source type whatever the tag. The two immutable
 * fields are the only state, so an instance behaves the same on every call.
 */
package app.media.util

import android.content.Context
import android.support.v4.media.session.q_2
import androidx.media3.exoplayer.text.TextOutput
import ads.privacy.ContextHelper
import app.ads.dispatch.DispatchTask
import app.ads.state.StateResolver
import app.components.DependencyContainer
import app.components.InstanceFactory
import app.components.QualifiedKey
import app.components.runtime.RestrictedContainer
import app.logging.LogMessageSupplier
import app.media.analytics.AnalyticsCallback
import app.media.analytics.EventTimeInfo
import app.media.analytics.PlaybackTracker
import app.media.caption.CaptionUtil
import app.media.caption.OutputTrack
import app.media.codec.CodecInfo
import app.media.codec.CodecScorer
import app.media.codec.CodecUtil
import app.media.common.ParsableBytes
import app.media.common.ValueConsumer
import app.media.core.ListenerEvent
import app.media.core.MediaUtil
import app.media.decoder.DecoderStats
import app.media.encoding.CueSerializer
import app.media.extract.StreamInfo
import app.media.extract.TimeConverter
import app.media.load.LoadData
import app.media.load.LoadEvent
import app.media.reader.UserDataReader
import app.media.sei.SeiConsumer
import app.media.source.TrackGroupData
import app.media.subtitle.EncodedSample
import app.media.subtitle.SubtitleTranscoder
import app.media.subtitle.TimedCues
import app.media.text.CueBatch
import app.media.track.TrackInfo
import app.media.track.TrackInfoFactory
import app.media.track.TrackParameters
import app.platform.AppInstance
import app.player.events.PlayerEventListener
import app.player.text.CueListener
import app.player3.PlayerItem
import app.player3.SubtitleClearTask
import app.services.BackgroundService
import app.services.ServiceDelegate
import app.services.extensions.ServiceExtension
import com.amazon.aps.ads.util.ApsMraidHandler
import com.amazon.device.ads.DTBMRAIDCloseButtonListener
import com.applovin.shadow.okhttp3.Call
import com.applovin.shadow.okhttp3.EventListener
import com.applovin.shadow.okhttp3.internal.Util
import com.google.android.exoplayer2.metadata.Metadata
import com.google.common.collect.ImmutableList
import io.bidmachine.ContextProvider
import io.bidmachine.nativead.view.VideoPlayerActivity
import io.bidmachine.protobuf.rendering.Rendering
import io.bidmachine.protobuf.sdk.LifecycleMetric
import io.bidmachine.protobuf.sdk.MetricRequirement
import io.bidmachine.protobuf.sdk.OverlapMetric
import io.bidmachine.protobuf.sdk.VisibilityMetric
import net.pubnative.lite.sdk.db.OnDatabaseResetListener
import net.pubnative.lite.sdk.prefs.SessionImpressionPrefs
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor

class LambdaAdapter : ListenerEvent, DTBMRAIDCloseButtonListener, LogMessageSupplier, ValueConsumer, OnDatabaseResetListener, CodecScorer, EventListener.Factory, TimeConverter, TrackInfoFactory, InstanceFactory, SeiConsumer, TextOutput {
    /**
     * Tag that picks the branch in consume, get and invoke; the other overrides ignore it.
     */
    val kind: Int
    // field captures
    val source: Any?

    constructor(TimeEstimator: EventTimeInfo?, Frame: Any?, tag: Int) {
        kind = tag;
        source = Frame;
    }

    constructor(TimeEstimator: EventTimeInfo?, TimebaseFrame: LoadEvent?, _1: LoadData?, error: IOException?, chartHit: Boolean) {
        // Kind 5 sends invoke to its else branch, which reads dataType from the LoadData stored
        // here.
        kind = 5;
        source = _1;
    }

    constructor(Frame: Any?, tag: Int) {
        kind = tag;
        source = Frame;
    }

    /**
     * Converts microseconds to a sample index by multiplying by sampleRate and dividing by one
     * million, then clamps the result to 0..totalSamples-1. Example: timeUs 2,000,000 at
     * sampleRate 44,100 gives 88,200, which is kept if totalSamples exceeds 88,200; a negative
     * time clamps to 0.
     */
    override fun toClampedPosition(timeUs: Long): Long {
        val info: StreamInfo = (source as StreamInfo)
        return MediaUtil.clamp(timeUs * info.sampleRate / 1000000L, 0L, info.totalSamples - 1L)
    }

    override fun accept(_stream: Any?) {
        val timedCues = (_stream as TimedCues)
        val transcoder = source as SubtitleTranscoder
        val startTimeUs = timedCues.startTimeUs
        val cues = timedCues.cues
        // The cues are serialized together with their duration, so the encoded sample carries both
        // its start time and its length.
        val bytes = CueSerializer.serialize(timedCues.durationUs, cues)
        val sample = EncodedSample(startTimeUs, bytes)
        // The sample is kept in the transcoder's list whether or not it is written below.
        transcoder.samples.add(sample)
        val outputStartTimeUs = transcoder.outputStartTimeUs
        // -9223372036854775807L marks an unset time
        if (outputStartTimeUs == -9223372036854775807L || timedCues.endTimeUs >= outputStartTimeUs) {
            // Cues that end before the output start are stored but not written; for example, an
            // output start of 5,000,000 and an end of 4,000,000 skips the write.
            transcoder.writeSample(sample)
        }
    }

    /**
     * Kind 27 passes the output array held by the captured object to CaptionUtil.consume. Every
     * other kind treats source as a UserDataReader and uses its outputs, so a mismatched kind and
     * source throws ClassCastException.
     */
    override fun consume(i: Long, data: ParsableBytes) {
        when (this.kind) {
            27 -> {
                CaptionUtil.consume(i, data, (source as q_2).c as Array<OutputTrack>)
            }
            else -> {
                CaptionUtil.consumeData(i, data, (source as UserDataReader).outputs as Array<OutputTrack>)
            }
        }
    }

    /**
     * Builds one TrackInfo per index of the group, pairing index i with LM[i]; every entry shares
     * the same start value and the captured TrackParameters. LM needs at least ThreadJobs.length
     * entries or indexing throws, and an empty group yields an empty list.
     */
    override fun createTrackList(start: Int, ThreadJobs: TrackGroupData, LM: IntArray): ImmutableList<TrackInfo> {
        val trackList = ImmutableList.builder<TrackInfo>()
        for (i in 0..<ThreadJobs.length) {
            trackList.add(
                TrackInfo(
                    start, ThreadJobs, i, source as TrackParameters, (
                            LM[i])
                )
            )
        }
        return trackList.build()
    }

    /**
     * Returns whatever Util.a produces from the captured EventListener and the given call; the
     * factory itself keeps no per-call state.
     */
    override fun create(call: Call): EventListener {
        return Util.a(source as EventListener, call)
    }

    /**
     * Returns a diagnostic string, chosen by kind, that names the unsupported enum constant held
     * in source; kind 6 instead resolves a state from the application context. A kind not matched
     * anywhere falls through to the LifecycleState message, so an unlisted kind paired with
     * another source type throws ClassCastException.
     */
    override fun get(): Any? {
        when (kind) {
            15 -> {
                return "VideoPlayerActivity started, position: " + (source
                    as VideoPlayerActivity).b
            }

            20 -> {
                return "Unsupported Metric - "
                    .plus((source as MetricRequirement).metricCase.name)
                    .plus(", it must be GeometryMetric or VisibilityMetric or LifecycleMetric or OverlapMetric")
            }

            22 -> {
                return "Unsupported OverlapScope - " + (source as OverlapMetric.OverlapScope).name
            }

            11 -> {
                return "Unsupported ViewComponentType - " + (source as Rendering.Phase.ViewComponent.ViewComponentType).name
            }

            6 -> {
                return StateResolver.resolve(ContextHelper.fromContext((source as ContextProvider).applicationContext))
            }

            else -> {
                // The nested when continues the same dispatch; for example, kind 13 returns
                // "Unsupported ScaleType - " followed by the constant's name.
                when (kind) {
                    10 -> return "Unsupported TaskName - " + (source as Rendering.Phase.Event.Task.TaskName).name
                    12 -> return "Unsupported EventName - " + (source as Rendering.Phase.Event.EventName).name
                    21 -> return "Unsupported VisibilityScope - " + (source as VisibilityMetric.VisibilityScope).name
                    13 -> return "Unsupported ScaleType - " + (source as Rendering.Image.ScaleType).name
                    else -> return "Unsupported LifecycleState - " + (source as LifecycleMetric.LifecycleState).name
                }
            }
        }
    }

    /**
     * Returns 1 when the codec's MIME type equals either r.n or CodecUtil's alternative MIME type
     * for r, and the codec also reports the format as supported and compatible; otherwise returns
     * 0. Because of short-circuiting, compatibility is only checked once the support check passes.
     */
    override fun getScore(_id: Any?): Int {
        val arg = _id as CodecInfo
        val r = source as io.bidmachine.media3.common.b_2
        val score = r.n
        val id1 = if (!(arg.mimeType.equals(score) || arg.mimeType.equals(CodecUtil.alternativeMimeType(r)))) false
        else arg.isFormatSupported(r, false) && arg.isFormatCompatible(r)
        return if (id1) 1 else 0
    }

    /**
     * Applies the captured value to the object passed in: kinds 0 and 1 notify a listener, kind 3
     * replaces the tracker's snapshot, and kind 4 adds frame counts. Every other kind, including 5
     * from the load-error constructor, stores the load's data type.
     */
    override fun invoke(_gain: Any?) {
        when (this.kind) {
            0 -> {
                (_gain as PlayerListener).onMetadata(source as Metadata)
            }
            1 -> {
                (_gain as PlayerListener).onPlayerInfo(source as PlayerInfo)
            }
            3 -> {
                (_gain as AnalyticsCallback as PlaybackTracker).playerSnapshot = source as PlayerSnapshot
            }
            4 -> {
                val tracker = _gain as AnalyticsCallback as PlaybackTracker
                val stats = source as DecoderStats
                // Counts build up across calls: drops of 3 and then 2 raise droppedFrameCount by 5
                // in total.
                tracker.droppedFrameCount += stats.droppedFrames
                tracker.skippedFrameCount += stats.skippedFrames
            }
            else -> {
                (_gain as AnalyticsCallback as PlaybackTracker).lastDataType = (source as LoadData).dataType
            }
        }
    }

    /**
     * Clears the captured session impression preferences each time the database is reset.
     */
    override fun onDatabaseReset() {
        (source as SessionImpressionPrefs).nukePrefs()
    }

    override fun useCustomButtonUpdated() {
        ApsMraidHandler.e(source as ApsMraidHandler)
    }

    /**
     * Builds a BackgroundService from the container's Context, the app instance key, a provider
     * for ServiceDelegate, a deferred ServiceExtension, and an Executor looked up under the
     * captured qualified key. The container must be a RestrictedContainer, or the first cast
     * fails.
     */
    override fun create(componentRegistry: DependencyContainer): Any {
        return BackgroundService(
            (componentRegistry as RestrictedContainer).get(Context::class.java) as Context,
            ((componentRegistry).get(AppInstance::class.java) as AppInstance).instanceKey(),
            componentRegistry.getProvider(ServiceDelegate::class.java),
            componentRegistry.getDeferred(ServiceExtension::class.java),
            (componentRegistry.getQualified(source as QualifiedKey) as Executor)
        )
    }

    /**
     * Posts to the item's handler either a display task carrying the cues, when a subtitle config
     * exists and is enabled, or a clear task, so that work runs on the handler's thread.
     * Registered listeners are then notified directly on the calling thread.
     */
    override fun onCues(cueBatch: CueBatch) {
        val item = (source as PlayerItem)
        val adapt = item.subtitleConfig
        val handler = item.handler

        if (adapt != null && adapt.enabled) {
            handler.post(DispatchTask(19, item, cueBatch.cues))
        } else {
            handler.post(SubtitleClearTask(item, 1))
        }

        val callbacks = item.listenerRegistry
        if (callbacks != null) {
            // Iterating a CopyOnWriteArrayList walks a snapshot, so listeners added or removed
            // during dispatch do not disturb the loop. Each listener is cast to CueListener, so a
            // listener of any other type throws.
            for (res in callbacks.listeners as CopyOnWriteArrayList<PlayerEventListener>) {
                (res as CueListener).onCues(cueBatch)
            }
        }
    }

}
