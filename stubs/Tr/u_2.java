// Part of the SuperAwesome SDK stand-in (tv.superawesome), under the name that the adapters use:
// what an ad reports, in the order that the adapters read by ordinal.
package Tr;

public enum u_2 {
    LOADED, EMPTY, FAILED_TO_LOAD, ALREADY_LOADED, SHOWN, FAILED_TO_SHOW, CLICKED, ENDED, CLOSED
}
