package app.bootstrap

import java.util.WeakHashMap

/** One module of each activity (weakly kept), made by the factory the first time it is asked for. */
class ModuleResolver {
    private val modules = WeakHashMap<Any, Any?>()

    fun get(owner: Any, factory: () -> Any?): Any? = synchronized(modules) {
        modules[owner] ?: factory().also { modules[owner] = it }
    }

    fun resolve(owner: Any, factory: () -> Any?): Any? = get(owner, factory)
}
