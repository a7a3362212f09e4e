package adapters.facebook

import com.ixtenix.inventory.navidad.adapters.facebook.data.FacebookPlacementData

/** A config entry's placements ("p") read as the Audience Network placement. */
val Map<String, Any?>.placement: FacebookPlacementData
    get() = FacebookPlacementData.fromMap(this)
