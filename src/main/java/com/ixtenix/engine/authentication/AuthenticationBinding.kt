package com.ixtenix.engine.authentication

/**
 * What the engine reads about the player's sign-in to game services (MainActivity.getAuthentication).
 */
interface AuthenticationBinding {
    val isAvailable: Boolean
    val isAuthenticated: Boolean
    val isSignOutSupported: Boolean
    val playerId: String?
    val playerDisplayName: String?
    fun isSignedIn(): Boolean
}
