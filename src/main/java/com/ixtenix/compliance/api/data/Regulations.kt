package com.ixtenix.compliance.api.data

import androidx.annotation.Keep

/**
 * Enum representing different regulation types.
 */
@Keep
enum class Regulations {

    /**
     * This type is used for applying PIPL rules.
     */
    PIPL,

    /**
     * This type is used for applying GDPR rules.
     */
    GDPR,

    /**
     * This type is used for applying LGPD rules.
     */
    LGPD,

    /**
     * This type is used for applying COPPA rules.
     */
    COPPA,

    /**
     * This type is used for applying CCPA rules.
     */
    CCPA,

    /**
     * This type is used for applying rules of user's location.
     */
    ROTW,

    /**
     * Default regulation type used for specifying other restrictions than ones above.
     */
    DEFAULT
}
