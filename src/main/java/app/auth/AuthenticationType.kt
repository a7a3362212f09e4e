package app.auth

/**
 * How a sign-in came about: asked for by the player, or done by the service on its own.
 */
enum class AuthenticationType {
    MANUAL,
    AUTOMATIC,
}
