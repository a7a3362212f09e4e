package app.report

/** Sends a named report with its time. */
fun interface ReportSender {
    fun sendReport(name: String, time: Long)
}
