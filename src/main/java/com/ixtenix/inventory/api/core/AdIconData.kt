/*
 * Holds an ad's icon URL and name; only adId can be reassigned.
 */
package com.ixtenix.inventory.api.core

import androidx.annotation.Keep

@Keep
data class AdIconData(
    var adId: String,
    val iconUrl: String,
    val name: String
)
