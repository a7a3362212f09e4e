package ads.errors

/** Why an adapter could not load or show an ad, as the adapters report it. */
enum class AdErrorCode {
    NO_FILL,
    OTHER,
    SDK_INTERNAL_ERROR,
    SDK_INVALID_REQUEST,
    SDK_NETWORK_ERROR,
    SDK_NOT_INITIALIZED,
    SDK_TIMEOUT,
    TIMEOUT,
}
