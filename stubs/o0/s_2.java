// Stand-in for an R8-merged internal of Compose UI graphics (the blend modes): Clear.
package o0;

public final class s_2 {
    private s_2() {
    }

    public static int access$getClear$cp() {
        return 0;
    }
}
