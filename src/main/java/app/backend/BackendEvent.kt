package app.backend

/** An event for the app's backend, by its name. */
class BackendEvent(val name: String)
