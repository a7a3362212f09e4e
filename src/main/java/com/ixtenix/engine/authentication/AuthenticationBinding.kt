package com.ixtenix.engine.authentication

/** The engine's view of the signed-in player. */
interface AuthenticationBinding {
    val playerId: String?
}
