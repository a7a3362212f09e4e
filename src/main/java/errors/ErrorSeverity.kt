package errors

/**
 * How an error report was raised; Manual marks breadcrumbs the code leaves on purpose.
 */
enum class ErrorSeverity {
    Manual
}
