package enginestart

/** Counts how often the engine's start state was refreshed, for the start's steps to follow. */
class EngineStarter {
    var refreshCount = 0
        private set

    fun refresh() {
        refreshCount++
    }
}
