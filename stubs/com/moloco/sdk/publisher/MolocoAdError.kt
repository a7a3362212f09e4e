// Part of the Moloco SDK stand-in (com.moloco.sdk.publisher): why a load or show failed.
package com.moloco.sdk.publisher

data class MolocoAdError(val errorType: Int, val description: String) {
    companion object {
        const val SDK_NOT_INITIALIZED = 1
        const val INVALID_AD_UNIT = 2
        const val AD_LOAD_FAILED = 3
        const val AD_SHOW_ERROR_NOT_LOADED = 4
    }
}
