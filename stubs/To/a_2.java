// Part of the BidMachine SDK stand-in: its error (under the name the app's listeners use), a code
// and a message.
package To;

public class a_2 {
    public static final int NOT_INITIALIZED = 1;
    public static final int NO_FILL = 2;
    public static final int ALREADY_SHOWN = 3;

    private final int code;
    private final String message;

    public a_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /** Why a request cannot load: the SDK is not started or there is no won bid; null when it can. */
    public static a_2 loadError(String bidPayload) {
        if (!io.bidmachine.BidMachine.isInitialized()) return new a_2(NOT_INITIALIZED, "BidMachine is not initialized");
        if (bidPayload == null || bidPayload.isEmpty()) return new a_2(NO_FILL, "No fill");
        return null;
    }
}
