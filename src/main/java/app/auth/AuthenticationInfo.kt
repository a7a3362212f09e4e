package app.auth

/**
 * Encapsulates information about an authenticated user.
 *
 * @constructor Creates an instance of this class.
 */
data class AuthenticationInfo(
    /**
     * The id of the user.
     */
    val id: String,
    /**
     * The name of the user.
     */
    val displayName: String?,
    /**
     * The authentication type.
     */
    val type: AuthenticationType = AuthenticationType.MANUAL,
)
