package app.dispatch4

/** Told when a full-screen ad view has been put on screen. */
fun interface ActionLambda {
    fun invoke(value: Any?)
}
