package model

/** The debug grid and whether it is on. */
data class DebugGridConfig(val gridId: String?, val enabled: Boolean)
