// Part of the Dorlebex ads SDK stand-in (net.dorlebex): why a start, load or show failed.
package net.dorlebex.sdk;

public class DorlebexError {
    private final int code;
    private final String message;

    public DorlebexError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
