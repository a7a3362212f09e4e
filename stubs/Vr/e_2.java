// Part of the SuperAwesome SDK stand-in (tv.superawesome), under the name that the adapters use:
// the orientation a video ad plays in.
package Vr;

public enum e_2 {
    a, b, c
}
