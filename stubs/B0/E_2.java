// Stand-in for an R8-merged internal of Compose UI (a pointer input change): a() consumes it.
package B0;

public final class E_2 {
    public boolean consumed;
    public boolean pressed;
    public boolean previousPressed;

    public void a() {
        consumed = true;
    }
}
