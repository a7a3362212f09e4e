// Part of the SuperAwesome SDK stand-in (tv.superawesome), which no registry serves: one loaded ad.
package tv.superawesome.lib.samodelspace.saad;

public class SAAd {
    public final int placementId;

    private SAAd(int placementId) {
        this.placementId = placementId;
    }

    /** The placement's ad once the SDK runs; none for placement 0 (no such placement). */
    public static SAAd load(int placementId) {
        return Tr.a_2.isInitialized() && placementId != 0 ? new SAAd(placementId) : null;
    }
}
