package ads3;

// Marker interface.
public interface AdsMarker {
}
