/*
 * Lists the two streaming formats, HLS and DASH, that the code distinguishes.
 */
package app.stream;

public enum StreamType {
    HLS,
    DASH,
    ;

    StreamType() {
    }
}
