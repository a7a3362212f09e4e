package widgets

/** The game activity hosts no widgets; one that is registered anyway is an error. */
object WidgetSupport {
    fun unsupportedWidget(widgets: Iterator<*>): IllegalStateException =
        IllegalStateException("Unsupported widget: ${widgets.next()}")
}
