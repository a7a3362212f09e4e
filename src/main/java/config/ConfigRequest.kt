package config

/** Asks for the device config of one user; a null uid means the current one. */
data class ConfigRequest(val uid: String?)
