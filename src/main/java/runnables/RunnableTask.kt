package runnables

/** Runs its target: kind 9 loads the news with the loader. */
class RunnableTask(private val target: Any, private val kind: Int) : Runnable {
    override fun run() {
        if (kind == 9) (target as () -> Unit).invoke()
    }
}
