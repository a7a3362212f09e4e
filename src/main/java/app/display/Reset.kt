package app.display

/** Something that goes back to its first state on each emitted change. */
fun interface Reset {
    fun reset()
}
