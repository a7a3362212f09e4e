package app.config3

/** The store group that ComplianceConfig names; its default is [UNDEFINED]. */
enum class StoreGroup {
    UNDEFINED,
}
