/*
 * Runs one of many unrelated one-off jobs on a single input object, chosen by runId: invoke casts
 * inputData to the type that branch expects and returns a result or Unit. Both values are fixed at
 * construction, so an instance always runs the same branch. A runId paired with an input of the
 * wrong type fails with ClassCastException. Any unmatched runId wraps the input in a
 * WeakReference, and several branches check the running API level first.
 */
package app.predicate

import ads.adapter.BannerCallback
import ads.base.RefreshableAdapter
import ads.fyber.BannerAd2
import dorlebex.DorlebexAdCallbackAdapter
import dorlebex.DorlebexBannerAdapter
import dorlebex.DorlebexInterstitialAdapter
import dorlebex.DorlebexRewardedAdapter
import ads.mobvista.MBridgeBannerAd
import ads.mobvista.MBridgeInterstitialAd
import ads.mobvista.MobvistaHbRewardedAdapter
import ads.mintegral.adapter.MobvistaBannerAdapter
import ads.mintegral.adapter.MobvistaInterstitialAdapter
import ads.mintegral.adapter.MobvistaMrecAdapter
import ads.mintegral.adapter.RewardedVideoAdapter
import ads.mobvista2.MobvistaPlacementData
import alarm.ExactAlarmPolicy
import alarm.ExactAlarmResult
import alarm.PurchaseNotifier
import app.renderer.fullscreen.FullscreenRenderer
import app.renderer.fullscreen.RendererController
import app.userdata.LegislationUserData
import com.ixtenix.felis.core.info.AppBuildType
import com.ixtenix.felis.core.rtb.dto.DspCreative
import com.ixtenix.felis.core.rtb.dto.RtbResponseBodyData
import com.ixtenix.inventory.navidad.adapters.fyber.placements.FyberPlacementData
import core.Platform
import db.DbHelper
import device.ContextProvider
import functions.LeaderboardRequest
import io.bidmachine.x0_2
import jobs.JobSchedulerHelper
import jobs.JobSchedulerProvider
import mraid.MraidConfig
import mraid.MraidEventAdapter
import mraid.MraidFeature
import mraid.MraidPair
import mraid.MraidProperty
import mraid.MraidState
import mraid.MraidSupports
import mraid.QueryParams
import prefs.PreferencesHolder
import rendering.RenderingConfig
import service.ContextHolder
import state.StateHolder
import statements.StatementBlock
import tracing.PerformanceTracer
import ui.SelectionState
import ui.ToggleHolder
import ui.UpdatePriority
import util.ResultUtils
import work.ScheduleHelper
import work.WorkChain
import work.WorkRuntime
import workmodel.WorkSpecQueries
import workutil.EnqueueUtils
import java.math.BigInteger
import java.lang.ref.WeakReference
import java.util.Calendar
import android.app.AlarmManager
import android.app.job.JobScheduler
import android.content.Context
import android.os.Build
import android.provider.Settings

// Runs the task selected by runId against inputData.
class TaskDispatcher(
    val inputData: Any?,
    val runId: Int
) : LeaderboardRequest {

    override fun invoke(): Any? {
        val data = inputData
        val id = runId

        when (id) {
            0 -> {
                // Packs three Long parts as high << 64 | middle << 32 | low; for example high 1,
                // middle 2, low 3 gives 2^64 + 2^33 + 3.
                val d = data as UuidParts
                val i = BigInteger.valueOf(d.high)
                val j = i.shiftLeft(32)
                val k = j.or(BigInteger.valueOf(d.middle))
                val l = k.shiftLeft(32)
                return l.or(BigInteger.valueOf(d.low))
            }
            1 -> return (data as ContextHolder)
                .context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            2 -> {
                val placementsMap = (data as BannerAd2).placements
                return FyberPlacementData.fromMap(placementsMap)
            }
            3 -> {
                data as PurchaseNotifier
                // A missing callback gives MISSING before any version check; otherwise S and later
                // ask ExactAlarmPolicy about target, and older releases get PRE_S.
                if (data.callback == null) {
                    return ExactAlarmResult.MISSING
                }
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    ExactAlarmPolicy.evaluate(data.target)
                } else {
                    ExactAlarmResult.PRE_S
                }
            }
            4 -> {
                val appStore = data as PerformanceTracer
                val buildType = (appStore.config as RenderingConfig).buildType.value as AppBuildType
                // True for every build type except RELEASE; a value that is not an AppBuildType
                // throws on the cast.
                return buildType != AppBuildType.RELEASE || false
            }
            5 -> {
                val storeData = (data as PreferencesHolder).preferences.all
                // Returns a new HashMap holding the entries of preferences.all, so callers can
                // change it without touching that map.
                return HashMap(storeData)
            }
            6 -> {
                val query = (data as QueryParams).value
                // Parses the text after the first '?': "p?a=1&b&c=x=y" gives a to "1", b to "", c
                // to "x=y". No '?' yields an empty map, empty segments are dropped, a repeated key
                // keeps its last value, and nothing is URL-decoded.
                return query.substringAfter("?", "")
                    .split("&")
                    .filter { it.isNotEmpty() }
                    .associate { param ->
                        val index = param.indexOf('=')
                        if (index == -1) {
                            param to ""
                        } else {
                            param.substring(0, index) to param.substring(index + 1)
                        }
                    }
            }
            7 -> {
                data as MraidConfig
                val S1 = MraidFeature(data.options.enabled)
                val S5 = MraidProperty(data.layout)
                val S8 = MraidProperty(
                    if (data.options.hidden == true) MraidState.HIDDEN else MraidState.DEFAULT
                )
                val S10 = MraidFeature()
                val S11 = MraidProperty(data.placementInfo)
                val React = MraidPair(true, data.placementInfo)
                val S12 = MraidProperty(data.state)
                // The state property is added, last, only in the EXPANDED state; otherwise this is
                // null and listOfNotNull drops it. A null hidden flag counts as not hidden.
                val S13 = if (data.state === MraidState.EXPANDED) S12 else null
                return listOfNotNull<MraidEventAdapter>(
                    S1, S5, S8, S10,
                    MraidEventAdapter.Builder(), S11, MraidSupports, React, S13
                )
            }
            8 -> {
                data as ToggleHolder
                // Flips the stored flag in place; a null or non-Boolean value fails the cast.
                data.toggled.value = !(data.toggled.value as Boolean)
                return Unit
            }
            9 -> {
                x0_2.z(data as UpdatePriority)
                return Unit
            }
            10 -> {
                val mutableState = data as StateHolder<*>
                // A null value passes through as null; any type other than SelectionState throws.
                return mutableState.value as SelectionState?
            }
            11 -> {
                data as RtbResponseBodyData.SeatBid.Bid
                data.decodeAdMarkup()
                // Parses the markup as a DspCreative, with null markup treated as an empty string;
                // if parsing or the cast throws, the result is a Default built from the raw markup
                // and the prebid type, either of which may be null.
                return runCatching {
                    Platform.instance().jsonParser().fromJson(
                        DspCreative::class.java,
                        data.decodeAdMarkup() ?: ""
                    ) as DspCreative
                }.getOrDefault(
                    DspCreative.Default(
                        data.decodeAdMarkup(),
                        data.extension?.prebid?.type
                    )
                )
            }
            12 -> return (data as FullscreenRenderer).visible
            13 -> return (data as RendererController)
                .vastController.renderState
            // Returns the weakly held owner, or null once it has been collected; a live owner of
            // another type makes the cast throw. Branches 15 and 16 do the same for two other
            // adapter types.
            14 -> return (data as DorlebexAdCallbackAdapter)
                .ownerRef.get() as DorlebexBannerAdapter?
            15 -> return (data as DorlebexAdCallbackAdapter)
                .ownerRef.get() as DorlebexInterstitialAdapter?
            16 -> return (data as DorlebexAdCallbackAdapter)
                .ownerRef.get() as DorlebexRewardedAdapter?
            17 -> {
                val mbridgeData = (data as MBridgeBannerAd).placements
                // Branches 17 to 19 and 23 to 26 run the same parse on each adapter's placements.
                return MobvistaPlacementData.parse(mbridgeData)
            }
            18 -> {
                val mbridgeData = (data as MBridgeInterstitialAd).placements
                return MobvistaPlacementData.parse(mbridgeData)
            }
            19 -> {
                val mbridgeData = (data as MobvistaHbRewardedAdapter).placements
                return MobvistaPlacementData.parse(mbridgeData)
            }
            20 -> {
                data as WorkChain
                val tracker = EnqueueUtils.INIT_TOKEN
                val S2 = HashSet<String>()
                S2.addAll(data.ids)

                // If any of the chain's own ids appears among its prerequisites, the chain depends
                // on itself and is rejected before the database is touched.
                val allPredecessors = WorkChain.collectPrerequisites(data)
                val hasCycles = S2.any { it in allPredecessors }
                if (hasCycles) {
                    throw IllegalStateException("WorkContinuation has cycles ($data)")
                }
                S2.removeAll(data.ids)

                val wm = data.runtime
                val workDatabase = wm.database
                // Dependency updates and enqueueing share one transaction, which is marked
                // successful only after enqueue returns, so an exception from either step lets
                // endTransaction roll both back.
                workDatabase.beginTransaction()
                val enqueued = try {
                    ResultUtils.updateDependencies(workDatabase, wm.configuration, data)
                    EnqueueUtils.enqueue(data).also {
                        workDatabase.setTransactionSuccessful()
                    }
                } finally {
                    workDatabase.endTransaction()
                }

                // Schedulers run only after the transaction has ended, and only when enqueue
                // reported true.
                if (enqueued) {
                    ScheduleHelper.scheduleIfNeeded(wm.configuration, wm.database, wm.schedulers)
                }
                return Unit
            }
            21 -> {
                data as WorkRuntime
                val S1 = JobSchedulerHelper.INIT_TOKEN
                val context = data.context
                // On UPSIDE_DOWN_CAKE and later every job of the provider's scheduler is cancelled
                // first; then, on all versions, each job from getPendingJobs is cancelled by id.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    val provider = JobSchedulerProvider.getScheduler(context)
                    provider.cancelAll()
                }
                val jobScheduler = context.getSystemService("jobscheduler") as JobScheduler?
                val pendingJobs = JobSchedulerHelper.getPendingJobs(context, jobScheduler)
                if (!pendingJobs.isNullOrEmpty()) {
                    pendingJobs.forEach { job ->
                        JobSchedulerHelper.cancelJob(jobScheduler, job.id)
                    }
                }
                val workDatabase = data.database
                // This database step runs after the cancellations and before rescheduling; its
                // count is converted to Int and not used.
                val queries = workDatabase.D() as WorkSpecQueries
                (DbHelper.perform(queries.database, false, true, StatementBlock(15)) as Number).toInt()
                ScheduleHelper.scheduleIfNeeded(data.configuration, workDatabase, data.schedulers)
                return Unit
            }
            22 -> {
                data as LegislationUserData
                // Gives the years elapsed since yearOfBirth by the device calendar, or null when
                // yearOfBirth is null or the difference is zero or negative; a birth year 30 years
                // back gives 30, the current year gives null.
                val year = data.yearOfBirth?.toInt()?.let { yearOfBirth ->
                    Calendar.getInstance()
                        .get(Calendar.YEAR)
                        .minus(yearOfBirth)
                        .takeIf { it > 0 }
                }
                return year
            }
            23 -> {
                val mbridgeData = (data as MobvistaBannerAdapter).placements
                return MobvistaPlacementData.parse(mbridgeData)
            }
            24 -> {
                val mbridgeData = (data as MobvistaInterstitialAdapter).placements
                return MobvistaPlacementData.parse(mbridgeData)
            }
            25 -> {
                val mbridgeData = (data as MobvistaMrecAdapter).placements
                return MobvistaPlacementData.parse(mbridgeData)
            }
            26 -> {
                val mbridgeData = (data as RewardedVideoAdapter).placements
                return MobvistaPlacementData.parse(mbridgeData)
            }
            27 -> {
                (data as RefreshableAdapter).recompute(null, true)
                return Unit
            }
            28 -> {
                // boot_count is read only on API 24 and later, and earlier releases get 0; getInt
                // without a default throws SettingNotFoundException when the setting is absent.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    val contentResolver = data as ContextProvider
                    return Settings.Global.getInt(contentResolver.context.contentResolver, "boot_count")
                }
                return 0
            }
            else -> return data?.let { callback ->
                WeakReference(callback as BannerCallback)
            }
        }
    }
}
