/*
 * Runs one of many small jobs on whatever thread executes it: ad loading and showing, player and
 * IMA setup, work scheduling, a file download, viewability polling and similar. Each instance
 * holds an integer kind that picks the branch of run(), plus three untyped slots whose meaning
 * depends on that kind. Every branch casts the slots back to the types its caller stored. The
 * secondary constructors fix the kind and place their arguments into the slots in the order that
 * branch reads them. Some branches build further instances: startWork schedules a kind 24 task to
 * clean up after the worker it launches, and kind 27 posts a kind 28 task to show the chosen ad.
 */
package app.dispatch

import adapters.AdAdapter
import ads.adapter2.BaseAdAdapter
import adbreaks.AdBreakTracker
import adevents.AdUnitEvent
import admob.adapter.AppOpenAdapter
import adprocess.ProcessHolder
import adview.AdView2
import analytics.AdAnalytics
import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Resources
import android.graphics.Rect
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.AttachedSurfaceControl
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.window.SurfaceSyncGroup
import backend.TransportBackend
import backendimpl.HttpTransportBackend
import bmerrors.ProcessError
import app.ads.bridge.MultiAdapterBridge
import callbacks.CallbackHolder
import checks.Checks
import com.google.ads.interactivemedia.v3.api.AdsLoader
import com.google.ads.interactivemedia.v3.api.BaseManager
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings
import com.google.ads.interactivemedia.v3.api.StreamRequest
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.common.collect.ImmutableList
import com.google.common.util.concurrent.ListenableFuture
import com.jwplayer.lifecycle.LifecycleEventDispatcher
import com.jwplayer.pub.api.media.ads.dai.ImaDaiSettings
import com.ixtenix.felis.MainActivity
import com.ixtenix.inventory.api.core.AdUnits
import com.smaato.sdk.nativead.repository.NativeAdRepository
import com.smaato.sdk.rewarded.EventListener
import com.smaato.sdk.rewarded.viewmodel.RewardedAdEventListenerNotifications
import common.LoadResult
import components.AdComponents
import config.AdvertisingConfig
import connection.ServiceConnector
import dai.DaiPlugin
import daicallbacks.DaiStreamCallback
import app.ui.fullscreen.FullscreenDialog
import downloads.DownloadRequest
import emojiconfig.EmojiConfigs
import emojiload.FontLoadCallback
import emojiload.FontLoader
import app.tasks2.TaskRunnable
import endpoint.findEndpoint
import errors.AdEvent
import fullscreen.AdShowHandler
import fullscreen.FullscreenAdController
import fullscreen.LoadedAdCache
import gam.AdRequestRegistry
import gam.GamShowCallback
import gam.GamShowCallbackImpl
import gam.InternalGamLoader
import gam.InternalGamShower
import guard.SectionGuard
import helpers.HelperTask
import holders.SharedCallback
import ima.ImaAdsSession
import ima.ImaBridge
import ima.ImaEventForwarder
import ima.ImaPluginHost
import imasettings.ImaSettingsFactory
import internalads.AdLoadListener
import internalads.InternalAdLoader
import io.bidmachine.AdProcessCallback
import io.bidmachine.AdsFormat
import io.bidmachine.ExpirationHandler
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.concurrent.ThreadPoolExecutor
import java.util.logging.Logger
import kotlinx.coroutines.Job
import launcher.LaunchController
import launchtasks.ConnectedTask
import ads2.AdUnitListener
import loaded.LoadedAdState
import lookups.WorkSpecLookup
import markers.AdUnitMarker
import media.EmbeddedPlayerHost
import media.EmojiLoaderTask
import mediaanalytics.EmbeddedQueueTracker
import mediasource.EmbeddedPeriodId
import net.pubnative.lite.sdk.viewability.baseom.BaseViewabilityManager
import network.HttpClient
import noop.SimpleRunnable
import org.json.JSONException
import org.json.JSONObject
import parsers.ImaDaiSettingsParser
import parsers.ImaSettingsParser
import playback.PlaybackStateSource
import playeranalytics.QueueTracker
import playercore.PlayerHost
import playersource.PeriodId
import queries.Query
import remote.RemoteClient
import remote.RemoteFlags
import ads.reporting.AdEventReporter
import reports.ErrorReporter
import requests.AdRequestTask
import runnables.DeferredTask
import scheduling.EventScheduler
import sharetypes.ShareType
import showtasks.ShowTask
import splash.AdsShowDelegate
import ads.adapter.InterstitialAdapter
import startup.AppStartup
import store.EventStore
import app.stream.StreamType
import surfaces.SurfaceControls
import taskqueue.AdLoader
import taskqueue.AppServices
import taskqueue.CallableAdapter
import tasks.ScheduledTask
import tasks.TaskState
import transactions.Transactions
import transport.TransportEvent
import transport.TransportTarget
import eventtypes.FrameEventType
import eventtypes.PlaylistEventType
import eventtypes.TimeEventType
import viewability.ViewabilityTracker
import viewabilitystate.ViewabilityState
import ad.webview.ActivityValueSupplier
import webplayer.WebPlayerSetup
import webclient.ConsoleHandler
import webview.PlayerChromeClient
import webview.PlayerWebView
import work.WorkLogger
import work.launchFuture
import workexec.WorkTaskExecutor
import workimpl.ExecutionListener
import workimpl.StartToken
import workimpl.WorkProcessor
import workimpl.WorkStarter
import workimpl.WorkerBuilder
import workimpl.WorkerWrapper
import workmodel.WorkSpec
import workutil.WorkIds

/**
 * Holds the kind selector and the three slots. A slot's type is known only from the branch of
 * run() that reads it, so a wrong type stored for a kind fails as a ClassCastException when run()
 * executes, not at construction. Kinds 24 and 28 are built inside this class. Kind 24 expects the
 * processor, its future and the worker wrapper. Kind 28 expects the controller, the adapter and
 * the activity.
 */
class DispatchTask(
    val first: Any?,
    val kind: Int,
    val second: Any?,
    val third: Any?,
) : Runnable {

    /**
     * Kind 3: the scheduler goes to first, the target to second and the event to third, which is
     * where the transport branch reads them.
     */
    constructor(
        scheduler: EventScheduler?,
        target: TransportTarget?,
        callback: net.pubnative.lite.sdk.utils.a_2?,
        event: TransportEvent?,
    ) : this(scheduler, 3, target, event)

    /**
     * Kind 7: the context is stored first and the query and bridge after it, matching the
     * remote-request branch.
     */
    constructor(query: Query?, bridge: MultiAdapterBridge?, context: Context?) : this(context, 7, query, bridge)

    /**
     * Kind 23: the payload goes into second and the controller into third, where the launch branch
     * reads them back.
     */
    constructor(controller: LaunchController?, context: Context?, payload: String?) : this(context, 23, payload, controller)

    /**
     * The caller chooses the kind. The context goes to first, the listener to second and the value
     * to third, so the chosen kind's branch must expect that layout.
     */
    constructor(listener: ExpirationHandler.Listener?, context: Context?, value: Any?, kind: Int) : this(context, kind, listener, value)

    /**
     * Kind 14: the key lands in second and the application in third; the kind 14 branch passes
     * them on in manager, application, key order.
     */
    constructor(manager: BaseViewabilityManager?, application: Application?, key: String?) : this(manager, 14, key, application)

    // Removes the request from its format's registry once the task has run.
    private fun removeFinishedRequest() {
        // Slots for kind 17: first is the registry, second is the task to run, and third is the
        // format used as the map key, which may be null.
        val registry = first as AdRequestRegistry
        val task = second as AdRequestTask
        val format = third as AdsFormat?
        task.run()
        // The id is read only after run() returns, so the value removed is the one the task holds
        // at its end.
        val requestId = task.requestId as String?
        synchronized(registry.lock) {
            val requests = registry.requestsByFormat.get(format) as MutableMap<String?, Any?>?
            if (requests != null) {
                requests.remove(requestId)
            }
        }
    }

    /**
     * Kind 24 body, run as the completion listener that startWork attaches to a worker's future.
     * It reads the worker's result, drops the wrapper from the processor and tells each execution
     * listener whether the work needs a reschedule.
     */
    private fun onWorkFinished() {
        val processor = first as WorkProcessor
        val future: Future<*> = second as ListenableFuture<*>
        val wrapper = third as WorkerWrapper
        // Defaults to true, so an interrupted wait or a worker that ended with an exception is
        // reported as needing a reschedule. Only a future that completed normally replaces it with
        // its Boolean result.
        var needsReschedule = true
        try {
            needsReschedule = future.get() as Boolean
        } catch (e: InterruptedException) {
        } catch (e: ExecutionException) {
        }
        // Because this takes the processor lock, the cleanup cannot interleave with startWork,
        // which registers the wrapper under the same lock.
        synchronized(processor.lock) {
            val id = WorkIds.generationalId(wrapper.spec)
            val workSpecId = id.workSpecId
            // Identity check: if a newer wrapper has already been stored for the same id, it stays
            // registered, and only this finished one is skipped.
            if (processor.getWorker(workSpecId) === wrapper) {
                processor.removeWorker(workSpecId)
            }
            WorkLogger.get()
            // Listeners are called while the lock is still held, each with the generational id and
            // the reschedule flag.
            for (listener in processor.listeners as ArrayList<ExecutionListener>) {
                listener.onExecuted(id, needsReschedule)
            }
        }
    }

    /**
     * Kind 25 body. It loads the work spec inside a database transaction. Then, under the
     * processor lock, it does one of three things: attaches the start token to a run already under
     * way, rejects the token, or builds and launches a new worker registered with a kind 24
     * completion listener.
     */
    private fun startWork() {
        val starter = first as WorkStarter
        val token = second as StartToken
        val runtimeExtras = third as android.support.v4.media.session.q_2?
        val processor = starter.processor as WorkProcessor
        val id = token.id
        val workSpecId = id.workSpecId
        // The same list is given to the lookup and later to the worker builder, so the builder
        // receives whatever the lookup left in it.
        val tags = ArrayList<Any?>()
        val database = processor.database
        val lookup = WorkSpecLookup(processor, 1, tags, workSpecId)
        val spec = database.runInTransaction(CallableAdapter(lookup, 1)) as WorkSpec?
        if (spec == null) {
            WorkLogger.get()
            id.toString()
            processor.notifyNotStarted(id)
        } else {
            synchronized(processor.lock) {
                // Work already running: only a start token of the same generation joins it.
                if (processor.isEnqueued(workSpecId)) {
                    val tokens = processor.tokensById.get(workSpecId) as MutableSet<StartToken>
                    // Tokens are added here only when their generation equals the one already in
                    // the set, so checking any one of them is enough. For example, with generation
                    // 3 running, a new token of generation 3 joins, while one of generation 4 is
                    // refused.
                    if (tokens.iterator().next().id.generation == id.generation) {
                        tokens.add(token)
                        WorkLogger.get()
                        id.toString()
                    } else {
                        processor.notifyNotStarted(id)
                    }
                    // Returning inside the synchronized block releases the lock and leaves
                    // startWork without building a second wrapper.
                    return
                }
                // The stored spec is at a different generation than the token, so the token is
                // refused. For example, spec generation 5 with a token of generation 4 is not
                // started.
                if (spec.generation != id.generation) {
                    processor.notifyNotStarted(id)
                    return
                }
                val builder = WorkerBuilder(
                    processor.context,
                    processor.configuration,
                    processor.taskExecutor,
                    processor,
                    processor.database,
                    spec,
                    tags,
                )
                if (runtimeExtras != null) {
                    builder.runtimeExtras = runtimeExtras
                }
                val wrapper = WorkerWrapper(builder)
                // The worker runs on the executor's dispatcher combined with a fresh Job, so this
                // run gets its own job instead of sharing one with other work.
                val future: ListenableFuture<*> = launchFuture(
                    (wrapper.taskExecutor as WorkTaskExecutor).dispatcher.plus(Job()),
                ) { wrapper.runWorker() }
                // The completion listener is a kind 24 task run on the main-thread executor. It
                // takes processor.lock, so when it runs on another thread it waits until the
                // wrapper and token set below are stored, even if the future has already
                // completed.
                future.addListener(
                    DispatchTask(processor, 24, future, wrapper),
                    (processor.taskExecutor as WorkTaskExecutor).mainThreadExecutor,
                )
                processor.wrappers.put(workSpecId, wrapper)
                // A new run starts with a token set holding only this token. Later tokens of the
                // same generation are added to it by the branch above.
                val startTokens = HashSet<StartToken>()
                startTokens.add(token)
                processor.tokensById.put(workSpecId, startTokens)
            }
            WorkLogger.get()
            id.toString()
        }
    }

    /**
     * Dispatches on kind. Any value without its own branch falls to the else branch, which loads
     * an internal ad.
     */
    override fun run() {
        when (this.kind) {
            // Kind 0: resolves the endpoint named by the second slot and sends it a request
            // created from the context. The result goes to the callback in the third slot.
            0 -> {
                val context = first as Context?
                val endpoint = findEndpoint(second as String?)
                val callback = third as RequestCallback?
                val client: HttpClient = RequestSender.client
                RequestSender.send(RequestFactory.create(context, endpoint), callback)
            }
            // Kind 1: installs a chrome client on the web view in first, wired to the setup's
            // event registry and to the console handler in third.
            1 -> {
                val eventRegistry = ((second as android.support.v4.media.session.q_2).c as WebPlayerSetup).eventRegistry
                val consoleHandler = third as ConsoleHandler?
                val chromeClient = PlayerChromeClient(eventRegistry, consoleHandler)
                (first as PlayerWebView).setWebChromeClient(chromeClient)
            }
            // Kind 2: builds a snapshot of playback state for a thread waiting on the latch. If
            // one put fails with a JSONException, the later fields are skipped and the partial
            // object is still handed back.
            2 -> {
                val stateSource = (second as CallbackHolder).target as PlaybackStateSource
                val json = JSONObject()
                try {
                    json.put("bufferPercent", stateSource.bufferPercent())
                    json.put("position", stateSource.position())
                    json.put("currentTime", stateSource.currentTime())
                    json.put("duration", stateSource.duration())
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                // The string is stored in slot 0 of the array before countDown. CountDownLatch
                // guarantees that a thread released from await() sees writes made before
                // countDown.
                val result = json.toString()
                (first as Array<String?>)[0] = result
                (third as CountDownLatch).countDown()
            }
            // Kind 3: hands an event to its registered transport backend. An unknown backend name
            // only logs a warning. A known backend decorates the event, which is then persisted
            // through a kind 1 ScheduledTask run under the store's guard.
            3 -> {
                val target = second as TransportTarget
                val backendName = target.backendName
                val event = third as TransportEvent?
                val scheduler = first as EventScheduler
                val logger: Logger = EventScheduler.LOGGER
                try {
                    val backend: TransportBackend? = scheduler.backendRegistry.get(backendName)
                    if (backend == null) {
                        val message = "Transport backend '" + backendName + "' is not registered"
                        logger.warning(message)
                        IllegalArgumentException(message)
                    } else {
                        val decorated = (backend as HttpTransportBackend).decorate(event)
                        val guard: SectionGuard = scheduler.guard
                        val persistTask = ScheduledTask(scheduler, 1, target, decorated)
                        (guard as EventStore).runGuarded(persistTask)
                    }
                } catch (e: Exception) {
                    // Any exception from the lookup, the decoration or the guarded run is logged
                    // here and not rethrown.
                    logger.warning("Error scheduling event " + e.message)
                }
            }
            // Kind 4: prepares IMA for the host. Settings come from the JSON in second when it
            // parses, otherwise from defaults. A shared bridge is created on first use, and a new
            // ads session and event forwarder are stored on the host.
            4 -> {
                val host = first as ImaPluginHost
                val imaSdkFactory: ImaSdkFactory = host.imaSdkFactory
                val settingsJson = second as String?
                var settings: ImaSdkSettings? = null
                if (settingsJson != null) {
                    try {
                        settings = ImaSettingsFactory.create(imaSdkFactory, ImaSettingsParser.parse(JSONObject(settingsJson)))
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
                val context = host.context
                // Fallback when the JSON was absent or failed to parse. The language is the device
                // locale lowercased with Locale.US, so casing does not depend on the default
                // locale; for example, en_US becomes en_us.
                val sdkSettings: ImaSdkSettings = settings ?: imaSdkFactory.createImaSdkSettings().also {
                    it.language = context.resources.configuration.locale.toString().lowercase(Locale.US)
                }
                host.imaSdkSettings = sdkSettings
                val adBreaks = ArrayList<Any?>()
                val playerSetup = host.playerSetup
                val advertising: AdvertisingConfig = playerSetup.config.advertising
                val adBreakTracker = AdBreakTracker()
                val lifecycleEventDispatcher: LifecycleEventDispatcher = host.lifecycleEventDispatcher
                val eventHub = host.eventHub
                val playerHandle = host.playerHandle
                val playbackController = host.playbackController
                val eventForwarder = ImaEventForwarder(
                    lifecycleEventDispatcher,
                    eventHub,
                    playerHandle,
                    playerSetup,
                    playbackController,
                    adBreakTracker,
                )
                // Parsed settings may leave the language null or empty; they then get the same
                // locale-derived language as the defaults.
                if (sdkSettings.language == null || sdkSettings.language.isEmpty()) {
                    sdkSettings.language = context.resources.configuration.locale.toString().lowercase(Locale.US)
                }
                val playlistState = host.playlistState
                // The bridge is a single shared instance. Only the first kind 4 run supplies its
                // handler, helper task and name; later hosts reuse it unchanged.
                if (ImaBridge.instance == null) {
                    val helperTask = HelperTask(7)
                    val handler: Handler = host.handler
                    val bridgeName = third as String?
                    ImaBridge.instance = ImaBridge(lifecycleEventDispatcher, handler, helperTask, bridgeName)
                }
                val bridge = ImaBridge.instance
                val eventRegistry = host.eventRegistry
                val scheduleHelper = host.scheduleHelper
                val settingsStore = host.settingsStore
                val playerEventRegistry = host.playerEventRegistry
                val adAnalytics: AdAnalytics = host.adAnalytics
                val sessionFactory: ImaSdkFactory = host.imaSdkFactory
                val adContainer: ViewGroup = host.adContainer
                host.adsSession = ImaAdsSession(
                    host,
                    sessionFactory,
                    scheduleHelper,
                    settingsStore,
                    eventForwarder,
                    playerHandle,
                    playerSetup,
                    playerEventRegistry,
                    eventRegistry,
                    bridge,
                    adContainer,
                    context,
                    sdkSettings,
                    adBreaks,
                    playlistState,
                    lifecycleEventDispatcher,
                    adAnalytics,
                )
                // The forwarder stored here is the same instance already passed into the new
                // session.
                host.eventForwarder = eventForwarder
            }
            // Kind 5: refreshes the embedded player's queue tracker from a newly built period
            // queue. With queue [A, B] and B in the third slot, A becomes the playing period and B
            // the reading one. An empty queue leaves both as they were.
            5 -> {
                val playerHost = first as EmbeddedPlayerHost
                val queue = (second as ImmutableList.Builder<EmbeddedPeriodId>).build()
                val analyticsCollector = playerHost.analyticsCollector
                val player = analyticsCollector.player
                val queueTracker = analyticsCollector.queueTracker
                queueTracker.queue = ImmutableList.copyOf(queue)
                if (!queue.isEmpty()) {
                    queueTracker.playingPeriod = queue[0]
                    queueTracker.readingPeriod = third as EmbeddedPeriodId
                }
                // The current period is recomputed only when none is set, from the player, the new
                // queue, the playing period and the tracker's period, before the timeline is
                // refreshed.
                if (queueTracker.currentPeriod == null) {
                    queueTracker.currentPeriod = EmbeddedQueueTracker.findCurrentPeriod(
                        player,
                        queueTracker.queue,
                        queueTracker.playingPeriod,
                        queueTracker.period,
                    )
                }
                queueTracker.updateTimeline(player.currentTimeline())
            }
            // Kind 6: sets up or tears down a DAI stream. The controller is attached and its
            // playlist, first-frame and time listeners are registered in both cases. When the
            // settings do not parse, the else branch unregisters them again and marks the
            // controller inactive.
            6 -> {
                val settingsJson = second as String?
                val plugin = first as DaiPlugin
                val daiSettings: ImaDaiSettings? = try {
                    ImaDaiSettingsParser.parse(JSONObject(settingsJson))
                } catch (e: JSONException) {
                    e.printStackTrace()
                    null
                }
                val controller = plugin.streamController
                controller.player = plugin.player
                controller.attach()
                val playlistEvent = PlaylistEventType.PLAYLIST_ITEM
                controller.playlistEvents.addListener(playlistEvent, controller)
                val frameEvent = FrameEventType.FIRST_FRAME
                controller.frameEvents.addListener(frameEvent, controller)
                val timeEvent = TimeEventType.TIME
                controller.timeEvents.addListener(timeEvent, controller)
                // Before a new request, the old loader is told its content is complete, and any
                // existing stream manager is destroyed and cleared.
                if (daiSettings != null) {
                    val currentLoader: AdsLoader? = plugin.streamController.adsLoader
                    if (currentLoader != null) {
                        currentLoader.contentComplete()
                    }
                    val streamController = plugin.streamController
                    val streamCallback = DaiStreamCallback(plugin)
                    val streamManager: BaseManager? = streamController.streamManager
                    if (streamManager != null) {
                        streamManager.destroy()
                        streamController.streamManager = null
                    }
                    val adsLoader: AdsLoader = streamController.adsLoader
                    // Each listener is removed before it is added, so repeated kind 6 runs do not
                    // stack duplicate registrations on the loader.
                    adsLoader.removeAdErrorListener(streamController)
                    streamController.adsLoader.removeAdsLoadedListener(streamController)
                    streamController.adsLoader.addAdErrorListener(streamController)
                    streamController.adsLoader.addAdsLoadedListener(streamController)
                    val apiKey = daiSettings.d
                    val assetKey = daiSettings.c
                    val factory: ImaSdkFactory = streamController.imaSdkFactory
                    var request: StreamRequest? = null
                    // Request choice: a non-null assetKey gives a live request. Otherwise a VOD
                    // request needs both contentSourceId and videoId to be non-null; if either is
                    // missing, the request stays null.
                    if (assetKey != null) {
                        request = factory.createLiveStreamRequest(assetKey, apiKey)
                    } else {
                        val contentSourceId = daiSettings.b
                        if (contentSourceId != null) {
                            val videoId = daiSettings.a
                            if (videoId != null) {
                                request = factory.createVodStreamRequest(contentSourceId, videoId, apiKey)
                            }
                        }
                    }
                    if (request != null) {
                        // Only a stream type equal to DASH selects the DASH format; every other
                        // value, null included, uses HLS.
                        if (daiSettings.e == StreamType.DASH) {
                            request.setFormat(StreamRequest.StreamFormat.DASH)
                        } else {
                            request.setFormat(StreamRequest.StreamFormat.HLS)
                        }
                        val adTagParameters = daiSettings.f
                        if (adTagParameters != null) {
                            request.setAdTagParameters(adTagParameters)
                        }
                    }
                    adsLoader.requestStream(request)
                    streamController.streamTag = third as String?
                    streamController.streamCallback = streamCallback
                    streamController.adEventRelay.callback = streamCallback
                } else {
                    val streamController = plugin.streamController
                    streamController.active = false
                    val adsLoader: AdsLoader? = streamController.adsLoader
                    if (adsLoader != null) {
                        adsLoader.contentComplete()
                        streamController.adsLoader.removeAdErrorListener(streamController)
                        streamController.adsLoader.removeAdsLoadedListener(streamController)
                    }
                    streamController.playlistEvents.removeListener(playlistEvent, streamController)
                    streamController.frameEvents.removeListener(frameEvent, streamController)
                    streamController.timeEvents.removeListener(timeEvent, streamController)
                }
            }
            // Kind 7: makes sure startup has run. If the remote flag is on, it sends the query
            // with a callback holding the bridge. Otherwise it posts a kind 17 DeferredTask for
            // the bridge to the main looper and sends nothing.
            7 -> {
                AppStartup.ensureStarted()
                val enabled = RemoteFlags.current.isEnabled()
                val query = second as Query?
                val bridge = third as MultiAdapterBridge?
                if (enabled) {
                    RemoteClient.shared.request(query, CallbackHolder(bridge, 23))
                } else {
                    val mainLooper = Looper.getMainLooper()
                    Handler(mainLooper).post(DeferredTask(bridge, 17))
                }
            }
            8 -> {
                // Downloads the file into app storage and records its name under the request key.
                val request = second as DownloadRequest
                val state = first as TaskState
                val context = state.value as Context
                // The same value is used for both the connect and read timeouts, in milliseconds
                // as HttpURLConnection expects.
                val timeout = state.number
                var inputStream: InputStream? = null
                var connection: HttpURLConnection? = null
                var outputStream: OutputStream? = null
                // Set only after the whole body is copied, so any failure, including a status
                // other than 200, leaves it false.
                var downloaded = false
                try {
                    val openedConnection = (request.url as URL).openConnection() as HttpURLConnection
                    connection = openedConnection
                    openedConnection.readTimeout = timeout
                    openedConnection.connectTimeout = timeout
                    openedConnection.connect()
                    if (openedConnection.responseCode != 200) {
                        throw IOException("Unexpected response code " + openedConnection.responseCode)
                    }
                    val input = openedConnection.inputStream
                    inputStream = input
                    // Mode 0 is MODE_PRIVATE, so an existing file with that name is overwritten.
                    val output = context.openFileOutput(request.fileName as String?, 0)
                    outputStream = output
                    openedConnection.contentLength
                    val buffer = ByteArray(4096)
                    // Copies in chunks of up to 4096 bytes until read returns -1 at the end of the
                    // stream.
                    while (true) {
                        val read = input.read(buffer)
                        if (read == -1) {
                            break
                        }
                        output.write(buffer, 0, read)
                    }
                    downloaded = true
                } catch (e: Exception) {
                }
                // The output stream is closed first. If that close throws, the input close in the
                // same try is skipped.
                try {
                    if (outputStream != null) {
                        outputStream.close()
                    }
                    if (inputStream != null) {
                        inputStream.close()
                    }
                } catch (e: IOException) {
                }
                if (connection != null) {
                    connection.disconnect()
                }
                val callback = third as ScheduledTask?
                if (downloaded) {
                    // commit() writes the key-to-file-name entry synchronously, before the success
                    // result is delivered.
                    val editor: SharedPreferences.Editor = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).edit()
                    val key = request.key as String?
                    val fileName = request.fileName as String?
                    editor.putString(key, fileName).commit()
                    TaskState.deliverResult(callback, true, request.key as String?, fileName)
                } else {
                    // On failure the callback gets false, with no key and no file name.
                    TaskState.deliverResult(callback, false, null, null)
                }
            }
            // Kind 9: when the surface view has a root surface control, it adds that control to a
            // new sync group kept on the shared state, runs the deferred task in third, then
            // applies a transaction to the root. Without a root control nothing runs, not even the
            // deferred task.
            9 -> {
                val syncState = first as SharedCallback
                val rootSurfaceControl: AttachedSurfaceControl? = (second as SurfaceView).rootSurfaceControl
                if (rootSurfaceControl != null) {
                    val syncGroup: SurfaceSyncGroup = SurfaceSyncGroups.create()
                    syncState.syncGroup = syncGroup
                    Checks.ignore(syncGroup.add(rootSurfaceControl, SimpleRunnable(7)))
                    (third as DeferredTask).run()
                    SurfaceControls.applyTransaction(rootSurfaceControl, Transactions.create())
                }
            }
            // Kind 10: the same queue-tracker refresh as kind 5, for the player host that uses
            // PeriodId.
            10 -> {
                val playerHost = first as PlayerHost
                val queue = (second as ImmutableList.Builder<PeriodId>).build()
                val playbackAnalytics = playerHost.playbackAnalytics
                val player = playbackAnalytics.player
                val queueTracker = playbackAnalytics.queueTracker
                queueTracker.queue = ImmutableList.copyOf(queue)
                if (!queue.isEmpty()) {
                    queueTracker.playingPeriod = queue[0]
                    queueTracker.readingPeriod = third as PeriodId
                }
                if (queueTracker.currentPeriod == null) {
                    queueTracker.currentPeriod = QueueTracker.findCurrentPeriod(
                        player,
                        queueTracker.queue,
                        queueTracker.playingPeriod,
                        queueTracker.period,
                    )
                }
                queueTracker.updateTimeline(player.currentTimeline())
            }
            // Kind 11: shows a loaded app-open ad. The handler is told first, then the thread is
            // checked and the reporter is pointed at the handler.
            11 -> {
                val showHandler: AdShowHandler = first as AdsShowDelegate
                val interstitialAdapter = second as InterstitialAdapter
                showHandler.onShowing(interstitialAdapter)
                (interstitialAdapter.services as AppServices).verifyThread()
                (interstitialAdapter.reporter as AdEventReporter).loader = showHandler
                val activity = third as Activity
                val splashAd = interstitialAdapter.splashAdapter as AppOpenAdapter
                val appOpenAd: AppOpenAd? = splashAd.appOpenAd
                // Outcomes: if the ad is present and the proxy is set, the proxy hears onAdShown
                // and the branch returns. If the ad is missing and the proxy is set, the proxy
                // gets a failure with code 1. With no proxy, nothing is reported, whether or not
                // the ad was shown.
                if (appOpenAd != null) {
                    appOpenAd.show(activity)
                    val shownProxy = splashAd.proxy
                    if (shownProxy != null) {
                        shownProxy.onAdShown()
                        return
                    }
                }
                val proxy = splashAd.proxy
                if (proxy != null) {
                    proxy.onAdFailed(AdEvent(1, "Admob splash ad not ready to show"))
                }
            }
            // Kind 12: starts the emoji font load using the executor in third. A missing font
            // config is raised as an exception, so it takes the same failure path as any other
            // load error.
            12 -> {
                val loaderTask = first as EmojiLoaderTask
                val result = second as LoadResult
                val executor = third as ThreadPoolExecutor
                try {
                    val config = EmojiConfigs.create(loaderTask.context)
                    if (config == null) {
                        throw RuntimeException("EmojiCompat font provider not available on this device.")
                    }
                    val fontLoader = config.loader as FontLoader
                    // The executor is assigned under the loader's lock before load is called.
                    synchronized(fontLoader.lock) {
                        fontLoader.executor = executor
                    }
                    config.loader.load(FontLoadCallback(result, executor))
                } catch (e: Throwable) {
                    // On any failure the result is failed and the executor is shut down here.
                    result.fail(e)
                    executor.shutdown()
                }
            }
            // Kind 13: closes the fullscreen dialog and opens the call-to-action URI with a VIEW
            // intent. If starting it directly throws, a chooser is tried. If that fails too, the
            // error is printed and the dialog is dismissed again. Dismiss errors are ignored.
            13 -> {
                val dialog: Dialog = first as FullscreenDialog
                val ctaUrl = second as Uri?
                val activity = third as Activity
                try {
                    dialog.dismiss()
                } catch (e: Exception) {
                }
                try {
                    val intent = Intent("android.intent.action.VIEW", ctaUrl)
                    try {
                        activity.startActivity(intent)
                    } catch (e: Exception) {
                        activity.startActivity(Intent.createChooser(intent, null))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    try {
                        dialog.dismiss()
                    } catch (e2: Exception) {
                    }
                }
            }
            // Kind 14 passes the slots as manager, application, key, the reverse of the order in
            // which the constructor stored key and application.
            14 -> BaseViewabilityManager.a(first as BaseViewabilityManager?, third as Application?, second as String?)
            15 -> {
                // Kind 15: shares the string in third as text through the activity's share
                // handler, with second as the last argument.
                val shareHandler = (first as MainActivity).share
                val text = third as String?
                val type = ShareType.TEXT
                shareHandler.share(shareHandler.owner, text, type, second as String?)
            }
            16 -> NativeAdRepository.s(first as NativeAdRepository?, second as Uri?, third as ImageView?)
            17 -> removeFinishedRequest()
            // Kind 18: sets the loader's state to 2 and starts loading. Any throwable is reported,
            // and the callback gets onLoadFailed.
            18 -> {
                val loader = second as InternalGamLoader
                val context = first as Context?
                val callback = third as SharedCallback
                try {
                    loader.state = 2
                    loader.load(context, callback)
                } catch (e: Throwable) {
                    ErrorReporter.report(e)
                    ProcessError.create("Exception loading InternalGAM object", e)
                    callback.onLoadFailed()
                }
            }
            // Kind 19: sets the shower's state to 4 and shows the ad. A throwable is reported and
            // wrapped in a ProcessError, which reaches the process callback through
            // processShowFail.
            19 -> {
                val shower = first as InternalGamShower
                val activity = second as Activity?
                val callback = third as GamShowCallback
                try {
                    shower.state = 4
                    shower.show(activity, callback)
                } catch (e: Throwable) {
                    ErrorReporter.report(e)
                    val error = ProcessError.create("Exception showing InternalGAM object", e)
                    (((callback as GamShowCallbackImpl).processHolder as ProcessHolder).callback as AdProcessCallback)
                        .processShowFail(error)
                }
            }
            20 -> {
                // Counts checks where the view is on screen; after two, fires the callback and stops polling.
                val view = (first as WeakReference<*>).get() as View?
                if (view != null) {
                    val state = second as TaskState
                    var visible = false
                    if (view.isShown) {
                        val rect = Rect()
                        // The on-screen test compares the view's global visible rect with a
                        // screen-sized rect from the system display metrics; intersect returns
                        // false when they do not overlap.
                        view.getGlobalVisibleRect(rect)
                        val widthPixels = Resources.getSystem().displayMetrics.widthPixels
                        val heightPixels = Resources.getSystem().displayMetrics.heightPixels
                        visible = rect.intersect(Rect(0, 0, widthPixels, heightPixels))
                    }
                    // Visible checks need not be consecutive: the sequence visible, hidden,
                    // visible reaches 2 on the third check.
                    if (visible) {
                        state.number++
                    }
                    if (state.number >= 2) {
                        (third as ActivityValueSupplier).invoke()
                        val pending = state.value as DispatchTask?
                        if (pending != null) {
                            (state.extra as Handler).removeCallbacks(pending)
                        }
                        // Clearing the value leaves no task for later checks to repost.
                        state.value = null
                    } else {
                        // Below two, the pending task in the state's value is reposted on the
                        // state's handler after 1000 ms.
                        val pending = state.value as DispatchTask?
                        if (pending != null) {
                            (state.extra as Handler).postDelayed(pending, 1000L)
                        }
                    }
                }
            }
            // Kinds 21 and 22 forward a viewability event, with its info, to the tracker's or ad
            // view's listener. With no listener set, the event is dropped.
            21 -> {
                val tracker = first as ViewabilityTracker
                val actionEvent = second as ViewabilityState
                val listener = tracker.listener
                if (listener != null) {
                    listener.onViewabilityEvent(tracker, actionEvent, third as ViewabilityInfo?)
                }
            }
            22 -> {
                val adView2 = first as AdView2
                val actionEvent = second as ViewabilityState
                val listener = adView2.viewabilityListener
                if (listener != null) {
                    listener.onViewabilityEvent(adView2, actionEvent, third as ViewabilityInfo?)
                }
            }
            // Kind 23: launches with the payload. When a connection is required, any pending
            // launch is cancelled and the old connector unbound. A new connector is then bound,
            // with a kind 4 ConnectedTask carrying the context and payload as its callback, so the
            // controller holds one connector at a time.
            23 -> {
                val controller = third as LaunchController
                val useConnection = controller.useConnection
                val context = first as Context?
                val payload = second as String?
                if (useConnection) {
                    val task = ConnectedTask(controller, 4, context, payload)
                    val pending = controller.pendingLaunch
                    if (pending != null) {
                        pending.cancel()
                    }
                    val connector = controller.connector
                    if (connector != null) {
                        connector.unbind()
                    }
                    val newConnector = ServiceConnector()
                    controller.connector = newConnector
                    newConnector.callback = task
                    newConnector.bind(context)
                } else {
                    controller.launch(context, payload)
                }
            }
            24 -> onWorkFinished()
            25 -> startWork()
            // Kind 26 passes the listener from second ahead of the notifications from first.
            26 -> {
                val notifications = first as RewardedAdEventListenerNotifications?
                RewardedAdEventListenerNotifications.m(second as EventListener?, notifications, third as Throwable?)
            }
            // Kind 27: announces the show attempt with an event of code 13, stores the listener
            // and looks for a loaded ad. If there is none, a kind 15 TaskRunnable is posted
            // instead.
            27 -> {
                val controller = first as FullscreenAdController
                val adUnits: AdUnits = controller.adUnits
                AdUnitMarker.forAdUnits(adUnits)
                (controller.components as AdComponents).eventBus.post(AdUnitEvent(adUnits, 13))
                controller.listener = second as AdUnitListener?
                val entry = controller.findLoadedAd(true)
                val scheduler = controller.scheduler as AdLoader
                if (entry == null) {
                    val retryTask = TaskRunnable(controller, 15)
                    (scheduler as AppServices).post(retryTask)
                } else {
                    val adapter = entry.adapter as AdAdapter
                    val restrictNetworks = controller.restrictNetworks
                    val activity = third as Activity?
                    if (restrictNetworks && !(adapter as BaseAdAdapter).adNetworkName.equals("Outfit7")) {
                        val showTask = ShowTask(17, controller, activity)
                        (scheduler as AppServices).post(showTask)
                    }
                    val task = DispatchTask(controller, 28, adapter, activity)
                    val expired = LoadedAdState.EXPIRED
                    ((controller.scheduler as AdLoader) as AppServices).post(task)
                    // The entry is marked expired and written back to the cache in this same call,
                    // right after the show task is posted, not when that task runs.
                    entry.state = expired
                    (controller.cache as LoadedAdCache).update(entry)
                }
            }
            // Kind 28: the handler is told which adapter is showing before the adapter's show is
            // called with the handler as its target.
            28 -> {
                val showHandler: AdShowHandler = first as FullscreenAdController
                val adapter = second as AdAdapter
                showHandler.onShowing(adapter)
                adapter.show(third as Activity?, showHandler)
            }
            else -> {
                // Any other kind: sets the internal loader's state to 2 and loads. A throwable is
                // reported and passed to the listener as a ProcessError, together with the loader.
                val loader = second as InternalAdLoader
                val context = first as Context?
                val listener = third as AdLoadListener
                try {
                    loader.state = 2
                    loader.load(context, listener)
                } catch (e: Throwable) {
                    ErrorReporter.report(e)
                    listener.onLoadFailed(loader, ProcessError.create("Exception loading InternalAd object", e))
                }
            }
        }
    }
}
