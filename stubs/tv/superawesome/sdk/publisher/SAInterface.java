// Part of the SuperAwesome SDK stand-in (tv.superawesome.sdk.publisher): where an ad reports.
package tv.superawesome.sdk.publisher;

public interface SAInterface {
    void onEvent(int placementId, Tr.u_2 event);
}
