package core

/** The HTTP methods the app's backend clients send. */
enum class HttpMethod {
    GET,
    POST,
}
