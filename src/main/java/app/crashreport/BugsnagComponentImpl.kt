package app.crashreport

import di.AppComponent
import di.AppComponentImpl
import runtime.AppRuntime

/** Reaches the app's component, made for the running application. */
class BugsnagComponentImpl : BugsnagComponent {
    val core: AppComponent by lazy { AppComponentImpl(AppRuntime.context()) }
}
