package adcontainer

/** Tells the container's handler that the state of [kind] is reached. */
internal class ContainerStateTask(private val handler: ContainerLifecycleHandler, private val kind: Int) : Runnable {
    override fun run() = handler.onState(kind)
}
