// Stand-in for an R8-merged internal of Compose UI graphics (an image bitmap).
package o0;

public interface Y_2 {
}
