package app.animation

/** An animation's state that stops when the composition that runs it leaves. */
class AnimationStateHolder {
    var running = false
        private set

    fun start() {
        running = true
    }

    fun stop() {
        running = false
    }
}
