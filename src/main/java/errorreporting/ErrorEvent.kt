package errorreporting

/** An error to report: which library and endpoint, the exception, a message and a severity code. */
data class ErrorEvent(
    val libraryVersion: String,
    val endpoint: String,
    val exception: Exception,
    val message: String?,
    val code: Int,
)
