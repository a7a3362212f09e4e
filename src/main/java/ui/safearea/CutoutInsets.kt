/*
 * Holds the inset sizes for the four screen edges as an immutable value.
 */
package ui.safearea

data class CutoutInsets(val left: Int, val top: Int, val right: Int, val bottom: Int)
