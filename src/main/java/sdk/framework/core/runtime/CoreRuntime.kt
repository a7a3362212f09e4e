package sdk.framework.core.runtime

import sdk.framework.core.runtime.di.CoreComponent

/** The running Felis core: its component, set by FelisInitProvider at process start. */
object CoreRuntime {
    lateinit var component: CoreComponent
}
