package errors

/** An exception as analytics events carry it: its class and message. */
object ExceptionFormatter {
    fun format(t: Throwable): String = "${t.javaClass.name}: ${t.message}"
}
