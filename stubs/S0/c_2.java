// Stand-in for an R8-merged internal of Compose UI text (an annotation of a range).
package S0;

public interface c_2 {
}
