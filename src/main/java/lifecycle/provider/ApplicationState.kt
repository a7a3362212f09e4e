package lifecycle.provider

/** The same application state that appstate names: the process-wide lifecycle owner. */
typealias ApplicationState = appstate.ApplicationState
