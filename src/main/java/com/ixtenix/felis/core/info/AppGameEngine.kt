/*
 * Game engines the app can report, including an UNKNOWN value.
 */
package com.ixtenix.felis.core.info

import androidx.annotation.Keep

@Keep
enum class AppGameEngine {
    UNKNOWN,
    UNITY,
    STARLITE,
}
