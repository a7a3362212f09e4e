/*
 * Runs one action chosen by an integer code, so a single Runnable type can be posted for many
 * unrelated jobs. Each code maps to one static call or block, and codes 6 and 7 do nothing. Any
 * code below 0 or above 25 falls through to the else branch. The constructor that takes a
 * Bootstrapper always produces code 6.
 */
package app.tasks

import I0.C_2
import I0.n_2
import I0.p_2
import android.os.Build
import app.bootstrap.BackgroundWorkerImpl
import app.bootstrap.BackgroundWorkerJob
import app.di.AppComponentImpl
import app.install.AppInstallTracker
import app.startup.Bootstrapper
import com.amazon.device.ads.DtbDeviceRegistration
import com.applovin.impl.q7_2
import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver
import com.inmobi.media.E3_2
import com.inmobi.media.F5_2
import com.inmobi.media.Sk
import com.inmobi.media.Yk_2
import com.inmobi.media.ai_2
import com.inmobi.sdk.InMobiSdk
import com.mbridge.msdk.config.component.common.util.d_2
import com.smaato.sdk.core.util.fi.FunctionUtils
import com.smaato.sdk.nativead.model.NativeSomaAdRequest
import com.vungle.ads.internal.AnalyticsClient
import io.bidmachine.AdRequest
import io.bidmachine.SessionManager
import kotlinx.coroutines.launch

/**
 * A [Runnable] whose work is selected by [kind].
 */
class TaskRunner(
    @JvmField val kind: Int,
) : Runnable {

    constructor(bootstrapper: Bootstrapper) : this(6)

    override fun run() {
        when (kind) {
            // Only reads the field; the value is not used.
            0 -> AlarmManagerSchedulerBroadcastReceiver.a
            1 -> FunctionUtils.a()
            // Holds the lock on C_2.Q0_3 for the whole walk, so code synchronizing on the same
            // object cannot change the collection mid-loop.
            2 -> synchronized(C_2.Q0_3) {
                // Below API level R, each view's showLayoutBounds is recomputed from p_2.a(), and
                // a task is posted only if the value changed. On R and above, every view gets an
                // n_2 built with 3 instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    val views = C_2.Q0_3
                    val content = views.a
                    val size = views.b
                    // Only the first b entries of a are visited, so slots past the recorded size
                    // are never read.
                    for (index in 0 until size) {
                        val view = content[index] as C_2
                        val showLayoutBounds = view.showLayoutBounds
                        view.showLayoutBounds = p_2.a()
                        // Comparing with the saved value keeps unchanged views quiet, e.g. false
                        // becoming true posts a task, while true staying true does not.
                        if (showLayoutBounds != view.showLayoutBounds) {
                            view.post(n_2(view, 2))
                        }
                    }
                } else {
                    val views = C_2.Q0_3
                    val content = views.a
                    val size = views.b
                    for (index in 0 until size) {
                        val view = content[index] as C_2
                        view.post(n_2(view, 3))
                    }
                }
            }
            3 -> {
                // Gets the worker from the app component and launches BackgroundWorkerJob in the
                // worker's own scope, so run() returns without waiting for the job to finish.
                val worker = (AppInstallTracker.component as AppComponentImpl)
                    .backgroundWorkerProvider.get() as BackgroundWorkerImpl
                worker.scope.launch(block = BackgroundWorkerJob(worker, null))
            }
            4 -> NativeSomaAdRequest.b()
            5 -> NativeSomaAdRequest.a()
            6, 7 -> {}
            8 -> DtbDeviceRegistration.a()
            9 -> q7_2.c()
            10 -> d_2.d()
            11 -> AdRequest.j()
            12 -> AdRequest.e()
            // Any Throwable from getting, resuming or pausing the SessionManager is swallowed, so
            // a failure there never escapes run().
            13 -> try {
                SessionManager.get().resume()
            } catch (ignored: Throwable) {
            }
            14 -> try {
                SessionManager.get().pause()
            } catch (ignored: Throwable) {
            }
            15 -> E3_2.a()
            16 -> F5_2.F()
            17 -> F5_2.N()
            18 -> F5_2.P()
            19 -> F5_2.L()
            20 -> F5_2.J()
            21 -> F5_2.H()
            22 -> Sk.b()
            23 -> Yk_2.d()
            24 -> ai_2.c()
            25 -> InMobiSdk.b()

            else -> AnalyticsClient.a()
        }
    }
}
