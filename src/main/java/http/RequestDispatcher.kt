package http

/** The queue that runs an HTTP client's calls is OkHttp's dispatcher. */
typealias RequestDispatcher = okhttp3.Dispatcher
