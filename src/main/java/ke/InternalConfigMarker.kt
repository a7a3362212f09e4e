/*
 * A memberless class whose private constructor and empty body allow no instances.
 */
package ke

internal class InternalConfigMarker private constructor()
