package obstructions

/** The screen's obstructions (cut-outs) and safe area, sent to the engine when they change. */
interface DisplayObstructions {
    fun update()
}
