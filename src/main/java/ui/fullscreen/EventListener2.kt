package ui.fullscreen

/** Told when a full-screen video starts (with its end card's URL) and when its completion changes (null). */
fun interface EventListener2 {
    fun invoke(endCardUrl: String?)
}
