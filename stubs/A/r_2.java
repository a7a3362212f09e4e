// Stand-in for an R8-merged Kotlin string helper under the Moloco SDK's scrambled name (A.r_2),
// which no registry serves: only what StorageInfo.toString calls.
package A;

public final class r_2 {

    private r_2() {
    }

    /** Appends the number and the closing character, and returns the built string. */
    public static String z(StringBuilder sb, long value, char end) {
        sb.append(value);
        sb.append(end);
        return sb.toString();
    }
}
