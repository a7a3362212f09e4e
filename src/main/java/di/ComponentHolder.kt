package di

import com.ixtenix.inventory.navidad.o7.work.NavidadComponent

/** Holds the ads mediation's services for its background work (the config fetch). */
object ComponentHolder {
    /** Set when the ads start, before the config fetch is enqueued. */
    @Volatile
    lateinit var instance: NavidadComponent
}
