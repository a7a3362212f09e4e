package app.navgraph

/** A screen of the navigation graph; core.id is its id. */
class GraphDestination(val core: Core) {
    class Core(val id: Int)

    constructor(id: Int) : this(Core(id))
}
