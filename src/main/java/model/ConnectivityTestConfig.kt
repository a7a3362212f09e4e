package model

/** The hosts that the connectivity test reaches. */
data class ConnectivityTestConfig(val hosts: List<String>)
