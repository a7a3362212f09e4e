/*
 * Immutable per-side pixel insets.
 */
package ui.fullscreen

data class ScreenInsets(val left: Int, val top: Int, val right: Int, val bottom: Int) {
    override fun toString(): String {
        // Prints as Insets, so ScreenInsets(0, 24, 0, 48) gives "Insets(left=0, top=24, right=0,
        // bottom=48)".
        return "Insets(left=$left, top=$top, right=$right, bottom=$bottom)"
    }
}
