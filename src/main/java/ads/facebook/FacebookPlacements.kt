package ads.facebook

import com.ixtenix.inventory.navidad.adapters.facebook.data.FacebookPlacementData

/** A config entry's placements ("p") read as the Audience Network placement. */
fun Map<*, *>.toPlacementDataFacebook(): FacebookPlacementData = FacebookPlacementData.fromMap(this)
