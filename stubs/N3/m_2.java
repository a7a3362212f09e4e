// Stand-in for an R8-merged internal of AndroidX Window, used only for its class loader.
package N3;

public final class m_2 {
    private m_2() {
    }
}
