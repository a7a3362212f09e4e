/*
 * Gets the controller and its new top destination after each navigate and each pop.
 */
package app.navgraph

fun interface DestinationChangedListener {
    fun onDestinationChanged(controller: NavGraphController, destination: GraphDestination)
}
