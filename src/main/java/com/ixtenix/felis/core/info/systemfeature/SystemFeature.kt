package com.ixtenix.felis.core.info.systemfeature

import android.content.Context
import components.SdkComponent

/**
 * Each feature carries an id and reports support. Callers should check isSupported before using
 * feature calls.
 */
interface SystemFeature : SdkComponent<Context> {
    /**
     * The ID of this system feature.
     */
    val id: String

    /**
     * Determines if this system feature is supported and can be used.
     *
     * @return true if supported, otherwise false
     */
    val isSupported: Boolean
}
