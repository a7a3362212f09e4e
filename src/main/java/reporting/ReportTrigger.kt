package reporting

/** What led to a breadcrumb; the engine names it by its constant name. */
enum class ReportTrigger {
    Navigation,
    Request,
    Process,
    Log,
    User,
    State,
    Error,
    Manual,
}
