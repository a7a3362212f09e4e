package ads.error

/** The adapters' load and show error codes under the name that the older adapters import. */
typealias AdErrorCode = ads.errors.AdErrorCode
