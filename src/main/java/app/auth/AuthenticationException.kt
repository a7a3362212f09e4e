package app.auth

/**
 * Encapsulates detail information about an authentication error.
 *
 * @constructor Creates an instance of this class.
 */
data class AuthenticationException(
    /**
     * The exception code.
     */
    val errorCode: Int,
    /**
     * The exception message.
     */
    val errorMessage: String?,
    /**
     * The authentication type.
     */
    val type: AuthenticationType = AuthenticationType.MANUAL,
) : Exception(errorMessage) {
    /**
     * Empty, but it lets extensions be declared on AuthenticationException.Companion.
     */
    companion object
}
