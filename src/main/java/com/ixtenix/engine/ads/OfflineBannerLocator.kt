/*
 * Turns the names in the offline_banners string array into drawable resource IDs in the app's own
 * package, in array order.
 */
package com.ixtenix.engine.ads

import android.content.Context
import com.ixtenix.engine.R

class OfflineBannerLocator {

    fun getBannerResourceArray(context: Context): IntArray {
        val bannerArray = ArrayList<Int>()
        val resources = context.resources

        for (s in resources.getStringArray(R.array.offline_banners)) {
            val id = resources.getIdentifier(s, "drawable", context.packageName)
            // getIdentifier returns 0 when no drawable has that name, so those names are dropped
            // and an empty array can come back.
            if (id > 0) {
                bannerArray.add(id)
            }
        }

        return bannerArray.toIntArray()
    }
}
