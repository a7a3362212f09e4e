/*
 * Looks up a route name in its table to build a graph destination.
 */
package app.navigation

import app.navgraph.GraphDestination
import app.navigation.api.Destination

/** Finds the graph destination of a route. */
class RouteResolver(private val routes: Map<String, Int>) {
    /**
     * A route missing from the table throws IllegalArgumentException instead of giving null.
     */
    fun routeOf(destination: Destination): GraphDestination =
        GraphDestination(routes[destination.route] ?: throw IllegalArgumentException("Unknown route: ${destination.route}"))
}
