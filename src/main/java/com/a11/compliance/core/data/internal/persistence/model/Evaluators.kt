/*
 * Evaluator kinds; @Keep preserves the constant names through code shrinking.
 */
package com.a11.compliance.core.data.internal.persistence.model

import androidx.annotation.Keep

@Keep
enum class Evaluators {
    AGE,
    TCF_VENDOR_CONSENT,
    CCPA_PRIVACY,
    GADSME_INIT
}
