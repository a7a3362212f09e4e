package app.installresult

/** How opening a promoted app's store page went. */
enum class InstallResult {
    NO_INTERNET,
    INLINE_INSTALL_OPENED,
    STORE_OPENED,
    FAILED_TO_OPEN,
}
