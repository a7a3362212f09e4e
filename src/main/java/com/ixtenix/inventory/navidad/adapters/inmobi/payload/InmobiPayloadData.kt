/*
 * Wraps a single mutable flag saying whether data sharing is allowed.
 */
package com.ixtenix.inventory.navidad.adapters.inmobi.payload

import androidx.annotation.Keep

@Keep
data class InmobiPayloadData(
    var isDataSharingAllowed: Boolean
) {
    companion object
}
