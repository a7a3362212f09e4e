// Part of the SuperAwesome SDK stand-in (tv.superawesome.sdk.publisher): a managed ad's settings,
// as a parcel gives them back; the stand-in reads nothing from the parcel.
package tv.superawesome.sdk.publisher.managed;

import android.os.Parcel;

public class ManagedAdConfig {
    public ManagedAdConfig(Parcel in) {
    }
}
