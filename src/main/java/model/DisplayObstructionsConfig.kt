package model

/** The display obstructions of portrait screens and whether they are used. */
data class DisplayObstructionsConfig(val obstructions: List<DisplayObstruction>, val enabled: Boolean)
