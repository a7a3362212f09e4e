package model

/** A screen rectangle that content should keep clear of (or keep to, when inverted). */
data class DisplayObstruction(val x: Int, val y: Int, val width: Int, val height: Int, val isInverted: Boolean)
