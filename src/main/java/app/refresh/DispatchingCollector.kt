/*
 * Routes each collected value to one handler, chosen by the kind fixed at construction, which
 * casts both owner and value to the types that handler expects. If the owner or value does not
 * match the kind, the first emission fails with ClassCastException. Handlers feed the engine
 * bridge, analytics, layout, channels, state holders and loggers. Some finish at once; others
 * suspend the collector on delay, await or channel send, so the upstream flow waits.
 * RefreshFlowJob uses kind 0, which ignores the value and refreshes its host after a delay.
 */
package app.refresh

import app.analytics.AnalyticsDispatcher
import app.analytics.AnalyticsHolder
import app.analytics.AnalyticsImpl
import app.analytics.AnalyticsUpdate
import app.analytics.ComplianceAnalyticsEvent
import app.analytics.EventReceived
import app.analytics.EventStored
import app.antiaddiction.AntiAddictionImpl
import app.antiaddiction.BlockState
import app.backend.BackendEvent
import app.backend.BackendSender
import app.compliance.ComplianceEvent
import app.compliance.ComplianceEventForwarder
import app.compliance.ComplianceHost
import app.compliance.EventEnvelope
import app.display.DisplayObstructionsInfo
import app.display.ObstructionsJson
import app.display.ObstructionsReporter
import app.display.Reset
import app.display.SafeAreaInsets
import app.display.SafeAreaObserver
import app.engine.EngineBridge
import app.engine.EngineMessage
import app.engine.EngineLog
import app.fold.FoldState
import app.fold.FoldStateMonitor
import app.insets.UnitValue
import app.insets.UnitValueHolder
import app.logging.FileLogger
import app.report.ReportSender
import app.tasks.Factory
import app.ui.BannerController
import app.ui.Holder
import app.ui.UiValue
import volume.VolumeController
import com.a11.compliance.core.renderer.ComplianceWebViewActivity
import com.ixtenix.felis.MainActivity
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import android.graphics.drawable.ColorDrawable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.constraintlayout.widget.ConstraintLayout

/** Flow collector whose handling of each value is selected by [kind]. */
class DispatchingCollector(private val owner: Any, private val kind: Int) : FlowCollector<Any?> {

    /**
     * Wrapping a channel selects kind 16, so each collected value is sent into that channel, and
     * the flow suspends while send waits.
     */
    constructor(channel: SendChannel<Any?>) : this(channel, 16)

    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> refreshAfterDelay()
            1 -> {
                // The message goes to the engine binding first and is only then recorded as a
                // breadcrumb, so a send that throws leaves no breadcrumb.
                val msg = value as EngineMessage
                EngineLog.LOG
                val bridge = owner as EngineBridge
                bridge.engineBinding.sendMessage(msg.objectName, msg.methodName, msg.data)
                bridge.reportBreadcrumb(msg)
            }
            2 -> ((owner as UnitValueHolder).state as UnitValue).set((value as Number).toFloat())
            3 -> {
                val info = value as DisplayObstructionsInfo
                val reporter = owner as ObstructionsReporter
                val messenger = reporter.engine
                // The info is encoded with the reporter's serializer and screen metrics, then
                // delivered to the engine object NativeInterface through method
                // _OnDisplayObstructionsInfoChange.
                val json = ObstructionsJson.encode(reporter.serializer, reporter.screenMetrics, info)
                (messenger as EngineBridge).sendMessage("NativeInterface", "_OnDisplayObstructionsInfoChange", json)
            }
            4 -> {
                // The pair is (report name, time); a name that is not a String or a time that is
                // not a Number throws ClassCastException.
                val (name, time) = value as Pair<*, *>
                (owner as ReportSender).sendReport(name as String, (time as Number).toLong())
            }
            5 -> {
                val interaction = value as E.e_2
                val interactions = owner as SnapshotStateList<Any?>
                // Types c_2, a_2 and j_2 append the interaction itself, while d_2, b_2, k_2 and
                // i_2 remove the item held in their a field. Removing an absent item leaves the
                // list unchanged, and any other subtype is ignored.
                when (interaction) {
                    is E.c_2 -> interactions.add(interaction)
                    is E.d_2 -> interactions.remove(interaction.a)
                    is E.a_2 -> interactions.add(interaction)
                    is E.b_2 -> interactions.remove(interaction.a)
                    is E.j_2 -> interactions.add(interaction)
                    is E.k_2 -> interactions.remove(interaction.a)
                    is E.i_2 -> interactions.remove(interaction.a)
                }
            }
            6 -> {
                val insets = value as SafeAreaInsets
                val activity = owner as MainActivity
                val container = activity.bannerHostContainer
                val params = container.layoutParams as ConstraintLayout.LayoutParams
                // With alignAbsoluteScreenCenter set, the side margins drop to zero while top and
                // bottom still follow the insets; e.g. insets (40, 10, 0, 20) give margins (0, 10,
                // 0, 20).
                val left = if (activity.alignAbsoluteScreenCenter) 0 else insets.left
                val right = if (!activity.alignAbsoluteScreenCenter) insets.right else 0
                params.setMargins(left, insets.top, right, insets.bottom)
                // Assigning layoutParams back makes the container lay out again with the new
                // margins.
                container.layoutParams = params
            }
            7 -> {
                val event = value as ComplianceEvent
                val forwarder = owner as ComplianceEventForwarder
                val envelope = EventEnvelope(event)
                val target = forwarder.target as com.moloco.sdk.internal.error.api.a_2
                val holder = target.c as AnalyticsHolder
                // Only the compliance/pref-collection-completed event carries payload data to
                // analytics; every other event is sent with null data.
                val analyticsEvent = if (event.category == "compliance" && event.action == "pref-collection-completed") {
                    val payload = event.payload
                    val data = if (payload != null) {
                        val firebaseId = (holder.analytics as AnalyticsImpl).firebaseId()
                        if (firebaseId != null) {
                            // The payload must start with '{' and end with '}', or check throws
                            // IllegalStateException; e.g. payload {"a":1} with id X becomes
                            // {"firebaseId":"X","a":1}.
                            check(payload.first() == '{' && payload.last() == '}') { "Invalid JSON string: $payload" }
                            // Put the Firebase id in front of the payload's other fields
                            payload.replaceFirst("{", "{\"firebaseId\":\"$firebaseId\",")
                        } else {
                            payload
                        }
                    } else {
                        null
                    }
                    ComplianceAnalyticsEvent(envelope, data)
                } else {
                    ComplianceAnalyticsEvent(envelope, null)
                }
                (target.b as AnalyticsImpl).sendEvent(analyticsEvent)
            }
            8 -> (owner as (Float) -> Unit).invoke((value as Number).toFloat())
            // Only BLOCKED shows the anti-addiction screen on the host activity; other states do
            // nothing here.
            9 -> if (value == BlockState.BLOCKED) {
                val host = owner as ComplianceHost
                (host.antiAddiction as AntiAddictionImpl).show(host.activity)
            }
            10 -> {
                val runnable = value as Runnable
                (owner as Factory).scope.async { runnable.run() }.await()
            }
            11 -> (owner as BannerController).applyInsets(value as SafeAreaInsets)
            12 -> (owner as Holder).state.post(UiValue(value))
            13 -> {
                val update = value as AnalyticsUpdate
                val listener = (owner as AnalyticsImpl).listener
                // With no listener, updates are dropped. Otherwise each one is launched on the
                // dispatcher's singleScope, so emit returns without waiting for the handling to
                // finish.
                if (listener != null) {
                    when (update) {
                        is EventReceived -> {
                            val event = update.event
                            val dispatcher = listener as AnalyticsDispatcher
                            dispatcher.singleScope.launch { dispatcher.onEventReceived(event) }
                        }
                        is EventStored -> {
                            val event = update.event
                            val dispatcher = listener as AnalyticsDispatcher
                            dispatcher.singleScope.launch { dispatcher.onEventStored(event) }
                        }
                    }
                }
            }
            // Any Number triggers a reset; the value itself only has to pass the cast.
            14 -> {
                (value as Number).toInt()
                (owner as Reset).reset()
            }
            15 -> forwardPageEvent(value as IndexedValue<*>)
            // send suspends while the channel has no room and throws ClosedSendChannelException if
            // the channel is closed, unlike kind 17, which drops the value.
            16 -> (owner as SendChannel<Any?>).send(value)
            17 -> sendToProducer(value as f3.l0_2)
            18 -> (owner as pq.o_2).e(value as Unit)
            19 -> (owner as VolumeController).triggerEvent((value as Number).toLong())
            20 -> (owner as SafeAreaObserver).listener.invoke(value as SafeAreaInsets)
            21 -> {
                val color = (value as Number).toInt()
                val activity = owner as ComplianceWebViewActivity
                // A missing WebView is skipped, but the window background is still set to the same
                // color.
                activity.webView?.setBackgroundColor(color)
                activity.window.setBackgroundDrawable(ColorDrawable(color))
            }
            22 -> {
                val (event, params) = value as Pair<*, *>
                (owner as BackendSender).sendToBe(event as BackendEvent, params as Map<*, *>)
            }
            23 -> (owner as suspend (Any?) -> Unit).invoke(value)
            24 -> (owner as MutableCollection<Any?>).add(value)
            // Null values travel through the channel as a placeholder symbol
            25 -> (owner as pq.p_2).d.send(value ?: rq.c_2.b)
            26 -> {
                val features = (value as N3.q_2).a as Iterable<*>
                val monitor = owner as FoldStateMonitor
                // OPENED needs at least one N3.d_2 feature and a device that is not a flip phone.
                // Anything else, including an empty feature list or a flip phone with such a
                // feature, gives FOLDED. The state is written only when it differs.
                if (features.any { it is N3.d_2 } && !monitor.isFlipPhone) {
                    if (monitor.foldState.value != FoldState.OPENED) {
                        monitor._foldState.update { FoldState.OPENED }
                    }
                } else if (monitor.foldState.value != FoldState.FOLDED) {
                    monitor._foldState.update { FoldState.FOLDED }
                }
            }
            else -> {
                // Kinds not listed above, including negatives, expect a (time, message) pair for
                // the file logger.
                val (time, message) = value as Pair<*, *>
                (owner as FileLogger).writeLog((time as Number).toLong(), message as String)
            }
        }
    }

    /**
     * Emits to the shared flow first, so its collectors see the event before source.a.b is called;
     * emit can suspend if that flow's buffer is full.
     */
    suspend fun forwardPageEvent(event: IndexedValue<*>) {
        val source = owner as f3.t_2
        source.mutableSharedSrc.emit(event)
        source.a.b(event)
    }

    /**
     * Unlike kind 16, a closed channel does not end collection. Only ClosedSendChannelException is
     * caught, so other failures still propagate.
     */
    suspend fun sendToProducer(event: f3.l0_2) {
        try {
            (owner as f3.N1_2).a.send(event)
        } catch (e: kotlinx.coroutines.channels.ClosedSendChannelException) {
            // The channel is closed; the event is dropped
        }
    }

    /**
     * The refresh runs only after the full delay; cancelling during delay skips it. Values
     * arriving meanwhile wait, since collection is sequential.
     */
    suspend fun refreshAfterDelay() {
        delay(RefreshConfig.refreshDelay)
        val logger = RefreshConfig.logger
        (owner as RefreshHost).refresh()
    }
}
