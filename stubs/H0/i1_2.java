// Stand-in for an R8-merged internal of Compose UI (a modifier node that a traversal visits).
package H0;

public class i1_2 {
}
