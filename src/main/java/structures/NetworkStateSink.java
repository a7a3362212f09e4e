package structures;

// What ResponseCacheHolder keeps for each holder, made with the value 50; it holds nothing more.
public final class NetworkStateSink {
    public NetworkStateSink(int size) {
    }
}
