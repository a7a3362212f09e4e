package adapters.facebook

import app.facebook.payload.FacebookPayloadData
import com.ixtenix.inventory.navidad.adapters.facebook.data.FacebookPlacementData

/** A config entry's placements ("p") read as the Audience Network placement. */
val Map<String, Any?>.placement: FacebookPlacementData
    get() = FacebookPlacementData.fromMap(this)

/** A config entry's payload ("ext") read as the Audience Network options. */
val Map<String, Any?>.payload: FacebookPayloadData
    get() = FacebookPayloadData.fromMap(this)
