// Stand-in for an R8-merged internal of AndroidX Window (a folding feature of the display).
package N3;

public final class d_2 {
}
