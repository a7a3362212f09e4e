/*
 * Rebuilds a NavigationResult from a parcel by reading the result code and then the data bundle,
 * so the writer must use that same order.
 */
package app.navigation

import android.os.Parcel
import android.os.Parcelable
import com.ixtenix.felis.navigation.impl.NavigationResult

class NavigationResultCreator : Parcelable.Creator<NavigationResult> {

    override fun createFromParcel(parcel: Parcel): NavigationResult {
        return NavigationResult(parcel.readInt(), parcel.readBundle(NavigationResult::class.java.classLoader))
    }

    override fun newArray(size: Int): Array<NavigationResult?> {
        return arrayOfNulls(size)
    }
}
