package com.ixtenix.felis.core.info

import android.content.ContentProvider
import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The specification version of the TCF global vendor list that the compliance SDK stored with the
 * list (PersistenceController.saveGlobalVendorList); "-1" while no list came.
 */
internal suspend fun ContentProvider.getGvlSpecificationVersion(): String = withContext(Dispatchers.IO) {
    requireNotNull(context).getSharedPreferences("O7Compliance", Context.MODE_PRIVATE)
        .getInt("O7Compliance_GvlSpecificationVersion", -1).toString()
}
