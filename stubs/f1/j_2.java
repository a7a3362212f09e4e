// Stand-in for an R8-merged internal of Compose UI graphics that DefaultProvider gives as a default value; the
// served library keeps it under its own name, which its use does not make certain. It holds its number.
package f1;

public final class j_2 {
    public final int value;

    public j_2(int value) {
        this.value = value;
    }
}
