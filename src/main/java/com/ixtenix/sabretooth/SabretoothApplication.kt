package com.ixtenix.sabretooth

import android.app.Application
import app.crashreport.BugsnagInitializer
import com.game.application.di.AppComponent
import com.game.application.di.AppComponentImpl
import com.game.application.di.AppComponentProvider
import com.game.common.ui.screen.ScreenSetup
import com.game.common.util.ActivityTracker
import com.game.core.app.check.ApplicationClassCheck
import com.ixtenix.felis.core.R
import com.ixtenix.funnetworks.exceptions.TopExceptionHandler
import runtime.AppRuntime

open class SabretoothApplication : Application(), AppComponentProvider {

    /** Set by the component's injection; the process's uncaught exception handler. */
    lateinit var topExceptionHandler: TopExceptionHandler

    /**
     * Built on first access, so getAppComponent() and onCreate share one instance.
     */
    private val componentLazy: Lazy<AppComponent> = lazy { AppComponentImpl(applicationContext, this) }

    override fun getAppComponent(): AppComponent = componentLazy.value

    override fun onCreate() {
        super.onCreate()

        // Crash reporting starts first, over the process-wide parts that enrich its reports.
        AppRuntime.init(this)
        BugsnagInitializer().load(this)

        // Injected before the activity tracker and screen setup are registered.
        componentLazy.value.inject(this)
        // a crash report that an earlier run could not send goes now
        topExceptionHandler.checkForUnsentException()

        registerActivityLifecycleCallbacks(ActivityTracker())

        ScreenSetup.init(this)

        // the "tencent" configuration requires the expected application class name
        if (getString(R.string.felis_config_rest_id) == "tencent" &&
            !ApplicationClassCheck.isExpectedApplicationClass(
                SabretoothApplication::class.java.name
            )
        ) {
            // Aborts startup; other configuration ids skip this class-name check.
            throw IllegalStateException(
                "Application class name has changed, contact Examplesoft Android team"
            )
        }
    }
}
