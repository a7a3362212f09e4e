/*
 * Empty class whose private constructor blocks creating it from outside.
 */
package app.mapping

public class PlatformStyleDefaults private constructor()
