// Stand-in for an R8-merged internal of Compose Material that DefaultProvider gives as a default value; the
// served library keeps it under its own name, which its use does not make certain. Nothing is called on it.
package N;

public final class m_2 {
    public static final m_2 a = new m_2();

    private m_2() {
    }
}
