// Stand-in for an R8-merged internal of Compose UI text (the styles of a link).
package S0;

public final class e0_2 {
    public final Object style;

    public e0_2(Object style) {
        this.style = style;
    }
}
