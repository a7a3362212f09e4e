/*
 * Names two impression kinds, banner and video; @Keep stops code shrinking from stripping them.
 */
package com.ixtenix.inventory.navidad.adapters.rtb.communication

import androidx.annotation.Keep

@Keep
enum class ZalnoNorImpressionTypes {
    BANNER, VIDEO
}
