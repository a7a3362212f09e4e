/*
 * Bundles many unrelated one-shot actions into one callable object: the integer kind picks a
 * branch in invoke, and target and argument carry that branch's inputs, cast to whatever the
 * branch needs. Most branches only forward to another object. A few hold real logic: activity
 * start-up wiring, OMID ad-session setup, JSON name indexing, HTTP/2 settings merging, hash-set
 * traversal and back-stack trimming. One branch schedules another instance of this class (kind 22
 * queues kind 23), so kinds double as entry points for executors and coroutines. Nothing is stored
 * between calls beyond the three constructor values.
 */
package app.animation

import I0.q1_2
import activitydi.ActivityComponentImpl
import activitydi.ActivityComponents
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.NavHost
import backpress.BackPressHandler
import coldstart.ColdStart
import coldstart.ReadinessObserver
import com.iab.omid.library.outfit7.Omid
import com.iab.omid.library.outfit7.adsession.AdSession
import com.iab.omid.library.outfit7.adsession.AdSessionConfiguration
import com.iab.omid.library.outfit7.adsession.AdSessionContext
import com.iab.omid.library.outfit7.adsession.CreativeType
import com.iab.omid.library.outfit7.adsession.FriendlyObstructionPurpose
import com.iab.omid.library.outfit7.adsession.ImpressionType
import com.iab.omid.library.outfit7.adsession.Owner
import com.iab.omid.library.outfit7.adsession.Partner
import com.moloco.sdk.publisher.MolocoInitStatus
import com.moloco.sdk.publisher.MolocoInitializationListener
import com.ixtenix.felis.MainActivity
import com.ixtenix.felis.errorreporting.FelisErrorReporting
import com.ixtenix.felis.videogallery.core.tracker.model.Ads
import com.ixtenix.felis.videogallery.core.tracker.model.Screen
import com.ixtenix.felis.videogallery.core.tracker.model.Session
import com.ixtenix.felis.videogallery.core.tracker.model.Video
import com.ixtenix.inventory.renderer.common.RenderSource
import appstate.AppState
import di.AppComponentHolder
import di.AppComponentImpl
import display.ActivityAdPresenter
import events.EventBusImpl
import factories.ComponentFactory
import heartbeat.HeartbeatImpl
import installedapps.InstalledAppsRefresh
import installedapps.InstalledAppsWatcher
import inventory.AdUnitConfig
import java.io.IOException
import java.util.Arrays
import java.util.Locale
import java.util.Objects
import java.util.ServiceConfigurationError
import java.util.UUID
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import kotlinx.serialization.descriptors.SerialDescriptor
import layout.LayoutWatcher
import loading.LoadingSetupImpl
import loadingscreen.EngineLoader
import loadingscreen.LoadingJob
import loadingscreen.LoadingPresenter
import logging.Logger
import messaging.RendererMessenger
import modules.LoadableModule
import nativepart.NativePart
import navigation.NavigationProvider
import navigator.NavigationManager
import obstructions.DisplayObstructionsImpl
import obstructions.ObstructionCollector
import obstructions.ObstructionFilter
import performance.PerformanceTrackerImpl
import providers.ComponentProvider
import providers.LazyProvider
import region.RegionChecker
import registry.RegistryEntry
import registry.RegistryImpl
import renderer.DisplayMode
import renderer.FullscreenRenderer
import renderer.WebRenderer
import setup.ScreenSetup
import splash.SplashConfig
import splash.SplashController
import splash.SplashResources
import startup.StartupJob
import startup.StartupStep
import tags.Tag
import tags.TagFactory
import tracker.TrackerKey
import tracker.VideoGalleryTrackerImpl
import videogallery.VideoGallery
import videogallery.VideoGalleryComponent
import videogallery.VideoGalleryStart

/**
 * Runs one of several small actions, chosen by [kind], on [target] and [argument].
 */
class MultiTask(@JvmField val kind: Int, @JvmField val target: Any?, @JvmField val argument: Any?) : () -> Any?
{
    /**
     * Builds a kind 24 task that trims the back stack held by state, dropping popUpTo and every
     * entry after it; saveState is accepted but not passed on.
     */
    constructor(state: a3.A_2, popUpTo: a3.w_2, saveState: Boolean) : this(24, state, popUpTo)

    /**
     * Each call runs only the branch for kind. Any kind outside 0 to 28, negatives included, falls
     * to the else branch. Kinds 5, 6, 7, 8, 10 and 18 return a computed value, 16 returns null,
     * and the rest return Unit. A wrong target or argument type fails with a ClassCastException at
     * the first cast.
     */
    override fun invoke(): Any?
    {
        when (kind)
        {
            // Forwards argument unchanged to target.e.
            0 ->
            {
                (target as pq.o_2).e(argument)
                return Unit
            }

            1 ->
            {
                // Recomputes the node's outline from its shape r, using the scope's size value,
                // its layout direction and the scope itself. The result replaces node.w.
                val node = target as C.t_2
                val shape = node.r
                val scope = argument as H0.X_2
                node.w = shape.createOutline(scope.a.h(), scope.layoutDirection, scope)
                return Unit
            }

            2 ->
            {
                // Results go out through the ObjectRef rather than the return value, so the caller
                // reads target.element after invoke.
                val local = F0.x0_2.a
                val value = androidx.media3.common.audio.d_2.w(argument as C.i0_2, local)
                @Suppress("UNCHECKED_CAST")
                (target as Ref.ObjectRef<Any?>).element = value
                return Unit
            }

            3 ->
            {
                // With a destination id, that id is passed with the inclusive flag true. With
                // null, a fixed fallback id is passed with the flag false.
                val navController = (argument as NavigationManager).navController
                val destinationId = target as Int?
                val id = destinationId ?: 2131427926
                val inclusive = destinationId != null
                navController.b.q(id, inclusive, false)
                return Unit
            }

            4 ->
            {
                (target as RegistryImpl).remove(argument as RegistryEntry)
                return Unit
            }

            5 ->
            {
                // A non-null b is returned as it is. Otherwise a descriptor named by argument is
                // built with one element per value in a, added in array order. The new descriptor
                // is returned without being written back to b.
                val serializer = target as Gq.A_2
                var descriptor: Any? = serializer.b
                if (descriptor == null)
                {
                    val values = serializer.a
                    val size = values.size
                    val created = Gq.z_2(argument as String, size)
                    for (value in values)
                    {
                        created.addElement(value.name)
                    }
                    descriptor = created
                }
                return descriptor
            }

            6 ->
            {
                // Collects, for each element index, every alternative name and (when lowercasing)
                // the element's own lowercased name, and hands each name to Iq.z_2.a with that
                // index.
                val map = LinkedHashMap<String, Int>()
                val json = argument as Hq.c_2
                val caseInsensitive = json.a.m
                val descriptor = target as SerialDescriptor
                // Lowercasing applies only when the json's m flag is set and the descriptor's kind
                // equals Eq.x_2.a. For example, with lowercasing on, an element "userId" at index
                // 2 passes the key "userid" with index 2.
                val lowercase = caseInsensitive && descriptor.kind == Eq.x_2.a
                Iq.z_2.e(json, descriptor)
                val count = descriptor.elementsCount
                for (index in 0 until count)
                {
                    val annotations = descriptor.getElementAnnotations(index)
                    val matches = ArrayList<Any?>()
                    for (annotation in annotations)
                    {
                        if (annotation is Hq.v_2)
                        {
                            matches.add(annotation)
                        }
                    }
                    // Alternative names are read only when exactly one annotation of type Hq.v_2
                    // is found. Zero or several matches skip this element's alternatives.
                    val jsonNames = (if (matches.size == 1) matches[0] else null) as Hq.v_2?
                    if (jsonNames != null)
                    {
                        val names: Array<String>? = jsonNames.names
                        if (names != null)
                        {
                            for (name in names)
                            {
                                var key = name
                                if (lowercase)
                                {
                                    key = name.lowercase(Locale.ROOT)
                                }
                                Iq.z_2.a(map, descriptor, key, index)
                            }
                        }
                    }
                    val elementName: String?
                    if (lowercase)
                    {
                        elementName = descriptor.getElementName(index).lowercase(Locale.ROOT)
                    }
                    else
                    {
                        elementName = null
                    }
                    if (elementName != null)
                    {
                        Iq.z_2.a(map, descriptor, elementName, index)
                    }
                }
                // A run that adds nothing returns the shared empty map instead of the empty
                // LinkedHashMap.
                return if (map.isEmpty()) emptyMap<String, Int>() else map
            }

            7 ->
            {
                return ActivityAdPresenter(target as AdUnitConfig, argument as Activity)
            }

            8 ->
            {
                // A null state skips straight to returning argument.
                val state = target as K.M_2?
                if (state != null)
                {
                    val transforms = state.c
                    val text: S0.g_2?
                    if (transforms.isEmpty())
                    {
                        text = state.b
                    }
                    else
                    {
                        val builder = K.B_2(state.b)
                        val size = transforms.size
                        for (i in 0 until size)
                        {
                            @Suppress("UNCHECKED_CAST")
                            (transforms[i] as (K.B_2) -> Any?).invoke(builder)
                        }
                        text = builder.b
                    }
                    // The result is written back into state.b, so later calls start from it. A
                    // null result falls through to argument as the fallback.
                    state.b = text
                    if (text != null)
                    {
                        return text
                    }
                }
                return argument as S0.g_2?
            }

            9 ->
            {
                (target as N3.p_2).b.a(argument as N3.n_2)
                return Unit
            }

            10 ->
            {
                val fullscreen = target as FullscreenRenderer
                val source = fullscreen.source
                val webRenderer: WebRenderer
                // A Prepared source reuses its ready renderer. A Tagged source gets a new
                // WebRenderer in EXPANDED mode, bound to the given lifecycle scope. Any other
                // source throws.
                if (source is RenderSource.Prepared)
                {
                    webRenderer = source.renderer
                }
                else
                {
                    if (source !is RenderSource.Tagged)
                    {
                        throw IllegalArgumentException("AdTag is required.")
                    }
                    val adTag = source.adTag
                    val mode = DisplayMode.EXPANDED
                    val messenger = fullscreen.messenger.value as RendererMessenger
                    val settings = fullscreen.source.settings
                    val activity = fullscreen.activity
                    val scope = argument as androidx.lifecycle.A_2
                    webRenderer = WebRenderer(activity, adTag, mode, scope, messenger, settings)
                }
                return webRenderer
            }

            11 ->
            {
                val renderer = target as WebRenderer
                // The ready message goes out only when notifyReady is exactly true; null counts as
                // false.
                if (renderer.settings.notifyReady == true)
                {
                    (argument as RendererMessenger).send(0)
                }
                val omid = renderer.settings.omid
                // When OMID is disabled, no ad session is created and adSession stays untouched.
                if (omid.enabled)
                {
                    val active = Omid.isActive()
                    val webView = renderer.webView
                    if (!active)
                    {
                        // Activation uses the application context, and happens only when the
                        // library is not yet active.
                        Omid.activate(webView.context.applicationContext)
                    }
                    Omid.isActive()
                    val type = CreativeType.HTML_DISPLAY
                    val impressionType = ImpressionType.BEGIN_TO_RENDER
                    val owner = Owner.JAVASCRIPT
                    // Configures an HTML display creative whose impression counts from render
                    // start. JavaScript owns both event types, so the web content reports them,
                    // not native code.
                    val configuration = AdSessionConfiguration.createAdSessionConfiguration(type, impressionType, owner, owner, false)
                    val version = omid.partnerVersion
                    val partner = Partner.createPartner(omid.partnerName, version)
                    partner.name
                    partner.version
                    // The session is tied to the renderer's WebView, and that view is registered
                    // as the ad view.
                    val session = AdSession.createAdSession(configuration, AdSessionContext.createHtmlAdSessionContext(partner, webView, null, null))
                    session.registerAdView(webView)
                    Objects.toString(webView)
                    val activity = renderer.activity
                    // Up to three on-screen controls are declared as friendly obstructions so they
                    // do not count against viewability. Each view is added only if the activity
                    // currently has it. All of this must happen before start.
                    val closeLayout = activity.findViewById<LinearLayout>(2131428732)
                    if (closeLayout != null)
                    {
                        session.addFriendlyObstruction(closeLayout, FriendlyObstructionPurpose.CLOSE_AD, "This is the close ad button")
                    }
                    val closeView = activity.findViewById<View>(2131428731)
                    if (closeView != null)
                    {
                        session.addFriendlyObstruction(closeView, FriendlyObstructionPurpose.CLOSE_AD, "This is the close ad button")
                    }
                    val muteView = activity.findViewById<View>(2131428733)
                    if (muteView != null)
                    {
                        session.addFriendlyObstruction(muteView, FriendlyObstructionPurpose.OTHER, "This is the mute sound button")
                    }
                    session.start()
                    // Stored on the renderer so the session can be reached after this call.
                    renderer.adSession = session
                }
                else
                {
                    Objects.toString(renderer.state.value)
                }
                return Unit
            }

            12 ->
            {
                val activity = target as MainActivity
                val tracker = activity.performanceTracker
                // Dependency-injection timing is recorded under the label passed to trace.
                val injectionStep = StartupStep(activity, 1)
                (tracker as PerformanceTrackerImpl).trace("ActivityDepInjection", injectionStep)
                activity.onBackPressedDispatcher.addCallback(activity, BackPressHandler(activity, 1))
                val root = activity.findViewById<View>(2131427913)
                // The root view must be a ConstraintLayout, otherwise the cast throws.
                activity.mainView = root as ConstraintLayout
                val window = activity.window
                window.takeSurface(null)
                window.setFormat(2)
                val immersiveMode = activity.immersiveMode
                immersiveMode.J(activity.mainView)
                activity.startupActions().add(ActivityAction(activity, 24))
                val navigation = activity.navigation()
                val navHostContainer = activity.findViewById<View>(2131427910) as ViewGroup
                val anchorId: Int? = 2131428403
                val manager = navigation as NavigationManager
                // The navigation container is inflated without attaching it, so the overlay can be
                // wired to it before it is added to the host container.
                val container = LayoutInflater.from(navHostContainer.context).inflate(2131624207, navHostContainer, false)
                manager.navContainer = container
                val fragmentActivity = manager.activity
                val overlay = manager.overlay
                // Overlay wiring and its listener registration happen only when the manager has an
                // overlay.
                if (overlay != null)
                {
                    overlay.activity = fragmentActivity
                    overlay.container = container
                    overlay.anchorId = anchorId
                    manager.addListener(fragmentActivity, overlay)
                }
                navHostContainer.addView(manager.navContainer)
                val fragment = fragmentActivity.supportFragmentManager.findFragmentById(2131427921)
                val navController = (fragment as NavHost).navController
                manager.navController = navController
                val controllerImpl = navController.b
                // The manager is added to the controller's o list before the back queue is read.
                // When the queue already holds entries, the last entry's destination is passed to
                // manager.h.
                controllerImpl.o.add(manager)
                val backQueue = controllerImpl.f
                if (!backQueue.isEmpty())
                {
                    val entry = backQueue.last()
                    val destination = entry.b
                    entry.h.a()
                    manager.h(controllerImpl.a, destination)
                }
                manager.controllerHolder.navController = manager.navController
                val currentNavigation = activity.navigation()
                val engineHandler = activity.navigationEngineHandler
                (currentNavigation as NavigationManager).addListener(activity, engineHandler)
                ScreenSetup.install(activity, activity.navigation(), com.moloco.sdk.acm.services.j_2(25))
                val displayObstructions = activity.displayObstructions
                val contentView: View = activity.mainView
                val obstructions = displayObstructions as DisplayObstructionsImpl
                // Obstruction events are filtered, then observed on the obstructions' owner. The
                // same object also receives window insets for the main view and runs a collector
                // coroutine.
                val filter = ObstructionFilter(2, null)
                (obstructions.events as EventBusImpl).filter(filter).observe(obstructions.owner, obstructions)
                contentView.setOnApplyWindowInsetsListener(obstructions)
                obstructions.scope.launch(block = ObstructionCollector(obstructions, null))
                val activityScope = androidx.lifecycle.v0_2.d(activity)
                // A cold start is recorded only for the task-root activity while readiness is
                // absent or not yet true.
                if (activity.isTaskRoot)
                {
                    val rootReadiness = AppState.readiness()
                    if (rootReadiness == null || !rootReadiness.value)
                    {
                        ColdStart.record()
                    }
                }
                val readiness = AppState.readiness()
                // The readiness observer runs only when a readiness state exists.
                if (readiness != null)
                {
                    activityScope.launch(block = ReadinessObserver(readiness, null))
                }
                activity.permissionsBinding.bind(activity)
                activity.prepare()
                activity.prepare()
                val loadingSetup = activity.loadingSetup.value as LoadingSetupImpl
                val loadingActivity = loadingSetup.activity
                val component = AppComponentHolder.get()
                val loadingScope = androidx.lifecycle.v0_2.d(loadingActivity)
                val loadingNavigation = NavigationProvider.get(loadingActivity)
                val componentProvider = ComponentProvider(component, 0)
                val factory = ComponentFactory(component, 29)
                val lazyProvider = LazyProvider(factory)
                // Each dependency fetched from the app component is passed to lr.b_2.q (or r for
                // the engine bridge) before it is used.
                val connectivity = component.connectivity()
                lr.b_2.q(connectivity)
                val analytics = component.analytics()
                lr.b_2.q(analytics)
                val dispatcher = component.dispatcher()
                lr.b_2.q(dispatcher)
                val configProvider = Ml.b_2.a(componentProvider)
                val splashConfig = SplashConfig(configProvider, dispatcher)
                val componentImpl = component as AppComponentImpl
                val context = componentImpl.context
                val splashResources = SplashResources(context)
                val splashController = SplashController(loadingActivity, loadingScope, loadingNavigation, analytics, splashConfig, splashResources)
                val engineBridge = (ActivityComponents.of(loadingActivity) as ActivityComponentImpl).engineBridge
                lr.b_2.r(engineBridge)
                val eventBus = component.eventBus()
                lr.b_2.q(eventBus)
                val startupTracker = component.startupTracker()
                lr.b_2.q(startupTracker)
                val backgroundDispatcher = componentImpl.dispatcherProvider.get()
                lr.b_2.q(backgroundDispatcher)
                val china = RegionChecker.isChina(context)
                val engineLoader = EngineLoader(loadingActivity, engineBridge, eventBus, startupTracker, backgroundDispatcher, china)
                val heartbeat = componentImpl.heartbeatProvider.get()
                lr.b_2.q(heartbeat)
                val isChina = RegionChecker.isChina(context)
                val loadingAnalytics = component.analytics()
                lr.b_2.q(loadingAnalytics)
                val loadingDispatcher = component.dispatcher()
                lr.b_2.q(loadingDispatcher)
                val lazyConfig = Ml.b_2.a(lazyProvider)
                // The presenter gets the connectivity, splash, engine-loading and heartbeat parts
                // built above. The loading screen shows it before its job starts.
                val presenter = LoadingPresenter(loadingActivity, loadingScope, connectivity, splashController, engineLoader, heartbeat, isChina, loadingAnalytics, loadingDispatcher, lazyConfig)
                activity.loadingScreen.show(activity, presenter)
                val startStep = StartupStep(activity, 2)
                Logger.debug("Running onStart() (china: " + isChina + ")...")
                // The heartbeat is enabled and started only when the region check for China
                // returns false.
                if (!isChina)
                {
                    Logger.debug("Enable heartbeat")
                    val heartbeatImpl = heartbeat as HeartbeatImpl
                    heartbeatImpl.enabled = true
                    heartbeatImpl.start()
                }
                // The loading job runs in the loading activity's lifecycle scope and carries the
                // second start-up step.
                loadingScope.launch(block = LoadingJob(presenter, startStep, null))
                FelisErrorReporting.reportBreadcrumb((TagFactory.get("MainActivity") as Tag).name, "onCreate (native part)")
                // Loads the single optional native part implementation, if any.
                val iterator = try
                {
                    Arrays.asList(*emptyArray<NativePart>()).iterator()
                }
                catch (e: Throwable)
                {
                    throw ServiceConfigurationError(e.message, e)
                }
                val modules = ArrayList<LoadableModule>()
                while (iterator.hasNext())
                {
                    val module = iterator.next() as LoadableModule
                    module.load(Unit)
                    modules.add(module)
                }
                // More than one loaded module is an error. None or one is accepted, and the result
                // is not kept.
                if (modules.size > 1)
                {
                    throw IllegalStateException("Multiple implementations available when expecting only one for: '" + NativePart::class.java.name + "'")
                }
                modules.firstOrNull() as NativePart?
                val galleryTracker = VideoGallery.tracker() as VideoGalleryTrackerImpl
                val lifecycle = activity.lifecycle
                // The gallery tracker observes the activity lifecycle. It then restores its state
                // from the store: a missing sequence becomes 0, and missing session, video, ad or
                // screen values become null.
                lifecycle.a(galleryTracker)
                val store = galleryTracker.store
                val sequence = store.get(TrackerKey.Sequence) as Long?
                galleryTracker.sequence = sequence ?: 0L
                galleryTracker.session = store.get(TrackerKey.Session) as Session?
                galleryTracker.video = store.get(TrackerKey.Video) as Video?
                galleryTracker.ads = store.get(TrackerKey.Ad) as Ads?
                galleryTracker.screen = store.get(TrackerKey.Screen) as Screen?
                galleryTracker.restore()
                val activityHolder = D5.d_2(activity)
                (VideoGallery.component.value as VideoGalleryComponent).core.scope().launch(block = VideoGalleryStart(activity, activity, activityHolder, null))
                val installedApps = activity.installedAppsBinding
                val refresh = InstalledAppsRefresh(installedApps, null)
                val appsScope = installedApps.scope
                // Both the refresh job and the watcher run in the installed-apps scope.
                appsScope.launch(block = refresh)
                appsScope.launch(block = InstalledAppsWatcher(installedApps, null))
                // A non-null saved state means the activity is being recreated. It starts a fresh
                // instance of itself with the given intent flags, then passes itself to zm.b_2.T.
                if ((argument as Bundle?) != null)
                {
                    val intent = Intent(activity, activity.javaClass)
                    intent.flags = 603979776
                    activity.startActivity(intent)
                    zm.b_2.T(activity)
                }
                // The final start-up job runs in the activity's lifecycle scope after all wiring
                // above.
                androidx.lifecycle.v0_2.d(activity).launch(block = StartupJob(activity, null))
                return Unit
            }

            13 ->
            {
                // The callback runs only while the counter in a reads zero.
                if ((target as Q.M0_2).a.get() == 0)
                {
                    (argument as Q.Y0_2).invoke()
                }
                return Unit
            }

            14 ->
            {
                // Walks the set's control bytes and hands every stored element on.
                val set = target as x.S_2
                val elements = set.b
                val metadata = set.a
                // Each Long in metadata packs eight one-byte slots. lastIndex is the last group
                // scanned, and nothing is scanned when metadata holds fewer than two words.
                val lastIndex = metadata.size - 2
                if (lastIndex >= 0)
                {
                    var group = 0
                    while (true)
                    {
                        var slot = metadata[group]
                        // A group whose word passes this mask test is skipped whole, with no
                        // per-slot checks.
                        if (((slot.inv() shl 7) and slot and -9187201950435737472L) != -9187201950435737472L)
                        {
                            // Gives 8 for every group before lastIndex and 7 for lastIndex itself.
                            // At group == lastIndex, (0).inv() is -1, -1 ushr 31 is 1, and 8 - 1
                            // is 7.
                            val count = 8 - ((group - lastIndex).inv() ushr 31)
                            for (index in 0 until count)
                            {
                                // A low byte below 128 marks an occupied slot; its element sits at
                                // group * 8 + index. The shift then brings the next slot's byte
                                // down.
                                if ((slot and 0xffL) < 128L)
                                {
                                    val element = elements[(group shl 3) + index]
                                    (argument as Q.w_2).z(element)
                                }
                                slot = slot shr 8
                            }
                            // Only the last group has a count below 8, so scanning it ends the
                            // walk.
                            if (count != 8)
                            {
                                break
                            }
                        }
                        if (group == lastIndex)
                        {
                            break
                        }
                        group += 1
                    }
                }
                return Unit
            }

            15 ->
            {
                val watcher = argument as LayoutWatcher
                (target as View).removeOnLayoutChangeListener(watcher)
                return Unit
            }

            16 ->
            {
                (target as Tr.h_2).b(argument as String)
                return null
            }

            17 ->
            {
                val context = argument as Context
                // Opens a fixed web page with a VIEW intent. Any failure, such as no app to handle
                // it, is caught and dropped.
                try
                {
                    val uri = Uri.parse("https://ads.superawesome.tv/v2/safead")
                    context.startActivity(Intent("android.intent.action.VIEW", uri))
                }
                catch (e: Exception)
                {
                    e.message
                }
                return Unit
            }

            18 ->
            {
                val context = target as Context
                val webView = Ur.g_2(context)
                // The WebView fills its parent, draws transparent and has no scrollbars. It is not
                // focusable in touch mode and may play media without a user gesture.
                webView.layoutParams = ViewGroup.LayoutParams(-1, -1)
                webView.setBackgroundColor(0)
                webView.isVerticalScrollBarEnabled = false
                webView.isHorizontalScrollBarEnabled = false
                webView.scrollBarStyle = 33554432
                webView.isFocusableInTouchMode = false
                webView.settings.mediaPlaybackRequiresUserGesture = false
                // Remote WebView debugging is turned on only for debuggable builds. This setting
                // applies process-wide.
                if ((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
                {
                    WebView.setWebContentsDebuggingEnabled(true)
                }
                webView.settings.javaScriptEnabled = true
                (argument as Ur.k_2).addView(webView)
                return webView
            }

            19 ->
            {
                val callback = target as X3.f_2
                val connectivityManager = argument as ConnectivityManager
                // Removal and the emptiness check share one lock, so two removals cannot both miss
                // the last-callback case.
                synchronized(X3.l.b)
                {
                    val callbacks = X3.l.c
                    callbacks.remove(callback)
                    // Only removing the last callback unregisters the shared network callback and
                    // resets d and e, after calling T3.F_2.a.
                    if (callbacks.isEmpty())
                    {
                        T3.F_2.a()
                        connectivityManager.unregisterNetworkCallback(X3.l.a)
                        X3.l.d = null
                        X3.l.e = false
                    }
                }
                return Unit
            }

            20 ->
            {
                val controller = target as Y3.c_2
                val listener = argument as Y3.a_2
                val constraintTracker = controller.a
                synchronized(constraintTracker.c)
                {
                    // c() is called only when this listener was present and its removal left the
                    // set empty.
                    if (constraintTracker.d.remove(listener) && constraintTracker.d.isEmpty())
                    {
                        constraintTracker.c()
                    }
                }
                return Unit
            }

            21 ->
            {
                val connection = target as Yq.u_2
                val stream = argument as Yq.E_2
                try
                {
                    // An IOException from the listener is logged at level 4. The stream is then
                    // closed with PROTOCOL_ERROR, and a second IOException during that close is
                    // ignored.
                    connection.a.e(stream)
                }
                catch (e: IOException)
                {
                    br.h_2.b.i("Http2Connection.Listener failure for " + connection.c, 4, e)
                    try
                    {
                        stream.c(Yq.c_2.PROTOCOL_ERROR, e)
                    }
                    catch (ignored: IOException)
                    {
                    }
                }
                return Unit
            }

            22 ->
            {
                // Merges the peer's settings and widens the send windows of open streams.
                val reader = target as Yq.t_2
                val settings = argument as Yq.K_2
                val merged = Ref.ObjectRef<Yq.K_2>()
                val connection = reader.b
                var delta = 0L
                var streams: Array<Yq.E_2>? = null
                // Locks x first, then the connection, so this order must match any other code
                // taking both.
                synchronized(connection.x)
                {
                    synchronized(connection)
                    {
                        val previous = connection.s
                        // The new value is built by applying b with the previous settings, then
                        // with the incoming ones. It replaces connection.s.
                        val combined = Yq.K_2()
                        combined.b(previous)
                        combined.b(settings)
                        merged.element = combined
                        // For example, if combined.a() is 70000 and previous.a() is 65535, delta
                        // is 4465, and each open stream's e grows by 4465 below.
                        delta = combined.a().toLong() - previous.a()
                        // Streams are copied only when delta is non-zero and some are open, so the
                        // later updates can run outside the connection lock.
                        streams = if (delta != 0L && !connection.b.isEmpty()) connection.b.values.toTypedArray() else null
                        connection.s = merged.element
                        // Queues a kind 23 task on executor j. The ObjectRef lets the task read
                        // the merged settings, and the label ends with " onSettings".
                        connection.j.execute(connection.c + " onSettings") { MultiTask(23, connection, merged).invoke() }
                    }
                    try
                    {
                        // Writes the merged settings to x while x is still locked. An IOException
                        // fails the whole connection.
                        connection.x.a(merged.element)
                    }
                    catch (e: IOException)
                    {
                        Yq.u_2.`_access$failConnection`(connection, e)
                    }
                }
                val updated = streams
                if (updated != null)
                {
                    for (stream in updated)
                    {
                        synchronized(stream)
                        {
                            // Each stream is adjusted under its own lock. Waiters are woken only
                            // when delta grew the value, since a negative delta frees nothing.
                            stream.e += delta
                            if (delta > 0L)
                            {
                                (stream as java.lang.Object).notifyAll()
                            }
                        }
                    }
                }
                return Unit
            }

            23 ->
            {
                val connection = target as Yq.u_2
                // Passes the connection and the merged settings set by kind 22 to the connection's
                // a.d.
                connection.a.d(connection, (argument as Ref.ObjectRef<*>).element as Yq.K_2)
                return Unit
            }

            24 ->
            {
                val state = target as a3.A_2
                val popUpTo = argument as a3.w_2
                // The back stack is read and replaced under state.a, so the change is atomic with
                // other holders of that lock.
                synchronized(state.a)
                {
                    val backStack = a3.t0_2.`access$get_backStack$p`(state)
                    val entries = (a3.t0_2.`access$get_backStack$p`(state) as qq.K0_2).value as Iterable<*>
                    val kept = ArrayList<Any?>()
                    // Keeps entries up to but not including popUpTo. If popUpTo is absent, every
                    // entry is kept and the stack is rewritten unchanged.
                    for (entry in entries)
                    {
                        if (entry == popUpTo)
                        {
                            break
                        }
                        kept.add(entry)
                    }
                    (backStack as qq.K0_2).i(null, kept)
                }
                return Unit
            }

            25 ->
            {
                (target as androidx.lifecycle.J_2).d(argument as androidx.lifecycle.F_2)
                return Unit
            }

            26 ->
            {
                val workManager = target as U3.A_2
                val database = workManager.d
                val id = argument as UUID
                // Builds a task from the work manager and id, runs it through the database's v,
                // then calls U3.h_2.b with the manager's c, d and f.
                val task = androidx.media3.exoplayer.analytics.y_2(9, workManager, id)
                database.v(mm.a_2(task, 17))
                U3.h_2.b(workManager.c, workManager.d, workManager.f)
                return Unit
            }

            27 ->
            {
                val container = target as FrameLayout
                val attached = container.isAttachedToWindow
                val listener = argument as com.moloco.sdk.internal.e_2
                // An attached container is handed to the listener at once. Otherwise an
                // attach-state listener is registered to handle it later.
                if (attached)
                {
                    com.moloco.sdk.internal.e_2.a(listener, container)
                }
                else
                {
                    container.addOnAttachStateChangeListener(com.moloco.sdk.internal.d_2(container, listener, container))
                }
                return Unit
            }

            28 ->
            {
                (target as MolocoInitializationListener).onMolocoInitializationStatus(argument as MolocoInitStatus)
                return Unit
            }

            else ->
            {
                (target as View).removeOnAttachStateChangeListener(argument as q1_2)
                // Removes the given attach-state listener from the view.
                return Unit
            }
        }
    }
}
