package di

import runtime.AppRuntime

/** The app's component, as the system features reach it. */
object AppComponentHolder {
    fun get(): FelisComponentImpl = AppRuntime.component as FelisComponentImpl
}
