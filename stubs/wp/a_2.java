// Stand-in for an R8-merged queue under the Moloco SDK's scrambled name (wp.a_2), which no
// registry serves: HandlerHolder only makes one, through Kotlin's default-arguments constructor.
package wp;

public final class a_2 {

    public a_2(int capacity, int mask, Object marker) {
    }
}
