// Stand-in for an R8-merged internal of Compose foundation (the border's cache): the image bitmap (a), its canvas (b),
// its draw scope (c) and the border path (d).
package C;

public final class u_2 {
    public o0.Y_2 a;
    public o0.b_2 b;
    public q0.b_2 c;
    public o0.o0_2 d;
}
