package breadcrumbs

/** The kind of a breadcrumb or report that FelisErrorReporting records. */
enum class BreadcrumbType { Error, Log, Manual, Navigation, Process, Request, State, User }
