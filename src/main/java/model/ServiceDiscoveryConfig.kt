package model

/** Where the backend services are: primary and secondary hosts, the discovery URL and environment. */
data class ServiceDiscoveryConfig(
    val primary: String?,
    val secondary: String?,
    val url: String?,
    val env: String?,
)
