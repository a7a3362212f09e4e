package container

import runtime.AppRuntime

/** The app container of the process: the component that the application made at its start. */
object AppContainerProvider {
    fun get(): Any = AppRuntime.component
}
