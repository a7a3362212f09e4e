/*
 * Rebuilds ManagedAdConfig instances from a Parcel through their Parcel constructor and allocates
 * null-filled arrays of the requested size.
 */
package ad.webview

import android.os.Parcel
import android.os.Parcelable
import tv.superawesome.sdk.publisher.managed.ManagedAdConfig

class ManagedAdConfigCreator : Parcelable.Creator<ManagedAdConfig> {
  override fun createFromParcel(input: Parcel): ManagedAdConfig = ManagedAdConfig(input)
  override fun newArray(size: Int): Array<ManagedAdConfig?> = arrayOfNulls(size)
}
