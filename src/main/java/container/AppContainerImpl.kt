package container

/** The app container's class is the Felis component that [AppContainerProvider] gives. */
typealias AppContainerImpl = di.FelisComponentImpl
